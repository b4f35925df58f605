/*
 * Quick Settings tile whose click opens CaptureActivity in a fresh task kept out of recents, marks
 * the launch with a fromTile extra and collapses the shade.
 */
package com.dorrevio.ocrecran;

import android.content.Intent;
import android.service.quicksettings.TileService;

public class QuickTile extends TileService {
    @Override public void onClick() {
        super.onClick();

        Intent i = new Intent(this, CaptureActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                |Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                |Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        i.putExtra("fromTile", true);

        startActivityAndCollapse(i);
    }
}
