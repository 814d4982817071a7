/*
 * Represents an ellipse field. Parameters come from MBData, touch testing uses the rotated outer
 * rectangle, and drawing renders the base frame and then an ellipse from that rectangle and the
 * field's angle. It is never reported as empty.
 */
package jp.co.lordarel.sketchbook2.touch.business.viewmodels.fields;

import android.graphics.Canvas;
import android.graphics.Paint;

import jp.co.lordarel.sketchbook2.touch.R;
import jp.co.lordarel.sketchbook2.touch.business.entities.MBData;
import jp.co.lordarel.sketchbook2.touch.business.entities.math.Matrixes;
import jp.co.lordarel.sketchbook2.touch.business.entities.math.RectC;
import jp.co.lordarel.sketchbook2.touch.business.entities.params.MBParamsEllipse;
import jp.co.lordarel.sketchbook2.touch.business.utilities.CanvasUtl;
import jp.co.lordarel.sketchbook2.touch.business.utilities.MathUtl;

/*
   Ellipse（項目＜楕円＞）クラス

   MBData から、値と位置情報をセットする。
 */
public class Ellipse extends MBField {
    /*
       Constructor
     */
    public Ellipse(MBData mbData) {
        super();
        FIELD_NAME_ID_FORMAL = R.string.field_name_id_formal_ellipse;
        mbParams = new MBParamsEllipse().init(this, mbData);
    }

    /*
       Overridden Methods
     */
    @Override
    public boolean isTouched(float x, float y, Matrixes matrixes, int mode) {
        if (!hasMBParams()) return false;
        // Points inside the rectangle but outside the ellipse's curve still count as touches.
        return MathUtl.colDetectRect(mbParams.getOuterRect(), mbParams.getAngle(), x, y, matrixes, mode);
    }

    @Override
    public void draw(Matrixes matrixes, int mode, Paint paintFig, Canvas c) {
        if (!hasMBParams()) return;
        super.draw(matrixes, mode, paintFig, c);  // メンバの描画。選択枠の描画など。

        RectC baseRect = mbParams.getOuterRect();
        // With no outer rectangle, only the base frame is drawn.
        if (baseRect == null) return;

        // 楕円の描画
        CanvasUtl.drawEllipse(baseRect, mbParams.getAngle(), matrixes, mode, paintFig, c);
    }

    @Override
    public boolean isEmpty() {
        // An ellipse has no content to check, so it never counts as empty.
        return false;
    }
}
