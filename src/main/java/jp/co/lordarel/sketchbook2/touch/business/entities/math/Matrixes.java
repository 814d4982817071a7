/*
 * Keeps translation, rotation and scale in three separate matrices so each can be changed on its
 * own. getConcat joins them so that scale applies first, then rotation, then translation.
 */
package jp.co.lordarel.sketchbook2.touch.business.entities.math;

import android.graphics.Matrix;
import android.graphics.PointF;

/**
 * 平行移動・回転・拡大の3つの行列の組。合成は 拡大 → 回転 → 平行移動 の順に効く。
 */
public class Matrixes {
    private final Matrix matTran;
    public final Matrix matRot;
    private final Matrix matScale;

    public Matrixes() {
        this(new Matrix(), new Matrix(), new Matrix());
    }

    public Matrixes(Matrixes src) {
        // Goes through the three-matrix constructor, so the copy gets its own matrices and later
        // changes to either object stay apart.
        this(src.matTran, src.matRot, src.matScale);
    }

    /**
     * 各行列は複製して持つ
     */
    public Matrixes(Matrix tran, Matrix rot, Matrix scale) {
        matTran = new Matrix(tran);
        matRot = new Matrix(rot);
        matScale = new Matrix(scale);
    }

    @Override
    public Matrixes clone() {
        return new Matrixes(this);
    }

    public void postTranslate(PointF p) {
        postTranslate(p.x, p.y);
    }

    public void postTranslate(float dx, float dy) {
        matTran.postTranslate(dx, dy);
    }

    public void postRotate(float degrees) {
        matRot.postRotate(degrees);
    }

    /**
     * 合成した行列 (点に 拡大, 回転, 平行移動 の順に掛かる)
     */
    public Matrix getConcat() {
        // Each postConcat appends after the previous matrix. For example, scale 2 with translate
        // (10, 0) sends (1, 0) to (2, 0) and then to (12, 0).
        Matrix m = new Matrix(matScale);
        m.postConcat(matRot);
        m.postConcat(matTran);
        return m;
    }
}
