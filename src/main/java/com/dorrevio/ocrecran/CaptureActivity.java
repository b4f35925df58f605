/*
 * Asks for screen-capture consent and, only when it is granted, starts CaptureService in the
 * foreground with that consent; it finishes either way.
 */
package com.dorrevio.ocrecran;

import android.app.Activity;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivityForResult(getSystemService(MediaProjectionManager.class).createScreenCaptureIntent(), 1);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // The result code and data Intent are what CaptureService hands to getMediaProjection,
            // so both must travel as extras.
            startForegroundService(new Intent(this, CaptureService.class)
                    .putExtra("code", resultCode).putExtra("data", data));
        }
        finish();
    }
}
