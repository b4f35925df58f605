package com.dorrevio.ocrecran;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class LauncherBridgeActivity extends Activity {
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lance CaptureActivity dans une nouvelle tâche
        Intent i = new Intent(this, CaptureActivity.class);
        // NEW_TASK gives the capture its own task; finishing 150 ms later lets that start go
        // first.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);

        // Se ferme peu après pour ramener le focus à l’appli précédente
        getWindow().getDecorView().postDelayed(this::finish, 150);
    }
}
