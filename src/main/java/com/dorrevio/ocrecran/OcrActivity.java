/*
 * Shows a screenshot handed over through CaptureService.lastScreenshot, lets the user drag a
 * rectangle on it, then runs ML Kit Latin text recognition on the matching crop and shows the
 * result in a popup. onCreate stacks the margined ImageView under a full-size OcrSelectionView.
 * The selection callback feeds runOcrOnRect, which maps view coordinates to bitmap pixels; its
 * success listener calls showPopup. The fullBmp field carries the bitmap between these steps.
 */
package com.dorrevio.ocrecran;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;

public class OcrActivity extends Activity {
    private ImageView iv;
    /**
     * Full screenshot, used both for display and for cropping, so crop coordinates are in its
     * pixel space.
     */
    private Bitmap fullBmp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 1) Récupère le screenshot passé en mémoire
        fullBmp = CaptureService.lastScreenshot;
        // Cleared right after reading so the static field stops referencing this bitmap; if
        // nothing is waiting, the activity closes at once.
        CaptureService.lastScreenshot = null;
        if (fullBmp == null) {
            finish();
            return;
        }

        // 2) Layout racine
        FrameLayout root = new FrameLayout(this);

        // 3) ImageView plein écran, avec marges
        iv = new ImageView(this);
        iv.setImageBitmap(fullBmp);
        iv.setAdjustViewBounds(true);
        // FIT_XY stretches the bitmap over the whole view, so view and bitmap coordinates scale
        // linearly per axis, which runOcrOnRect relies on.
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // These values must match the ones subtracted in runOcrOnRect, because the selection view
        // is not inset and reports coordinates relative to root.
        int margH = 40, margV = 80;
        lp.setMargins(margH, margV, margH, margV);

        // 4) Vue de sélection
        OcrSelectionView sel = new OcrSelectionView(this);
        sel.setOnSelectionDone(r -> runOcrOnRect(r));

        root.addView(iv, lp);
        root.addView(sel);
        setContentView(root);
    }

    private void runOcrOnRect(Rect r) {
        // r en vue ajustée, on la remappe
        int margH = 40, margV = 80;
        // 1) Décale d’abord, sans clamp
        int viewLeft   = r.left   - margH;
        int viewTop    = r.top    - margV;
        int viewRight  = r.right  - margH;
        int viewBottom = r.bottom - margV;
        // 2) Puis on ramène le coin haut-gauche à 0 au minimum
        viewLeft   = Math.max(0, viewLeft);
        viewTop    = Math.max(0, viewTop);

        // Dimension vue ajustée
        int viewW = iv.getWidth(), viewH = iv.getHeight();
        int bmpW = fullBmp.getWidth(), bmpH = fullBmp.getHeight();
        // Example: a 1080-wide bitmap in a 1000-wide view gives scaleX 1.08, so a selection left
        // edge at 140 becomes view 100, then bitmap 108.
        float scaleX = (float)bmpW / viewW;
        float scaleY = (float)bmpH / viewH;

        int bmpLeft   = (int)(viewLeft   * scaleX);
        int bmpTop    = (int)(viewTop    * scaleY);
        int bmpRight  = (int)(viewRight  * scaleX);
        int bmpBottom = (int)(viewBottom * scaleY);

        // 3) Clamp final au niveau de la bitmap
        bmpLeft   = Math.max(0, bmpLeft);
        bmpTop    = Math.max(0, bmpTop);
        bmpRight  = Math.min(bmpW, bmpRight);
        bmpBottom = Math.min(bmpH, bmpBottom);

        Rect real = new Rect(bmpLeft, bmpTop, bmpRight, bmpBottom);
        // A tap without dragging, or a selection lying wholly in a margin, leaves zero or negative
        // size and is rejected before createBitmap.
        if (real.width() <= 0 || real.height() <= 0) {
            Toast.makeText(this, "Zone invalide", Toast.LENGTH_SHORT).show();
            return;
        }

        Bitmap crop = Bitmap.createBitmap(fullBmp, real.left, real.top, real.width(), real.height());
        InputImage img = InputImage.fromBitmap(crop, 0);

        // A new recognizer is created for each selection, and the complete listener closes it
        // after either outcome.
        TextRecognizer recognizer =
                TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS);

        recognizer.process(img)
                .addOnSuccessListener(res -> showPopup(res.getText()))
                .addOnFailureListener(e ->
                        Toast.makeText(this, "Erreur OCR : " + e.getMessage(), Toast.LENGTH_SHORT).show())
                .addOnCompleteListener(t -> recognizer.close());
    }

    private void showPopup(String txt) {
        // Inflated against the content frame for its layout params, but attached only at the end,
        // above the image and selection view.
        FrameLayout root = getWindow().getDecorView().findViewById(android.R.id.content);
        View popup = LayoutInflater.from(this)
                .inflate(R.layout.ocr_popup, root, false);

        TextView tv = popup.findViewById(R.id.ocrText);
        tv.setText(txt);

        // Bouton Copier
        Button btnCopy = popup.findViewById(R.id.btnCopy);
        btnCopy.setOnClickListener(v -> {
            ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData cd = ClipData.newPlainText("ocr", txt);
            cm.setPrimaryClip(cd);
            Toast.makeText(this, "Texte copié", Toast.LENGTH_SHORT).show();
        });

        // Bouton Fermer tout (via IDs)
        Button btnCloseAll = popup.findViewById(R.id.btnCloseAll);
        btnCloseAll.setOnClickListener(v -> finish());

        // Clic en dehors du container → juste fermer le popup
        popup.setOnClickListener(v -> root.removeView(popup));
        View container = popup.findViewById(R.id.popupContainer);
        // Consumes taps inside the panel so they do not reach the popup's own listener and dismiss
        // it.
        container.setOnClickListener(v -> { /* ne rien faire */ });

        root.addView(popup);
    }
}
