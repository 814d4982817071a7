/*
 * Represents a Data Matrix field. Parameters come from MBData, touch testing uses the rotated
 * outer rectangle, and drawing places a shared bitmap from Glb into that rectangle rather than
 * encoding the field's text. Emptiness is judged by isEmptyZebraCrossField on the raw text, not by
 * the text-field check.
 */
package jp.co.lordarel.sketchbook2.touch.business.viewmodels.fields;

import android.graphics.Canvas;
import android.graphics.Paint;

import jp.co.lordarel.sketchbook2.touch.R;
import jp.co.lordarel.sketchbook2.touch.business.entities.MBData;
import jp.co.lordarel.sketchbook2.touch.business.entities.globals.Glb;
import jp.co.lordarel.sketchbook2.touch.business.entities.math.Matrixes;
import jp.co.lordarel.sketchbook2.touch.business.entities.params.MBParamsDataMatrix;
import jp.co.lordarel.sketchbook2.touch.business.utilities.CanvasUtl;
import jp.co.lordarel.sketchbook2.touch.business.utilities.MathUtl;

/*
   DataMatrix（項目＜データマトリックス＞）クラス

   MBData から、値と位置情報をセットする。
 */
public class DataMatrix extends MBField {
    /*
        Constructor
     */
    public DataMatrix(MBData mbData) {
        super();
        FIELD_NAME_ID_FORMAL = R.string.field_name_id_formal_data_matrix;
        mbParams = new MBParamsDataMatrix().init(this, mbData);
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
        // After the base-class frame, the same global bmpDummyDM bitmap is drawn into the outer
        // rectangle at the field's angle, so the picture does not change with the stored text.
        super.draw(matrixes, mode, paintFig, c);

        // DataMatrix の描画
        CanvasUtl.drawBarcode(Glb.I().bmpDummyDM, mbParams.getOuterRect(), mbParams.getAngle(), matrixes, mode, paintFig, c);
    }

    @Override
    public boolean isEmpty() {
        return isEmptyZebraCrossField(mbParams.getRawText());
    }

}
