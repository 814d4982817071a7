/*
 * Plain rectangle field whose shape is its own outer rect, drawn with the caller's paint over the
 * base frame. A touch counts when it falls inside that rect at the field's angle, and the field is
 * never empty because it holds no text to check.
 */
package jp.co.lordarel.sketchbook2.touch.business.viewmodels.fields;

import android.graphics.Canvas;
import android.graphics.Paint;

import jp.co.lordarel.sketchbook2.touch.R;
import jp.co.lordarel.sketchbook2.touch.business.entities.MBData;
import jp.co.lordarel.sketchbook2.touch.business.entities.math.Matrixes;
import jp.co.lordarel.sketchbook2.touch.business.entities.math.RectC;
import jp.co.lordarel.sketchbook2.touch.business.entities.params.MBParamsRectangle;
import jp.co.lordarel.sketchbook2.touch.business.utilities.CanvasUtl;
import jp.co.lordarel.sketchbook2.touch.business.utilities.MathUtl;

public class Rectangle extends MBField {

  // コンストラクタ、メソッド

  public Rectangle(MBData mbData) {
    FIELD_NAME_ID_FORMAL = R.string.field_name_id_formal_rectangle;
    mbParams = new MBParamsRectangle().init(this, mbData);
  }

  @Override
  public void draw(Matrixes matrixes, int pdfMatrixIdx, Paint paint, Canvas cv) {
    // Without params nothing is drawn, not even the base frame.
    if (!hasMBParams()) {
      return;
    }
    // 外枠、基準点等を描画
    super.draw(matrixes, pdfMatrixIdx, paint, cv);
    // The same rect that super.draw framed in green is drawn again here with the caller's paint,
    // so the shape overlays the frame.
    RectC r = mbParams.getOuterRect();
    if (r == null) {
      return;
    }
    CanvasUtl.drawRectangle(r, mbParams.getAngle(), matrixes, pdfMatrixIdx, paint, cv);
  }

  @Override
  public boolean isTouched(float touchX, float touchY, Matrixes matrixes, int pdfMatrixIdx) {
    if (!hasMBParams()) {
      return false;
    }
    return MathUtl.colDetectRect(
        mbParams.getOuterRect(),
        mbParams.getAngle(),
        touchX, touchY, matrixes, pdfMatrixIdx);
  }

  @Override
  public boolean isEmpty() {
    return false;
  }
}
