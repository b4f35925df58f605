/*
 * Helpers that drive the app as a user would: open it from the launcher or the tile, consent and
 * capture a given image, then find OcrActivity's views and touch them. run() chains these for a
 * manual try, set by the system properties image, tile and rect. It prints what appears and saves
 * the window to target/window.png.
 */
package com.dorrevio.ocrecran;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.*;
import android.view.*;
import android.widget.TextView;
import device.Screen;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** The start (see README), not a test. */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * decodeFile returns null for a missing or unreadable file, and capture then fails at
     * SCREEN.getWidth().
     */
    static final Bitmap SCREEN = BitmapFactory.decodeFile(System.getProperty("image", "src/test/resources/screen.png"));

    /** Opens the app from the launcher or the tile; returns the intent it starts. */
    static Intent open(boolean fromTile) {
        if (fromTile) Robolectric.buildService(QuickTile.class).create().get().onClick();
        else Robolectric.buildActivity(LauncherBridgeActivity.class).setup();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Captures a phone showing SCREEN; returns the OcrActivity opened, or null. */
    static OcrActivity capture(Intent start, boolean accept) throws Exception {
        // Width and height are given in dp at mdpi, where 1 dp is 1 px, so the display metrics
        // equal the image size: a 720x1280 image gives w720dp-h1280dp-mdpi and a 720x1280 virtual
        // display.
        RuntimeEnvironment.setQualifiers("w" + SCREEN.getWidth() + "dp-h" + SCREEN.getHeight() + "dp-mdpi");
        // Must come before CaptureService's createVirtualDisplay, which is where Screen draws the
        // image.
        Screen.show(SCREEN);
        Activity a = Robolectric.buildActivity(CaptureActivity.class, start).setup().get();
        // Answers the consent request that CaptureActivity started: an accepting user returns
        // Screen's token, and a refusing one returns no data.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent,
                accept ? Activity.RESULT_OK : Activity.RESULT_CANCELED, accept ? Screen.consent() : null);
        Intent service = shadowOf(a).getNextStartedService();
        if (service == null) return null;
        Robolectric.buildService(CaptureService.class, service).create().startCommand(0, 1);
        // The capture listener has started OcrActivity, and its intent is built into a live
        // activity here.
        return Robolectric.buildActivity(OcrActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
    }

    /** OcrActivity's image view (0) or selection view (1). */
    static View view(Activity a, int i) {
        // Relies on OcrActivity's layout root being a ViewGroup whose first two children are these
        // views.
        return ((ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(i);
    }

    /** A finger down at r's top left corner, up at its bottom right one. */
    static void touch(View v, Rect r) {
        // Only down and up are sent, with no moves in between and both at event time 0.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, r.left, r.top, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, r.right, r.bottom, 0));
        // Runs posted work, such as toasts and popups, before the caller checks the screen.
        ShadowLooper.idleMainLooper();
    }

    @Test public void run() throws Exception {
        // Boolean.getBoolean is true only when the tile property is "true"; otherwise the launcher
        // path is used.
        OcrActivity a = capture(open(Boolean.getBoolean("tile")), true);
        View iv = view(a, 0);
        System.out.printf("Image view: x=%d y=%d %dx%d%n", iv.getLeft(), iv.getTop(), iv.getWidth(), iv.getHeight());
        // rect is given as "left top right bottom"; the default 0 0 0 0 is an empty selection,
        // which opens no popup.
        touch(view(a, 1), Rect.unflattenFromString(System.getProperty("rect", "0 0 0 0")));
        TextView text = a.findViewById(R.id.ocrText);
        if (text != null) {
            System.out.println("Popup: " + text.getText());
            a.findViewById(R.id.btnCopy).performClick();
            System.out.println("Clipboard: " + a.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        }
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        View w = a.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(w.getWidth(), w.getHeight(), Bitmap.Config.ARGB_8888);
        w.draw(new Canvas(shot));
        // FileOutputStream fails if the target directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/window.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
