/*
 * Works out square ECC200 Data Matrix sizes from how many data codewords a text needs in ASCII
 * encodation. isAvailable tests one size, and getMinimumRequiredDimension picks the smallest size
 * that fits. Both rely on the same codeword count.
 */
package jp.co.lordarel.sketchbook2.touch.business.utilities;

/**
 * DataMatrix (ECC200, 正方形) のシンボルサイズと収容量
 */
public class DataMatrixUtl {

    /** シンボルの1辺のモジュール数 */
    private static final int[] DIMENSIONS = {
            10, 12, 14, 16, 18, 20, 22, 24, 26, 32, 36, 40, 44, 48, 52, 64, 72, 80, 88, 96, 104, 120, 132, 144
    };

    /** 各サイズのデータコード語数 */
    private static final int[] DATA_CODEWORDS = {
            3, 5, 8, 12, 18, 22, 30, 36, 44, 62, 86, 114, 144, 174, 204, 280, 368, 456, 576, 696, 816, 1050, 1304, 1558
    };

    /**
     * dimension × dimension のシンボルに text が収まるか
     */
    public static boolean isAvailable(int dimension, String text) {
        for (int i = 0; i < DIMENSIONS.length; i++) {
            if (DIMENSIONS[i] == dimension) {
                return countCodewords(text) <= DATA_CODEWORDS[i];
            }
        }
        // Sizes missing from the table, such as 11, are never available.
        return false;
    }

    /**
     * text が収まる最小のシンボルサイズ (最大サイズにも収まらなければ最大サイズ)
     */
    public static int getMinimumRequiredDimension(String text) {
        int codewords = countCodewords(text);
        for (int i = 0; i < DIMENSIONS.length; i++) {
            if (codewords <= DATA_CODEWORDS[i]) {
                return DIMENSIONS[i];
            }
        }
        // When even 144 is too small, the largest size is still returned, so the result alone does
        // not prove that the text fits.
        return DIMENSIONS[DIMENSIONS.length - 1];
    }

    /**
     * ASCII 符号化のコード語数: 続く数字2桁で1語、ASCII 1文字で1語、それ以外は2語 (上位シフト)
     */
    private static int countCodewords(String text) {
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // A digit pair packs into one codeword. For example, "12A3" counts 1 + 1 + 1 = 3,
            // which exactly fills size 10's 3 data codewords.
            if (isDigit(c) && i + 1 < text.length() && isDigit(text.charAt(i + 1))) {
                i++;
                count++;
            } else if (c < 128) {
                count++;
            } else {
                count += 2;
            }
        }
        return count;
    }

    private static boolean isDigit(char c) {
        return '0' <= c && c <= '9';
    }
}
