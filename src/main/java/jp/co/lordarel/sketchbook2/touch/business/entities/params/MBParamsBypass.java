/*
 * Parameter set for a bypass object: after the shared setup from MBParams, it enables editing of
 * position, width and height.
 */
package jp.co.lordarel.sketchbook2.touch.business.entities.params;

/**
 * マーキングオブジェクトのパラメータ集合(バイパス)
 */
public class MBParamsBypass extends MBParams {

    /**
     * 入力可能項目(アクティビティ等)の初期化
     */
    @Override
    protected void initAccessibility() {
        super.initAccessibility();
        initAccessibilityPos();
        initAccessibilityWidth();
        initAccessibilityHeight();
    }
}
