/*
 * Represents a circle field. Parameters come from MBData, touch testing treats the circle as its
 * rotated bounding rectangle, and drawing renders the base frame and then the circle. It is never
 * reported as empty.
 */
package jp.co.lordarel.sketchbook2.touch.business.viewmodels.fields;

import android.graphics.Canvas;
import android.graphics.Paint;

import jp.co.lordarel.sketchbook2.touch.R;
import jp.co.lordarel.sketchbook2.touch.business.entities.MBData;
import jp.co.lordarel.sketchbook2.touch.business.entities.math.Matrixes;
import jp.co.lordarel.sketchbook2.touch.business.entities.math.RectC;
import jp.co.lordarel.sketchbook2.touch.business.entities.params.MBParamsCircle;
import jp.co.lordarel.sketchbook2.touch.business.utilities.CanvasUtl;
import jp.co.lordarel.sketchbook2.touch.business.utilities.MathUtl;

/*
   Circle（項目＜円＞）クラス

   MBData から、値と位置情報をセットする。
 */
public class Circle extends MBField {
    /*
       Constructor
     */
    public Circle(MBData mbData) {
        super();
        FIELD_NAME_ID_FORMAL = R.string.field_name_id_formal_circle;
        mbParams = new MBParamsCircle().init(this, mbData);
    }

    /*
       Overridden Methods
     */
    @Override
    public boolean isTouched(float x, float y, Matrixes matrixes, int mode) {
        // Because the whole rectangle is tested, a touch in a corner just outside the circle still
        // selects it.
        if (!hasMBParams()) return false;
        // 円の領域を矩形として当り判定
        return MathUtl.colDetectRect(mbParams.getOuterRect(), mbParams.getAngle(), x, y, matrixes, mode);
    }

    @Override
    public void draw(Matrixes matrixes, int mode, Paint paintFig, Canvas c) {
        if (!hasMBParams()) return;
        super.draw(matrixes, mode, paintFig, c);  // メンバの描画。選択枠の描画など。

        RectC baseRect = mbParams.getOuterRect();
        if (baseRect == null) return;
        // A null radius means the circle cannot be placed, so only the base frame is drawn.
        // Otherwise the centre is the rectangle's top-left corner offset by the radius: left 10,
        // top 20 and radius 5 give centre (15, 25).
        Float radius = mbParams.getRadius();
        if (radius == null) return;

        // 円の描画
        CanvasUtl.drawCircle(baseRect.left + radius, baseRect.top + radius, radius, matrixes, mode, paintFig, c);
    }

    @Override
    public boolean isEmpty() {
        return false;
    }
}
