package jp.co.lordarel.sketchbook2.touch.business.entities.communications.commands;

import java.util.ArrayList;

import jp.co.lordarel.sketchbook2.touch.business.entities.errors.MBTimeOutException;
import jp.co.lordarel.sketchbook2.touch.business.utilities.CastUtl;

/**
 * Writeコマンド　基本ユニット
 */
public class MBCmdW extends MBCmdUnit {

    public static final String TAG = "MBCmdW";

    public boolean needsResponse = false;

    //
    // コンストラクタ
    //

    /**
     * コンストラクタ ※バイトデータ用
     * @param sectorId セクターID
     * @param addr　セクター内アドレス
     * @param values MODE以降のパケットのバイトデータ(W)、プロトコルからdata#size以降
     */
    public MBCmdW(String _TAG, final byte sectorId, final int addr, ArrayList<Byte> values) throws MBTimeOutException {
        super(_TAG, MODE_W, sectorId, addr, values);

        // セクター'C'の場合は、valuesの各バイトを2バイトに展開しなおす
        if (sectorId == ID_C && values != null && !values.isEmpty()) {
            // super() has already computed dataValueSize from the unexpanded bytes with unit 1.
            // The size therefore stays the original count while values doubles; 3 bytes give size
            // 3 and 6 value bytes.
            ArrayList<Byte> copy = new ArrayList<Byte>();
            for (Byte b : values) {
                // intValue keeps the sign, so a byte of 0x80 or above becomes a char such as
                // 0xFF80.
                copy.addAll(CastUtl.toBytes((char) b.intValue()));
            }
            this.values = copy;
        }
    }

    /**
     * コンストラクタ ※バイト用
     * @param sectorId セクターID
     * @param addr　セクター内アドレス
     * @param value 書き込むバイトデータ
     * @throws MBTimeOutException
     */
    public MBCmdW(String _TAG, final byte sectorId, final int addr, byte value) throws MBTimeOutException {
        this(_TAG, sectorId, addr, new byte[]{value});
    }

    /**
     * コンストラクタ ※バイト用
     * @param sectorId セクターID
     * @param addr　セクター内アドレス
     * @param values MODE以降のパケットのバイトデータ(W)、プロトコルからdata#size以降
     */
    public MBCmdW(String _TAG, final byte sectorId, final int addr, byte values[]) throws MBTimeOutException {
        this(_TAG, sectorId, addr, CastUtl.toByteList(values));
    }

    @Override
    protected int getDataUnitSize() {
        int unit;

        if (sectorId == ID_R || sectorId == ID_D || sectorId == ID_T) {
            unit = 2;
        } else if (sectorId == ID_F || sectorId == ID_L) {
            unit = 4;
        }else if (mode == MODE_W && sectorId == ID_C) {
            unit = 1;
        } else {
            unit = 2; // default
        }

        return unit;
    }
}
