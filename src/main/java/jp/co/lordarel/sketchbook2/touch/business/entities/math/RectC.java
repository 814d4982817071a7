package jp.co.lordarel.sketchbook2.touch.business.entities.math;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * 基準点つきの矩形。基準点 basePoint は 3×3 の格子で、
 * basePoint / 3 が横 (0:左, 1:中央, 2:右)、basePoint % 3 が縦 (0:下, 1:中央, 2:上)。
 */
public class RectC extends RectF {
    public int basePoint;

    public RectC(float left, float top, float right, float bottom, int basePoint) {
        super(left, top, right, bottom);
        this.basePoint = basePoint;
    }

    @Override
    public RectC clone() {
        return new RectC(left, top, right, bottom, basePoint);
    }

    /**
     * 全座標を ratio 倍する
     */
    public void multi(int ratio) {
        left *= ratio;
        top *= ratio;
        right *= ratio;
        bottom *= ratio;
    }

    /**
     * 基準点の座標。例: (0, 0, 10, 20) で基準点 4 (中央) なら (5, 10)。
     */
    public PointF getVectorTrans() {
        int h = basePoint / 3;
        int v = basePoint % 3;
        return new PointF(left + (right - left) * h / 2f, bottom + (top - bottom) * v / 2f);
    }

    /**
     * 基準点が原点に来るよう移動する
     */
    public void moveToBase() {
        PointF base = getVectorTrans();
        offset(-base.x, -base.y);
    }

    /**
     * 左上から基準点へのベクトル
     */
    public PointF getVectorLeftTopToBasePoint() {
        PointF base = getVectorTrans();
        return new PointF(base.x - left, base.y - top);
    }

    public float absWidth() {
        return Math.abs(width());
    }

    public float absHeight() {
        return Math.abs(height());
    }

    /**
     * 幅を d だけ広げる (右辺を動かす)
     */
    public void extendWidth(float d) {
        right += d;
    }

    /**
     * 高さを d だけ広げる (上辺を動かす)
     */
    public void extendHeight(float d) {
        top -= d;
    }

    public void move(float dx, float dy) {
        offset(dx, dy);
    }

    /**
     * 4隅 (左上, 右上, 右下, 左下) の x, y の並び
     */
    public float[] getPath() {
        return new float[]{left, top, right, top, right, bottom, left, bottom};
    }

    /**
     * 4隅 (左上, 右上, 右下, 左下) を matrix で写した x, y の並び
     */
    public float[] getMapMatrix(Matrix matrix) {
        float[] pts = getPath();
        matrix.mapPoints(pts);
        return pts;
    }
}
