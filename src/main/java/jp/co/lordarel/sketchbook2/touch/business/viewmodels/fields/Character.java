/*
 * Represents a simple horizontal text field. The constructor builds text parameters from MBData,
 * touch testing uses the rotated outer rectangle, and drawing lays out the display text using that
 * rectangle and the field's angle. Emptiness depends only on the raw text.
 */
package jp.co.lordarel.sketchbook2.touch.business.viewmodels.fields;

import android.graphics.Canvas;
import android.graphics.Paint;

import jp.co.lordarel.sketchbook2.touch.R;
import jp.co.lordarel.sketchbook2.touch.business.entities.MBData;
import jp.co.lordarel.sketchbook2.touch.business.entities.math.Matrixes;
import jp.co.lordarel.sketchbook2.touch.business.entities.math.RectC;
import jp.co.lordarel.sketchbook2.touch.business.entities.params.MBParamsCharacter;
import jp.co.lordarel.sketchbook2.touch.business.utilities.CanvasUtl;
import jp.co.lordarel.sketchbook2.touch.business.utilities.MathUtl;

/*
   Character（文字項目・かんたん）クラス

   MBData から、文字列と各メンバの外枠座標をセットする。
 */
public class Character extends MBField {

    /*
       Constructor
     */
    public Character(MBData mbData) {
        super();
        FIELD_NAME_ID_FORMAL = R.string.field_name_id_formal_character;
        mbParams = new MBParamsCharacter().init(this, mbData);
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

        super.draw(matrixes, mode, paintFig, c);

        RectC baseRect = mbParams.getOuterRect();
        DrawingChains textDisp = mbParams.getTextDisp();
        // Character height is taken from the outer rectangle's absolute height, not from a stored
        // height value.
        float charHeight = baseRect.absHeight();
        float pitch = mbParams.mbData.pitch;
        // aspect is stored as a percentage, so a stored 80 becomes a 0.8 scale factor.
        float aspect = mbParams.mbData.aspect / 100f;
        // Only an optionSw of exactly 1 turns space respecting on; any other value leaves it off.
        boolean isRespectSpaces = (mbParams.mbData.optionSw == 1);

        // 描画
        if (textDisp == null || textDisp.size() <= 0) return;
        // Reached only with non-empty display text; for null or empty text only the base-class
        // frame drawn above remains.
        CanvasUtl.drawCharacter(
                textDisp, baseRect, charHeight, pitch, 1f, aspect, mbParams.getAngle(), isRespectSpaces, matrixes, mode, paintFig, c
        );
    }

    @Override
    public boolean isEmpty() {
        return isEmptyTextField(mbParams.getRawText());
    }
}
