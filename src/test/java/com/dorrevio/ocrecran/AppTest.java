/*
 * Robolectric tests of the whole flow, from the launcher or the tile through consent and capture
 * to recognising a selection in a popup. Start's helpers drive the app, with Screen showing an
 * image as the phone's display and tesseract reading the text.
 */
package com.dorrevio.ocrecran;

import static android.content.Intent.*;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Test public void launcherStartsCaptureInNewTaskThenFinishes() {
        Activity a = Robolectric.buildActivity(LauncherBridgeActivity.class).setup().get();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(CaptureActivity.class, shadowOf(i).getIntentClass());
        // assertEquals compares the whole flag word, so NEW_TASK must be the only flag set.
        assertEquals(FLAG_ACTIVITY_NEW_TASK, i.getFlags());
        // The bridge must finish exactly 150 ms after setup: it is still open after 149 ms of
        // main-looper time and finishing after one more.
        ShadowLooper.idleMainLooper(149, MILLISECONDS);
        assertFalse(a.isFinishing());
        ShadowLooper.idleMainLooper(1, MILLISECONDS);
        assertTrue(a.isFinishing());
    }

    @Test public void tileStartsCaptureInItsOwnTaskOutOfRecents() {
        Intent i = Start.open(true);
        assertEquals(CaptureActivity.class, shadowOf(i).getIntentClass());
        // The tile's intent must carry exactly these three flags and no others.
        assertEquals(FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_MULTIPLE_TASK | FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS, i.getFlags());
        assertTrue(i.getBooleanExtra("fromTile", false));
    }

    @Test public void consentCapturesTheScreenRefusalNothing() throws Exception {
        Bitmap shot = ((BitmapDrawable) ((ImageView) Start.view(Start.capture(Start.open(false), true), 0))
                .getDrawable()).getBitmap();
        shot.setHasAlpha(false);
        assertTrue(shot.sameAs(Start.SCREEN));
        // On refusal CaptureActivity starts no service, so capture returns null.
        assertNull(Start.capture(Start.open(false), false));
    }

    @Test public void selectionIsRecognisedInAPopup() throws Exception {
        OcrActivity a = Start.capture(Start.open(false), true);
        View sel = Start.view(a, 1);
        // Down and up at the same point make an empty selection, which must only show a toast and
        // open no popup.
        Start.touch(sel, new Rect(100, 120, 100, 120));
        assertEquals("Zone invalide", ShadowToast.getTextOfLatestToast());
        assertNull(a.findViewById(R.id.ocrText));
        // This rectangle covers the two text lines of the default screen.png, so recognition must
        // return exactly those two lines.
        Rect twoLines = new Rect(50, 105, 300, 160);
        Start.touch(sel, twoLines);
        CharSequence text = ((TextView) a.findViewById(R.id.ocrText)).getText();
        assertEquals("Hello world\nCopy this text", text.toString());
        a.findViewById(R.id.btnCopy).performClick();
        assertEquals(text, a.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        // The popup is the container's parent; a touch inside the container's bounds, padding
        // included, keeps it open, while one at (2, 2) outside closes it.
        View popup = (View) a.findViewById(R.id.popupContainer).getParent();
        Start.touch(popup, new Rect(30, 140, 30, 140)); // in the container's padding
        assertNotNull(a.findViewById(R.id.ocrText));
        Start.touch(popup, new Rect(2, 2, 2, 2));
        assertNull(a.findViewById(R.id.ocrText));
        // Reopens the popup so that its close-all button, unlike a touch outside, finishes the
        // whole activity.
        Start.touch(sel, twoLines);
        assertFalse(a.isFinishing());
        a.findViewById(R.id.btnCloseAll).performClick();
        assertTrue(a.isFinishing());
    }

    @Test public void withoutCaptureOcrActivityFinishes() {
        // OcrActivity opened with no capture closes at once.
        assertTrue(Robolectric.buildActivity(OcrActivity.class).setup().get().isFinishing());
    }
}
