/*
 * Tests whether a touch point, given in view coordinates, hits shapes held in document
 * coordinates. Each shape is multiplied by pxRatio and mapped through the concatenated matrix of
 * matrixes, the same way it is drawn. The rectangle test maps the touch point back into the
 * rectangle's own frame, while the circle test maps the centre forward to the view. getBoundPath
 * gives a rectangle's mapped corner polygon, disperseToPolygons fans polygons into triangles, and
 * colDetectTriangle tests a point against one such triangle; a curve is covered by a row of equal
 * circles.
 */
package jp.co.lordarel.sketchbook2.touch.business.utilities;

import android.graphics.Matrix;
import android.graphics.PointF;

import java.util.ArrayList;

import jp.co.lordarel.sketchbook2.touch.business.entities.math.CircleC;
import jp.co.lordarel.sketchbook2.touch.business.entities.math.Matrixes;
import jp.co.lordarel.sketchbook2.touch.business.entities.math.RectC;

/**
 * 当り判定などの計算。図形は文書座標で受け取り、CanvasUtl の描画と同じく pxRatio 倍して matrixes で写す。
 * 触れた点 (x, y) はビューの座標。
 */
public class MathUtl {

    /** ベジェ曲線を覆う円の区間数 */
    private static final int BEZIER_DIVISION = 16;
    /** ベジェ曲線を覆う円の最小半径 (文書座標) */
    private static final float BEZIER_MIN_RADIUS = 1.0f;

    /**
     * 基準点まわりに angle 回した矩形の中に点があるか (CanvasUtl.drawRectangle と同じ変換)
     */
    public static boolean colDetectRect(RectC rect, Float angle, float x, float y, Matrixes matrixes, int pxRatio) {
        // Cloned because getRectMatrix sorts, scales and moves r in place; the clone, left based
        // at the origin in pixels, is what the mapped point is tested against.
        RectC r = rect.clone();
        Matrix matrix = getRectMatrix(r, angle, matrixes, pxRatio);
        Matrix inverse = new Matrix();
        // Inverting the drawing matrix takes the touch point from the view back into the
        // rectangle's unrotated pixel frame, so one axis-aligned contains check covers rotation,
        // translation and the view matrices.
        matrix.invert(inverse);
        float[] p = new float[]{x, y};
        inverse.mapPoints(p);
        return r.contains(p[0], p[1]);
    }

    /**
     * 円の中に点があるか
     */
    public static boolean colDetectCircle(PointF center, float radius, float x, float y, Matrixes matrixes, int pxRatio) {
        float[] c = new float[]{center.x * pxRatio, center.y * pxRatio};
        matrixes.getConcat().mapPoints(c);
        // Only the centre goes through the matrix; the radius is just multiplied by pxRatio.
        // Example: centre (10, 20), pxRatio 2 and an identity matrix give (20, 40) and radius 10,
        // and a touch at (26, 48) lies at distance exactly 10, which counts as inside.
        return Math.hypot(x - c[0], y - c[1]) <= radius * pxRatio;
    }

    /**
     * 三角形 (x1, y1, x2, y2, x3, y3) の中 (辺上を含む) に点があるか
     * A triangle of no area (e.g. the empty box of a space) contains no point.
     */
    public static boolean colDetectTriangle(float[] t, float x, float y) {
        // Each value is the cross product of one edge with the point, so its sign tells which side
        // of that edge the point lies on, and zero means it lies on the edge's line.
        float d1 = cross(t[0], t[1], t[2], t[3], x, y);
        float d2 = cross(t[2], t[3], t[4], t[5], x, y);
        float d3 = cross(t[4], t[5], t[0], t[1], x, y);
        boolean hasNegative = d1 < 0 || d2 < 0 || d3 < 0;
        boolean hasPositive = d1 > 0 || d2 > 0 || d3 > 0;
        // Inside means no two signs disagree, which works for either winding; all three zero gives
        // false. Example: triangle (0,0), (4,0), (0,4) with point (1,1) gives 4, 8 and 4, so true.
        return (hasNegative || hasPositive) && !(hasNegative && hasPositive);
    }

