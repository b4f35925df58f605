package com.dorrevio.ocrecran;

import android.app.Activity;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Demande l’accord de capture d’écran
        startActivityForResult(getSystemService(MediaProjectionManager.class).createScreenCaptureIntent(), 1);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Refusé : rien n’est capturé ; dans tous les cas cette activité invisible se ferme
        if (resultCode == RESULT_OK) {
            startForegroundService(new Intent(this, CaptureService.class)
                    .putExtra("code", resultCode).putExtra("data", data));
        }
        finish();
    }
}
