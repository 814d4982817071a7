/*
 * One drawable piece of a display string, either a single character drawn as text or a logo drawn
 * as a square box. Both kinds measure and draw from a point on the baseline, so the measured
 * bounds match what Draw paints there.
 */
package jp.co.lordarel.sketchbook2.touch.business.viewmodels.fields;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import jp.co.lordarel.sketchbook2.touch.business.utilities.CanvasUtl;

/**
 * 表示文字列の1片: 1文字、またはロゴ (@L[n]) の枠
 */
public class DrawingChain {
    private final String text;
    private final boolean isLogo;

    DrawingChain(String text, boolean isLogo) {
        this.text = text;
        this.isLogo = isLogo;
    }

    /**
     * paint で描いたときの、描画位置 (ベースライン) を原点とするインクの範囲
     */
    public RectF getViewBounds(Paint paint) {
        if (isLogo) {
            float dimension = getLogoDimension(paint);
            // The box stands on the baseline: a text size of 20 gives a side of 16 and bounds (0,
            // -16, 16, 0).
            return new RectF(0, -dimension, dimension, 0);
        }
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return new RectF(bounds);
    }

    /**
     * (x, y) をベースラインの左端として描く
     */
    public void Draw(float x, float y, Paint paint, Canvas canvas) {
        if (isLogo) {
            // y minus the side is the top edge of the same box that getViewBounds reports.
            CanvasUtl.drawDummyLogo(text, x, y - getLogoDimension(paint), paint, canvas);
        } else {
            canvas.drawText(text, x, y, paint);
        }
    }

    /**
     * ロゴ枠の1辺 (CanvasUtl.drawDummyLogo と同じ)
     */
    private static float getLogoDimension(Paint paint) {
        return paint.getTextSize() * 0.8f;
    }
}
