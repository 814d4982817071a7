/*
 * Splits display text into DrawingChain pieces of one code point each and appends logo pieces,
 * keeping the order of the calls.
 */
package jp.co.lordarel.sketchbook2.touch.business.viewmodels.fields;

import java.util.ArrayList;

/**
 * 表示文字列を、1文字ずつとロゴの片に分けた並び
 */
public class DrawingChains extends ArrayList<DrawingChain> {

    /**
     * 文字列を1文字 (コードポイント) ずつ加える
     */
    public void AddText(String text) {
        for (int i = 0; i < text.length(); ) {
            // Stepping by code point keeps a surrogate pair in one piece, so a letter followed by
            // one supplementary character gives 2 pieces, not 3; empty text adds nothing.
            int end = text.offsetByCodePoints(i, 1);
            add(new DrawingChain(text.substring(i, end), false));
            i = end;
        }
    }

    /**
     * ロゴ番号 no の片を加える
     */
    public void AddLogo(String no) {
        add(new DrawingChain(no, true));
    }
}
