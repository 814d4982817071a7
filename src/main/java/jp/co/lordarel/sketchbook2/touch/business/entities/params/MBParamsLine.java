package jp.co.lordarel.sketchbook2.touch.business.entities.params;

import android.graphics.PointF;

/**
 * マーキングオブジェクトのパラメータ集合(線)
 * <p/>
 * 始点は (x, y)、終点は (height, pitch)、曲線の制御点は (angle, arcRadius) に持つ
 * (.ppg では ArcCenterX, ArcCenterY)。
 */
public class MBParamsLine extends MBParams {

    /**
     * 入力可能項目(アクティビティ等)の初期化
     */
    @Override
    protected void initAccessibility() {
        super.initAccessibility();
        initAccessibilityBezierPos();
    }

    public PointF getControlPoint() {
        if (!hasMBData()) return null;

        return new PointF(mbData.angle, mbData.arcRadius);
    }
}
