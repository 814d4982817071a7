/*
 * Parameter set for a circle object: after the shared setup from MBParams, it enables editing of
 * position and radius.
 */
package jp.co.lordarel.sketchbook2.touch.business.entities.params;

/**
 * マーキングオブジェクトのパラメータ集合(円)
 */
public class MBParamsCircle extends MBParams {

    /**
     * 入力可能項目(アクティビティ等)の初期化
     */
    @Override
    protected void initAccessibility() {
        super.initAccessibility();
        initAccessibilityPos();
        initAccessibilityRadius();
    }
}
