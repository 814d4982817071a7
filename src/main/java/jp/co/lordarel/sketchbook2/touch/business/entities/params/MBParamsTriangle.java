/*
 * Parameter set for a triangle object. Its triangle has its base on the outer rectangle's bottom
 * edge and its apex at the middle of the top edge, and it keeps the rectangle's base point.
 */
package jp.co.lordarel.sketchbook2.touch.business.entities.params;

import jp.co.lordarel.sketchbook2.touch.business.entities.math.RectC;
import jp.co.lordarel.sketchbook2.touch.business.entities.math.TriangleC;

/**
 * マーキングオブジェクトのパラメータ集合(三角形)
 * <p/>
 * 外枠の下辺を底辺、上辺の中点を頂点とする二等辺三角形。
 */
public class MBParamsTriangle extends MBParams {

    /**
     * 入力可能項目(アクティビティ等)の初期化
     */
    @Override
    protected void initAccessibility() {
        super.initAccessibility();
        initAccessibilityPos();
        initAccessibilityWidth();
        initAccessibilityHeight();
        initAccessibilityAngle();
    }

    public TriangleC getTriangleC() {
        RectC r = getOuterRect();
        if (r == null) return null;

        // For example, rectangle (0, 0, 10, 20) gives the corners (0, 20) and (10, 20) and the
        // apex (5, 0).
        return new TriangleC(r.left, r.bottom, r.right, r.bottom, r.centerX(), r.top, r.basePoint);
    }
}
