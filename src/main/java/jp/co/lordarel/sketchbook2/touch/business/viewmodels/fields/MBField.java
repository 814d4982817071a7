/*
 * Abstract base for the drawable fields of a sheet: each subclass constructor sets a formal-name
 * string resource and builds mbParams from its MBData, and other members read the outer rectangle,
 * angle and data through that object. draw paints the outer frame, then the base point, then an
 * optional semi-transparent label, and subclasses call it before adding their own shape. Field
 * numbering comes from the data's zero-based id. Most members use mbParams without a null check,
 * so they need it set, and hasMBParams true, first.
 */
package jp.co.lordarel.sketchbook2.touch.business.viewmodels.fields;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Properties;

import jp.co.lordarel.sketchbook2.touch.R;
import jp.co.lordarel.sketchbook2.touch.business.entities.globals.Glb;
import jp.co.lordarel.sketchbook2.touch.business.entities.math.Matrixes;
import jp.co.lordarel.sketchbook2.touch.business.entities.math.RectC;
import jp.co.lordarel.sketchbook2.touch.business.entities.params.MBParams;
import jp.co.lordarel.sketchbook2.touch.business.utilities.CanvasUtl;

import org.greenrobot.eventbus.EventBus;

public abstract class MBField implements FieldInterface {

  // 必須メンバー変数

  public static String TAG = "MBField";
  /**
   * Holds the "none" name resource until a subclass constructor replaces it with its own.
   */
  public int FIELD_NAME_ID_FORMAL = R.string.field_name_id_formal_none;
  protected MBParams mbParams = null;
  /**
   * Each paint is a copy of the global base paint, so the colour changes in the constructor leave
   * the shared paint unchanged.
   */
  protected Paint paintOuterRect = new Paint(Glb.I().paintBase);
  protected Paint paintBasePoint = new Paint(Glb.I().paintBase);
  protected Paint paintColDetection = new Paint(Glb.I().paintBase);

  // 静的メソッド

  public static boolean isEmptyZebraCrossField(String ToTest) {
    return ToTest.isEmpty();
  }

  public static boolean isEmptyTextField(String ToTest) {
    return ToTest.isEmpty();
  }

  // コンストラクタ、メソッド

  protected MBField() {
    paintOuterRect.setColor(Color.GREEN);
    paintBasePoint.setColor(Color.MAGENTA);
    paintColDetection.setColor(Color.GREEN);
  }

  /**
   * Forwards the bus only when params with data exist, and returns this so the call can be chained
   * after construction.
   */
  public MBField setEventBus(EventBus eventBus) {
    if (hasMBParams()) {
      mbParams.setEventBus(eventBus);
    }
    return this;
  }

  /**
   * Uses the field's own paints, not the paint argument, so these decorations look the same for
   * every field; the label reuses the magenta base-point paint.
   */
  public void draw(Matrixes matrixes, int pdfMatrixIdx, Paint paint, Canvas cv) {
    drawOuterRect(matrixes, pdfMatrixIdx, paintOuterRect, cv);
    drawBasePoint(matrixes, pdfMatrixIdx, paintBasePoint, cv);
    drawBase5x7dotLabel(matrixes, pdfMatrixIdx, paintBasePoint, cv);
  }

  public void drawOuterRect(Matrixes matrixes, int pdfMatrixIdx, Paint paint, Canvas cv) {
    CanvasUtl.drawRectangle(mbParams.getOuterRect(), mbParams.getAngle(),
        matrixes, pdfMatrixIdx, paint, cv);
  }

  protected void drawColDetectionPoly(Matrixes matrixes, int pdfMatrixIdx, Paint paint, Canvas cv) {
    CanvasUtl.drawColDetectionPoly(mbParams.getOuterRect(), mbParams.getAngle(),
        matrixes, pdfMatrixIdx, paint, cv);
  }

  protected void drawBasePoint(Matrixes matrixes, int pdfMatrixIdx, Paint paint, Canvas cv) {
    CanvasUtl.drawBasePoint(mbParams.getOuterRect(), mbParams.getAngle(),
        matrixes, pdfMatrixIdx, paint, cv);
  }

  // prmFlが64のセルには外枠の左下にラベル画像を半透明で表示する
  protected void drawBase5x7dotLabel(Matrixes matrixes, int pdfMatrixIdx, Paint paint,
      Canvas cv) {
    if (mbParams.mbData.prmFl != 64) {
      return;
    }
    // 5x2 bmp を下辺rect、左下原点で幅1.75mm高さ0.9mm
    Bitmap bmpLabel5x2 = Glb.I().bmpLabel5x2;
    RectC outerRect = mbParams.getOuterRect();
    // Copies the base-point paint so the anti-alias and alpha changes stay local; alpha 100 of 255
    // is about 39 percent opacity.
    Paint pLabel = new Paint(paintBasePoint);
    pLabel.setAntiAlias(true);
    pLabel.setAlpha(100);
    // Shrinks the rect onto its bottom-left corner, e.g. left 10 and bottom 20 give 10, 19.1,
    // 11.75, 20.
    outerRect.set(outerRect.left, outerRect.bottom - 0.9f,
        outerRect.left + 1.75f, outerRect.bottom);
    CanvasUtl.drawBitmap(bmpLabel5x2, outerRect, mbParams.getAngle(),
        matrixes, pdfMatrixIdx, pLabel, cv);
  }

  public boolean hasMBParams() {
    return mbParams != null && mbParams.hasMBData();
  }

  public MBParams getMbParams() {
    return mbParams;
  }

  public abstract boolean isEmpty();

  /**
   * Default hit test that never hits; shaped subclasses override it.
   */
  public boolean isTouched(float touchX, float touchY, Matrixes matrixes,
      int pdfMatrixIdx) {
    return false;
  }

  public byte[] getMBDataBytes() {
    return mbParams.mbData.toByteArray();
  }

  public Properties toSaveData() {
    return mbParams.getProperties();
  }

  public int getFieldIndex() {
    // mbDataのindex(=0base)を取得
    return mbParams.mbData.id;
  }

  public void setFieldIndex(int id) {
    // mbDataのidxを書換え
    mbParams.mbData.id = id;
  }

  /**
   * Turns the zero-based index into the number printed on the sheet, e.g. id 0 gives No 1 and
   * section name "FIELD1".
   */
  public int getFieldNo() {
    // シート上に出力するフィールド Noを作成して返す
    return getFieldIndex() + 1;
  }

  public String getSectionName() {
    // フィールドのsection名を作成
    return "FIELD" + getFieldNo();
  }

  public Byte getFieldType() {
    return getMbParams().getFieldType();
  }

  public boolean isFieldType(int fieldType) {
    return getMbParams().getFieldType() == fieldType;
  }

  public int getSelectedSerialNo() {
    return getMbParams().getSelectedSerialNo();
  }

  public void log() {
    mbParams.log();
  }
}
