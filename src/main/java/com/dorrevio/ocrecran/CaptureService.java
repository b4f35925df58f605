/*
 * Takes a single screenshot using the consent that CaptureActivity forwards. onStartCommand sets
 * things up in order: the foreground notification, the MediaProjection, an ImageReader with its
 * listener, and then the virtual display that mirrors the screen into the reader. The listener
 * copies the first frame into the static lastScreenshot, releases the display, reader and
 * projection, opens OcrActivity and stops the service.
 */
package com.dorrevio.ocrecran;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.IBinder;
import android.util.DisplayMetrics;

public class CaptureService extends Service {
    /**
     * Static so that other classes can read the capture after the service has stopped; it stays
     * null until the first frame arrives.
     */
    public static Bitmap lastScreenshot;
    private VirtualDisplay display;

    @Override public IBinder onBind(Intent intent) { return null; }

    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        // Service au premier plan, exigé pour capturer l’écran
        NotificationChannel ch = new NotificationChannel("capture", getString(R.string.app_name),
                NotificationManager.IMPORTANCE_LOW);
        getSystemService(NotificationManager.class).createNotificationChannel(ch);
        startForeground(1, new Notification.Builder(this, ch.getId())
                .setSmallIcon(R.mipmap.ic_launcher).build());

        MediaProjection mp = getSystemService(MediaProjectionManager.class)
                .getMediaProjection(intent.getIntExtra("code", 0), intent.getParcelableExtra("data"));
        // Newer Android throws from createVirtualDisplay unless a callback was registered first;
        // this empty callback only meets that requirement.
        mp.registerCallback(new MediaProjection.Callback() {}, null);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        ImageReader reader = ImageReader.newInstance(dm.widthPixels, dm.heightPixels,
                PixelFormat.RGBA_8888, 2);
        // With a null handler the listener runs on this thread's looper, so it cannot fire before
        // display is assigned below.
        reader.setOnImageAvailableListener(r -> {
            // Une image ; ses lignes peuvent dépasser l’écran
            Image img = r.acquireNextImage();
            Image.Plane p = img.getPlanes()[0];
            // The width is the padded row in pixels: a 1080-pixel screen with a 4352-byte row
            // stride and 4-byte pixels gives 1088, which is cropped back to 1080 below.
            Bitmap wide = Bitmap.createBitmap(p.getRowStride() / p.getPixelStride(), img.getHeight(),
                    Bitmap.Config.ARGB_8888);
            wide.copyPixelsFromBuffer(p.getBuffer());
            lastScreenshot = Bitmap.createBitmap(wide, 0, 0, img.getWidth(), img.getHeight());
            img.close();
            // Everything is released after the first frame, so each start takes only one
            // screenshot.
            display.release();
            r.close();
            mp.stop();
            // A Service is not an Activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            startActivity(new Intent(this, OcrActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            stopSelf();
        }, null);
        display = mp.createVirtualDisplay("ocr", dm.widthPixels, dm.heightPixels, dm.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, reader.getSurface(), null, null);
        // The service is not restarted with a null intent, which the getIntExtra call above could
        // not handle.
        return START_NOT_STICKY;
    }
}
