/*
 * Draws a translucent yellow rectangle with a yellow border while the user drags a finger. On
 * release it reports the normalized selection, in this view's pixel coordinates, to the registered
 * OnSelectionDone listener. Touch handling updates the start and end points and invalidates, and
 * onDraw paints from those same fields.
 */
package com.dorrevio.ocrecran;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

public class OcrSelectionView extends View {
    private Paint border = new Paint();
    private Paint fill;
    /**
     * Start is fixed on ACTION_DOWN and end follows the finger; all four stay 0 until the first
     * touch, so the drawn rectangle is empty before that.
     */
    private float startX, startY, endX, endY;
    private OnSelectionDone listener;

    public interface OnSelectionDone {
        void onSelection(Rect r);
    }

    public OcrSelectionView(Context ctx) {
        super(ctx);
        border.setColor(Color.YELLOW);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(4f);
        fill = new Paint();
        fill.setColor(0x33FFFF00);
    }

    @Override public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = endX = e.getX();
                startY = endY = e.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                endX = e.getX();
                endY = e.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                endX = e.getX();
                endY = e.getY();
                invalidate();
                if (listener != null) {
                    // on renvoie les coords en pixels de la vue
                    int left = (int)Math.min(startX, endX);
                    int top = (int)Math.min(startY, endY);
                    int right = (int)Math.max(startX, endX);
                    int bottom = (int)Math.max(startY, endY);
                    listener.onSelection(new Rect(left, top, right, bottom));
                }
                break;
        }
        // Returning true for every event keeps the gesture's move and up events coming to this
        // view.
        return true;
    }

    @Override protected void onDraw(Canvas c) {
        super.onDraw(c);
        c.drawRect(startX, startY, endX, endY, fill);
        c.drawRect(startX, startY, endX, endY, border);
    }

    public void setOnSelectionDone(OnSelectionDone s) { listener = s; }
}
