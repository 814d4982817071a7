/*
 * Represents a line field drawn as a quadratic Bezier curve through start, control and end points.
 * Touch testing and the selection outline both use a chain of circles from
 * MathUtl.getBezierCurveCircles instead of a bounding rectangle, so a thin diagonal line is not
 * selectable across its whole box. The base point marker is suppressed, and the field is never
 * reported as empty.
 */
package jp.co.lordarel.sketchbook2.touch.business.viewmodels.fields;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import java.util.ArrayList;

import jp.co.lordarel.sketchbook2.touch.R;
import jp.co.lordarel.sketchbook2.touch.business.entities.MBData;
import jp.co.lordarel.sketchbook2.touch.business.entities.math.CircleC;
import jp.co.lordarel.sketchbook2.touch.business.entities.math.Matrixes;
import jp.co.lordarel.sketchbook2.touch.business.entities.params.MBParamsLine;
import jp.co.lordarel.sketchbook2.touch.business.utilities.CanvasUtl;
import jp.co.lordarel.sketchbook2.touch.business.utilities.MathUtl;

/*
   Line（項目＜直線＞）クラス

   MBData から、値と位置情報をセットする。
 */
public class Line extends MBField {
    /*
       Constructor
     */
    public Line(MBData mbData) {
        super();
        FIELD_NAME_ID_FORMAL = R.string.field_name_id_formal_line;
        mbParams = new MBParamsLine().init(this, mbData);
    }

    /*
       Overridden Methods
     */
    @Override
    public boolean isTouched(float x, float y, Matrixes matrixes, int mode) {
        if (!hasMBParams()) return false;

        // 線分の矩形でなく、複数の円に対して当り判定する
        MBParamsLine mbParamsLine = (MBParamsLine) mbParams;
        PointF pStart = mbParamsLine.getStartPoint();
        PointF pControl = mbParamsLine.getControlPoint();
        PointF pEnd = mbParamsLine.getEndPoint();

        // The same circles are rebuilt on every touch test; the first circle that contains the
        // point ends the loop with true.
        ArrayList<CircleC> circles = MathUtl.getBezierCurveCircles(pStart.x, pStart.y, pControl.x, pControl.y, pEnd.x, pEnd.y);
        for (CircleC circle : circles) {
            if (MathUtl.colDetectCircle(circle.center, circle.radius, x, y, matrixes, mode)) return true;
        }
        return false;
    }

    @Override
    public void draw(Matrixes matrixes, int mode, Paint paintFig, Canvas c) {
        if (!hasMBParams()) return;
        super.draw(matrixes, mode, paintFig, c);  // メンバの描画。選択枠の描画など。

        MBParamsLine mbParamsLine = (MBParamsLine) mbParams;
        PointF pStart = mbParamsLine.getStartPoint();
        PointF pControl = mbParamsLine.getControlPoint();
        PointF pEnd = mbParamsLine.getEndPoint();
        // Any missing point skips the curve but leaves the base-class frame already drawn.
        if (pStart == null || pControl == null || pEnd == null) return;

        // 直線の描画 (Bezier)
        CanvasUtl.drawCurvedLine(pStart.x, pStart.y, pControl.x, pControl.y, pEnd.x, pEnd.y, matrixes, mode, paintFig, c);
    }

    /**
     * Replaces the base rectangle with the circles used for hit testing, so the outline shows the
     * real touchable area.
     */
    @Override
    public void drawOuterRect(Matrixes matrixes, int mode, Paint paintFig, Canvas c) {
        if (mbParams == null) return;
        if (!hasMBParams()) return;

        // 親要素の枠ではなく、直線に近い複数の円を描く
        MBParamsLine mbParamsLine = (MBParamsLine) mbParams;
        PointF pStart = mbParamsLine.getStartPoint();
        PointF pControl = mbParamsLine.getControlPoint();
        PointF pEnd = mbParamsLine.getEndPoint();

        ArrayList<CircleC> circles = MathUtl.getBezierCurveCircles(pStart.x, pStart.y, pControl.x, pControl.y, pEnd.x, pEnd.y);
        for (CircleC circle : circles) {
            float[] pq = new float[] {circle.center.x, circle.center.y};
            matrixes.getConcat().mapPoints(pq);
            // The mode value is used directly as the scale for the centre and radius: with mode 2,
            // a circle of radius 1.5 at (10, 20) is drawn with radius 3 at (20, 40).
            float scale = mode;
            c.drawCircle(circle.center.x * scale, circle.center.y * scale, scale * circle.radius, paintFig);
        }
    }

    /**
     * Left empty so no base point marker is drawn for a line.
     */
    @Override
    protected void drawBasePoint(Matrixes matrixes, int mode, Paint paintFig, Canvas c) {
        // 直線には不要
    }

    @Override
    public boolean isEmpty() {
        return false;
    }
}
