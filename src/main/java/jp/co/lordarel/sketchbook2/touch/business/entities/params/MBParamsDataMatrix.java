/*
 * Parameter set for a Data Matrix object. It keeps the symbol size in the float field arcRadius
 * and exposes it as an int through getDimension and setDimension.
 */
package jp.co.lordarel.sketchbook2.touch.business.entities.params;

/**
 * マーキングオブジェクトのパラメータ集合(データマトリックス)
 * <p/>
 * シンボルのサイズ (1辺のモジュール数) は arcRadius に持つ。0 は未設定。
 */
public class MBParamsDataMatrix extends MBParams {

    /**
     * 入力可能項目(アクティビティ等)の初期化
     */
    @Override
    protected void initAccessibility() {
        super.initAccessibility();
        initAccessibilityText();
        initAccessibilityPos();
        initAccessibilityHeight();
        initAccessibilityAngle();
        initAccessibilityDimension();
        initAccessibilityChangeBarcodeType();
    }

    @Override
    public int getDimension() {
        // The cast drops the fraction, so a stored 12.9 would read back as 12.
        return (int) mbData.arcRadius;
    }

    @Override
    public void setDimension(int dimension) {
        if (!hasMBData()) return;

        mbData.arcRadius = dimension;
        afterUpdate(ParamNames.OTHER);
    }
}
