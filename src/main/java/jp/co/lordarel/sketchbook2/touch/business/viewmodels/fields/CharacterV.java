/*
 * Base for vertical text fields. Touch testing uses the rotated outer rectangle, and drawing
 * passes the display text with height, pitch and aspect to CanvasUtl.drawCharacterV. The
 * constructor does not set mbParams, so until a subclass does, hasMBParams keeps touch false and
 * drawing a no-op.
 */
package jp.co.lordarel.sketchbook2.touch.business.viewmodels.fields;

import android.graphics.Canvas;
import android.graphics.Paint;

import jp.co.lordarel.sketchbook2.touch.business.entities.math.Matrixes;
import jp.co.lordarel.sketchbook2.touch.business.utilities.CanvasUtl;
import jp.co.lordarel.sketchbook2.touch.business.utilities.MathUtl;

/*
   CharacterV（文字項目（たて））クラス

   MBData から、文字列と各メンバの外枠座標をセットする。
 */
abstract public class CharacterV extends MBField {

    /*
       Constructor
     */
    public CharacterV() {
        super();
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

        DrawingChains textDisp = mbParams.getTextDisp();
        // Unlike the horizontal text field, character height comes from the stored mbData.height
        // rather than from the outer rectangle.
        float charHeight = mbParams.mbData.height;
        float pitch = mbParams.mbData.pitch;
        float aspect = mbParams.mbData.aspect / 100f;
        // An optionSw of 1 enables this flag; the field's own mbData.mode is passed as well,
        // separately from the view mode argument.
        boolean isVHRespected = (mbParams.mbData.optionSw == 1);

        if (textDisp == null || textDisp.size() <= 0) return;
        CanvasUtl.drawCharacterV(
                textDisp, mbParams.getOuterRect(), charHeight, pitch, 1f, aspect, mbParams.getAngle(), isVHRespected, mbParams.mbData.mode, matrixes, mode, paintFig, c
        );
    }

    @Override
    public boolean isEmpty() {
        return isEmptyTextField(mbParams.getRawText());
    }

}
