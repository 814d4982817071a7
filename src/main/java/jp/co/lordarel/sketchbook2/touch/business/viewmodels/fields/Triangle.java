/*
 * Triangle field: draw adds the base frame and markers, then the triangle from MBParamsTriangle
 * with the caller's paint, and the field is never empty.
 */
package jp.co.lordarel.sketchbook2.touch.business.viewmodels.fields;

import android.graphics.Canvas;
import android.graphics.Paint;

import jp.co.lordarel.sketchbook2.touch.R;
import jp.co.lordarel.sketchbook2.touch.business.entities.MBData;
import jp.co.lordarel.sketchbook2.touch.business.entities.math.Matrixes;
import jp.co.lordarel.sketchbook2.touch.business.entities.params.MBParamsTriangle;
import jp.co.lordarel.sketchbook2.touch.business.utilities.CanvasUtl;
import jp.co.lordarel.sketchbook2.touch.business.utilities.MathUtl;

public class Triangle extends MBField {

  // コンストラクタ、メソッド

  public Triangle(MBData mbData) {
    FIELD_NAME_ID_FORMAL = R.string.field_name_id_formal_triangle;
    mbParams = new MBParamsTriangle().init(this, mbData);
  }

  @Override
  public boolean isTouched(float touchX, float touchY, Matrixes matrixes, int pdfMatrixIdx) {
    if (!hasMBParams()) {
      return false;
    }
    // Hit-testing uses the outer rectangle, not the triangle, so a touch in a corner outside the
    // triangle but inside its bounding rect still counts.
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
    super.draw(matrixes, pdfMatrixIdx, paint, cv);
    // The cast holds because the constructor assigns an MBParamsTriangle.
    CanvasUtl.drawTriangle(((MBParamsTriangle) mbParams).getTriangleC(),
        mbParams.getAngle(), matrixes, pdfMatrixIdx, paint, cv);
  }

  @Override
  public boolean isEmpty() {
    return false;
  }
}
