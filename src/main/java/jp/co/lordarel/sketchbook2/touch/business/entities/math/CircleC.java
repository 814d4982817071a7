/*
 * Mutable circle with a public center and radius, set without checks. The center PointF is kept as
 * passed, not copied.
 */
package jp.co.lordarel.sketchbook2.touch.business.entities.math;

import android.graphics.PointF;

/**
 * 円 (中心と半径)
 */
public class CircleC {
    public PointF center;
    public float radius;

    public CircleC(PointF center, float radius) {
        this.center = center;
        this.radius = radius;
    }
}