    /**
     * CanvasUtl.drawCurvedLine と同じ3次ベジェ曲線 (始点, 始点, 制御点, 終点) を覆う円の列
     */
    public static ArrayList<CircleC> getBezierCurveCircles(float x1, float y1, float x2, float y2, float x3, float y3) {
        ArrayList<PointF> points = new ArrayList<>();
        // Samples BEZIER_DIVISION + 1 points at t = 0, 1/16, ..., 1; the weights sum to (u + t)^3
        // = 1, so t = 0 lands on the start point and t = 1 on the end point.
        for (int i = 0; i <= BEZIER_DIVISION; i++) {
            float t = (float) i / BEZIER_DIVISION;
            float u = 1 - t;
            // 始点が2つ重なるので、係数は u^3 + 3u^2t (始点), 3ut^2 (制御点), t^3 (終点)
            float a = u * u * u + 3 * u * u * t;
            float b = 3 * u * t * t;
            float c = t * t * t;
            points.add(new PointF(a * x1 + b * x2 + c * x3, a * y1 + b * y2 + c * y3));
        }

        // One radius serves every circle: half the longest gap between neighbouring samples, at
        // least BEZIER_MIN_RADIUS, so neighbouring circles touch or overlap. If all three points
        // coincide, every gap is 0 and the radius stays 1.
        float radius = BEZIER_MIN_RADIUS;
        for (int i = 1; i < points.size(); i++) {
            PointF p = points.get(i - 1);
            PointF q = points.get(i);
            radius = Math.max(radius, (float) Math.hypot(q.x - p.x, q.y - p.y) / 2f);
        }

        ArrayList<CircleC> circles = new ArrayList<>();
        for (PointF p : points) {
            circles.add(new CircleC(p, radius));
        }
        return circles;
    }

    /**
     * 円弧文字の文字ごとの四角形を三角形に分ける
     */
    public static ArrayList<float[]> getCharacterArcBoundPath(ArrayList<float[]> quads) {
        return disperseToPolygons(quads);
    }

    /**
     * 矩形を描画と同じ変換で写した4隅の多角形
     */
    public static ArrayList<float[]> getBoundPath(RectC rect, float angle, Matrixes matrixes, int pxRatio) {
        RectC r = rect.clone();
        Matrix matrix = getRectMatrix(r, angle, matrixes, pxRatio);
        ArrayList<float[]> polys = new ArrayList<>();
        polys.add(r.getMapMatrix(matrix));
        return polys;
    }

    /**
     * 多角形 (x, y の並び) をそれぞれ最初の頂点から扇形に三角形へ分ける
     */
    public static ArrayList<float[]> disperseToPolygons(ArrayList<float[]> polys) {
        ArrayList<float[]> triangles = new ArrayList<>();
        for (float[] poly : polys) {
            // Fans from vertex 0, so n vertices give n - 2 triangles; a 4-corner polygon of 8
            // floats gives (v0, v1, v2) and (v0, v2, v3), and fewer than 3 vertices give none.
            for (int i = 2; i + 3 < poly.length; i += 2) {
                triangles.add(new float[]{poly[0], poly[1], poly[i], poly[i + 1], poly[i + 2], poly[i + 3]});
            }
        }
        return triangles;
    }

    /**
     * r を基準点が原点の矩形 (ピクセル単位) に直し、それを画面へ写す行列を返す
     */
    private static Matrix getRectMatrix(RectC r, float angle, Matrixes matrixes, int pxRatio) {
        Matrixes m = matrixes.clone();
        // r is sorted and scaled before its translation is read, and moveToBase runs only after
        // getVectorTrans, so the matrix keeps the placement that the rectangle gives up.
        r.sort();
        r.multi(pxRatio);
        m.postTranslate(r.getVectorTrans());
        m.postRotate(CanvasUtl.fixViewAngle(angle));
        r.moveToBase();
        return m.getConcat();
    }

    private static float cross(float ax, float ay, float bx, float by, float px, float py) {
        return (bx - ax) * (py - ay) - (by - ay) * (px - ax);
    }
}
