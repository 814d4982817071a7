/*
 * Parameter set for text objects, where (x, y) is the lower-left start of the text box. Moving the
 * base point shifts only that start. The end point is computed from the character count, height,
 * aspect and pitch.
 */
package jp.co.lordarel.sketchbook2.touch.business.entities.params;

import android.graphics.PointF;

/**
 * マーキングオブジェクトのパラメータ集合(文字・縦書き文字)
 * <p/>
 * (x, y) は文字列の外枠の始点(左下)。height は文字高さ、pitch は文字の送り、aspect は文字幅(%)。
 * 外枠の終点は文字列から求める。
 */
public class MBParamsCharacter extends MBParams {

    /**
     * 入力可能項目(アクティビティ等)の初期化
     */
    @Override
    protected void initAccessibility() {
        super.initAccessibility();
        initAccessibilityTextAndFont();
        initAccessibilityPos();
        initAccessibilityTextHeight();
        initAccessibilityTextWidth();
        initAccessibilityPitch();
        initAccessibilityAngle();
    }

    /**
     * height と pitch は文字の値なので、始点だけを動かす
     */
    @Override
    public void setBaseX(float x) {
        if (!hasMBData()) return;

        // Adds the gap between the requested and current base x, so the base point lands on x
        // whatever its offset from the start.
        mbData.x += x - getBaseX();
        afterUpdate(ParamNames.OTHER);
    }

    @Override
    public void setBaseY(float y) {
        if (!hasMBData()) return;

        mbData.y += y - getBaseY();
        afterUpdate(ParamNames.OTHER);
    }

    /**
     * 終点: 始点から文字列の幅だけ右、高さだけ上。
     * 文字列の長さ = 文字高さ(縦書き)または文字幅(横書き) + 送り × (文字数 - 1)。
     * 縦書きは type 3, 4。mode 0x2000 の縦書きは横向きに並ぶ (CanvasUtl.drawCharacterV)。
     */
    @Override
    public PointF getEndPoint() {
        if (!hasMBData()) return null;

        int n = getTextDisp().size();
        // Aspect is a percentage of the height. For example, height 10 and aspect 50 give a
        // character width of 5.
        float charWidth = mbData.height * mbData.aspect / 100f;
        float width = 0;
        float height = 0;
        // With no characters, both sizes stay 0 and the end point equals the start.
        if (n > 0) {
            float steps = mbData.pitch * (n - 1);
            // For example, 3 horizontal characters with height 10, aspect 50 and pitch 6 give
            // width 5 + 12 = 17 and height 10.
            if (mbData.type != 3 && mbData.type != 4) {
                width = charWidth + steps;
                height = mbData.height;
            } else if ((mbData.mode & 0x2000) != 0) {
                width = mbData.height + steps;
                height = charWidth;
            } else {
                width = charWidth;
                height = mbData.height + steps;
            }
        }
        // Up is negative y here, so the height is subtracted.
        return new PointF(mbData.x + width, mbData.y - height);
    }
}
