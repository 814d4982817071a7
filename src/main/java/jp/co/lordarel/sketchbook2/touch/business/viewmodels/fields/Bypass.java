/*
 * Represents a pass-through field built from one MBData record. The constructor sets the field's
 * formal-name resource and builds its parameters. Touch testing checks the point against the
 * rotated outer rectangle. Drawing renders the base-class frame and then a cross over that
 * rectangle. It is never reported as empty.
 */
package jp.co.lordarel.sketchbook2.touch.business.viewmodels.fields;

import android.graphics.Canvas;
import android.graphics.Paint;

import jp.co.lordarel.sketchbook2.touch.R;
import jp.co.lordarel.sketchbook2.touch.business.entities.MBData;
import jp.co.lordarel.sketchbook2.touch.business.entities.math.Matrixes;
import jp.co.lordarel.sketchbook2.touch.business.entities.math.RectC;
import jp.co.lordarel.sketchbook2.touch.business.entities.params.MBParamsBypass;
import jp.co.lordarel.sketchbook2.touch.business.utilities.CanvasUtl;
import jp.co.lordarel.sketchbook2.touch.business.utilities.MathUtl;

/*
   Bypass（スルー項目）クラス

   MBData から、値と位置情報をセットする。
 */
public class Bypass extends MBField {
    /*
       Constructor
     */
    public Bypass(MBData mbData) {
        super();
        FIELD_NAME_ID_FORMAL = R.string.field_name_id_formal_bypass;
        // init receives this field, so the parameters are tied to it; until they exist, the
        // hasMBParams guards below make touch return false and drawing do nothing.
        mbParams = new MBParamsBypass().init(this, mbData);
    }

    /*
       Overridden Methods
     */
    @Override
    public boolean isTouched(float x, float y, Matrixes matrixes, int mode) {
        if (!hasMBParams()) return false;
        return MathUtl.colDetectRect(mbParams.getOuterRect(), mbParams.getAngle(), x, y, matrixes, mode);
    }

    @Override
    public void draw(Matrixes matrixes, int mode, Paint paintFig, Canvas c) {
        if (!hasMBParams()) return;
        super.draw(matrixes, mode, paintFig, c);  // メンバの描画。選択枠の描画など。

        RectC baseRect = mbParams.getOuterRect();
        if (baseRect == null) return;

        // 外枠に X を描画
        CanvasUtl.drawX(baseRect, matrixes, mode, paintFig, c);
    }

    @Override
    public boolean isEmpty() {
        // A bypass field has no content to check, so it never counts as empty.
        return false;
    }

}
