/*
 * Triangle stored as six coordinates plus a base point. The base point is a cell of RectC's 3×3
 * grid, taken on the triangle's bounding box. The triangle can be scaled, moved so the base point
 * sits at the origin, and turned into a path.
 */
package jp.co.lordarel.sketchbook2.touch.business.entities.math;

import android.graphics.Path;
import android.graphics.PointF;

/**
 * 基準点つきの三角形。基準点は3頂点を囲む矩形について RectC と同じ格子で決める。
 */
public class TriangleC {
    /**
     * The order is x1, y1, x2, y2, x3, y3, so even indices hold x and odd indices hold y.
     */
    private final float[] pts;
    private final int basePoint;

    public TriangleC(TriangleC src) {
        this.pts = src.pts.clone();
        this.basePoint = src.basePoint;
    }

    public TriangleC(float x1, float y1, float x2, float y2, float x3, float y3, int basePoint) {
        this.pts = new float[]{x1, y1, x2, y2, x3, y3};
        this.basePoint = basePoint;
    }

    public void multi(int ratio) {
        for (int i = 0; i < pts.length; i++) {
            pts[i] *= ratio;
        }
    }

    /**
     * 基準点の座標
     */
    public PointF getVectorTrans() {
        // The box uses min y as top and max y as bottom, so vertical cell 0 falls on the larger y.
        // For example, points (0,0), (10,0) and (5,10) with base point 4 give (5, 5).
        RectC bounds = new RectC(
                Math.min(pts[0], Math.min(pts[2], pts[4])), Math.min(pts[1], Math.min(pts[3], pts[5])),
                Math.max(pts[0], Math.max(pts[2], pts[4])), Math.max(pts[1], Math.max(pts[3], pts[5])),
                basePoint);
        return bounds.getVectorTrans();
    }

    /**
     * 基準点が原点に来るよう移動する
     */
    public void moveToBase() {
        PointF base = getVectorTrans();
        for (int i = 0; i < pts.length; i += 2) {
            pts[i] -= base.x;
            pts[i + 1] -= base.y;
        }
    }

    /**
     * 3頂点を結ぶ (閉じていない) パス
     */
    public Path getDrawPath() {
        Path path = new Path();
        path.moveTo(pts[0], pts[1]);
        path.lineTo(pts[2], pts[3]);
        path.lineTo(pts[4], pts[5]);
        return path;
    }
}
