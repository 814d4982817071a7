/*
 * Field that shows a QR code as a placeholder image: draw adds the base frame and markers, then
 * stretches Glb.I().bmpDummyQR over the rotated outer rect. A touch counts when
 * MathUtl.colDetectRect reports it inside that rect at the field's angle, and the field is empty
 * when its raw text is empty.
 */
package jp.co.lordarel.sketchbook2.touch.business.viewmodels.fields;

import android.graphics.Canvas;
import android.graphics.Paint;

import jp.co.lordarel.sketchbook2.touch.R;
import jp.co.lordarel.sketchbook2.touch.business.entities.MBData;
import jp.co.lordarel.sketchbook2.touch.business.entities.globals.Glb;
import jp.co.lordarel.sketchbook2.touch.business.entities.math.Matrixes;
import jp.co.lordarel.sketchbook2.touch.business.entities.params.MBParamsQrCode;
import jp.co.lordarel.sketchbook2.touch.business.utilities.CanvasUtl;
import jp.co.lordarel.sketchbook2.touch.business.utilities.MathUtl;

public class QrCode extends MBField {

  // コンストラクタ、メソッド

  public QrCode(MBData mbData) {
    FIELD_NAME_ID_FORMAL = R.string.field_name_id_formal_qr_code;
    mbParams = new MBParamsQrCode().init(this, mbData);
  }

  @Override
  public boolean isTouched(float touchX, float touchY, Matrixes matrixes, int pdfMatrixIdx) {
    // Returns false without params, so the rect and angle below are never read from a missing
    // object.
    if (!hasMBParams()) {
      return false;
    }
    return MathUtl.colDetectRect(
        mbParams.getOuterRect(),
        mbParams.getAngle(),
        touchX, touchY, matrixes, pdfMatrixIdx);
  }

  @Override
  public void draw(Matrixes matrixes, int pdfMatrixIdx, Paint paint, Canvas cv) {
    if (!hasMBParams()) {
      return;
    }
    // 外枠、基準点等を描画
    super.draw(matrixes, pdfMatrixIdx, paint, cv);
    CanvasUtl.drawBarcode(Glb.I().bmpDummyQR, mbParams.getOuterRect(), mbParams.getAngle(),
        matrixes, pdfMatrixIdx, paint, cv);
  }

  /**
   * The raw text must be non-null, since isEmpty is called on it directly.
   */
  @Override
  public boolean isEmpty() {
    return isEmptyZebraCrossField(mbParams.getRawText());
  }
}
