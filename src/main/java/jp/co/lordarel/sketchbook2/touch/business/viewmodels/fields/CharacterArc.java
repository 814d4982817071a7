/*
 * Base for text laid out along a circular arc; subclasses must supply mbParams as
 * MBParamsCharacterArc, since the methods here cast to it. Touch testing rebuilds the on-screen
 * glyph bounds as triangles and tests each one, and drawing hands the arc layout to CanvasUtl. The
 * outer frame, collision polygon and base point are replaced by arc-specific versions. Text
 * height, pitch, aspect and space handling come from the same MBData fields in both touch and
 * draw, so the hit area follows the drawn text.
 */
package jp.co.lordarel.sketchbook2.touch.business.viewmodels.fields;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;

import java.util.ArrayList;

import jp.co.lordarel.sketchbook2.touch.business.entities.globals.Glb;
import jp.co.lordarel.sketchbook2.touch.business.entities.math.Matrixes;
import jp.co.lordarel.sketchbook2.touch.business.entities.params.MBParamsCharacterArc;
import jp.co.lordarel.sketchbook2.touch.business.utilities.CanvasUtl;
import jp.co.lordarel.sketchbook2.touch.business.utilities.MathUtl;

/*
   CharacterArc（文字項目（アーチ））クラス

   MBData から、文字列と各メンバの外枠座標をセットする。
 */
abstract public class CharacterArc extends MBField {

    /*
       Constructor
     */
    protected CharacterArc() {
        super();
    }

    /*
       Overridden Methods
     */
    @Override
    public boolean isTouched(float x, float y, Matrixes matrixes, int mode) {
        if (!hasMBParams()) return false;

        MBParamsCharacterArc mbParamsCharacterArc = (MBParamsCharacterArc) mbParams;
        DrawingChains textDisp = mbParams.getTextDisp();

        // With no display text there is no area to hit, so the field cannot be touched.
        if (textDisp == null || textDisp.size() <= 0) return false;
        float charHeight = mbParams.getOuterRect().absHeight();
        float pitch = mbParams.mbData.pitch;
        float aspect = mbParams.mbData.aspect / 100f;
        // The arc origin is the raw MBData position, not the outer rectangle's corner.
        PointF posOriginMb = new PointF(mbParams.mbData.x, mbParams.mbData.y);
        boolean isRespectSpaces = (mbParams.mbData.optionSw == 1);

        // 文字列の外枠を三角形の集まりとして取得し、それぞれに当り判定する
        ArrayList<float[]> path = MathUtl.getCharacterArcBoundPath(
            CanvasUtl.getCharacterArcTextViewBounds(mbParamsCharacterArc.isInnerArc(),
                textDisp, posOriginMb, charHeight, pitch, 1f, aspect,
                mbParamsCharacterArc.getTangentialLineAngle(), mbParams.mbData.arcRadius, isRespectSpaces, matrixes, mode, Glb.I().paintFig)
        );

        // Each triangle is mapped in place through the concatenated matrix before testing, because
        // colDetectTriangle takes no matrixes and compares directly against x and y; the loop
        // stops at the first triangle that contains the point.
        Matrix matrix = matrixes.getConcat();
        for (int i = 0; i < path.size(); i ++) {
            float[] pq = path.get(i);
            matrix.mapPoints(pq);
            if (MathUtl.colDetectTriangle(pq, x, y)) return true;
        }
        return false;
    }

    @Override
    public void draw(Matrixes matrixes, int mode, Paint paintFig, Canvas c) {
        if (!hasMBParams()) return;

        super.draw(matrixes, mode, paintFig, c);

        MBParamsCharacterArc mbParamsCharacterArc = (MBParamsCharacterArc) mbParams;
        DrawingChains textDisp = mbParams.getTextDisp();
        if (textDisp == null || textDisp.size() <= 0) return;

        float charHeight = mbParams.getOuterRect().absHeight();
        float pitch = mbParams.mbData.pitch;
        float aspect = mbParams.mbData.aspect / 100f;
        PointF posOriginMb = new PointF(mbParams.mbData.x, mbParams.mbData.y);
        boolean isRespectSpaces = (mbParams.mbData.optionSw == 1);

        CanvasUtl.drawCharacterArc(
            mbParamsCharacterArc.isInnerArc(),
            textDisp, posOriginMb, charHeight, pitch, 1f, aspect,
            mbParamsCharacterArc.getTangentialLineAngle(), mbParams.mbData.arcRadius, isRespectSpaces, matrixes, mode, paintFig, c
        );
    }

    @Override
    public void drawOuterRect(Matrixes matrixes, int mode, Paint paintFig, Canvas c) {
        MBParamsCharacterArc mbParamsCharacterArc = (MBParamsCharacterArc) mbParams;
        DrawingChains textDisp = mbParams.getTextDisp();
        if (textDisp == null || textDisp.size() <= 0) return;

        // Uses mbData.angle directly, together with the circle centre, radius, text height and
        // swept angle, instead of the rectangle frame the base class would draw.
        CanvasUtl.drawCharacterArcBounds(
            mbParamsCharacterArc.isInnerArc(), mbParamsCharacterArc.getVectorZeroToCenterOfCircle(),
            mbParams.mbData.arcRadius, mbParamsCharacterArc.getTextHeight(), mbParams.mbData.angle, mbParamsCharacterArc.getSweepTextAngle(),
            mode, paintFig, c
        );
    }

    /**
     * Left empty so the base class's collision polygon is not drawn for arc text.
     */
    @Override
    protected void drawColDetectionPoly(Matrixes matrixes, int mode, Paint paintFig, Canvas c) {
        // 当り判定用の多角形は描画しない
    }

    @Override
    protected void drawBasePoint(Matrixes matrixes, int mode, Paint paintFig, Canvas c) {
        MBParamsCharacterArc mbParamsCharacterArc = (MBParamsCharacterArc) mbParams;
        float[] vectorCenterToBasePoint = mbParamsCharacterArc.getVectorCenterToBasePoint();
        PointF vectorZeroToCenterOfCircle = mbParamsCharacterArc.getVectorZeroToCenterOfCircle();
        // The base point is the circle centre plus the centre-to-base vector: centre (100, 50)
        // plus (0, -30) draws the marker at (100, 20).
        CanvasUtl.drawBasePoint(
            vectorZeroToCenterOfCircle.x + vectorCenterToBasePoint[0],
            vectorZeroToCenterOfCircle.y + vectorCenterToBasePoint[1],
            matrixes, mode, paintFig, c
        );
    }

    @Override
    public boolean isEmpty() {
        // Emptiness depends only on the raw text, the same check the horizontal text field uses.
        return isEmptyTextField(mbParams.getRawText());
    }
}
