/*
 * Builds device write commands as MBCmdW objects and sends each one at once through the shared
 * GlobalMBCommunication instance, covering SD card transfers, serial counter and calendar
 * settings, head movement and marking control. The multi-step methods keep a fixed order: write a
 * parameter, pause with SysUtl.sleep, put a command value into C[6000] or D[120], then call an
 * MBCmdRFactory wait method before the next step. writeFileToSDCard is the longest path. It loads
 * the target SD block into the C[20000] workspace, updates the field count, writes the block back,
 * fills the workspace with field data and copies it to the file's slot in 512-byte transfers. All
 * methods are static, and the private constructor blocks instances.
 */
package jp.co.lordarel.sketchbook2.touch.business.factories;

import android.util.Log;

import java.util.ArrayList;

import jp.co.lordarel.sketchbook2.touch.business.entities.calendars.MBCalendar;
import jp.co.lordarel.sketchbook2.touch.business.entities.communications.commands.MBCmdW;
import jp.co.lordarel.sketchbook2.touch.business.entities.errors.MBTimeOutException;
import jp.co.lordarel.sketchbook2.touch.business.entities.globals.Glb;
import jp.co.lordarel.sketchbook2.touch.business.entities.globals.GlobalMBCommunication;
import jp.co.lordarel.sketchbook2.touch.business.entities.serials.MBSerialSettings;
import jp.co.lordarel.sketchbook2.touch.business.utilities.CastUtl;
import jp.co.lordarel.sketchbook2.touch.business.utilities.StrUtl;
import jp.co.lordarel.sketchbook2.touch.business.utilities.SysUtl;
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.fields.MBField;
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.mb.MBFile;
import jp.ne.gardatia.gatling.shell.machine.MachineModel;

/**
 * 本体へコマンドを発信するクラスを生成
 */
public class MBCmdWFactory {
    /**
     * C[6000] command values that load and write an SD card block.
     */
    static final int CMD_VAL_READ_SDCard_BLOCK = 3;
    static final int CMD_VAL_WRITE_SDCard_BLOCK = 20;
    /**
     * Workspace base used by the SD block transfers. The field-count entries start here, and field
     * data starts one transfer unit (512) higher, at 20512.
     */
    static final int SDCard_C_WORKSPACE_ADRESS = 20000;
    /**
     * Base of the file name map. Each file takes 16 address steps, so file 3 starts at 14200 + 3 *
     * 16 = 14248.
     */
    static final int SDCard_C_WORKSPACE_ADRESS_FILENAMEMAP = 14200;
    static final int SDCard_FILEMAP_SIZE = 512;
    /**
     * Stride between file slots inside one SD block. 24 slots * 8976 = 215424, plus the 512 header
     * unit, gives 215936, which fits within one 262144 block.
     */
    static final int SDCard_FILE_SIZE = 8976;
    /**
     * SD address of block 0. Block n starts at 4194304 + n * 262144, so file 30 (block 1) uses
     * 4456448.
     */
    static final int SDCard_FILE_START_ADDRESS = 4194304;
    static final int SDCard_FILE_TRANS_UNIT_SIZE = 512;
    /**
     * Files per SD block. The block number is fileIndex / 24, and the slot within the block is
     * fileIndex % 24.
     */
    static final int SDCard_NUMOF_FILE_IN_BLOCK = 24;
    static final int SDCard_ONE_BLOCK_SIZE = 262144;

    //Log tag
    public static final String TAG = MBCmdWFactory.class.getSimpleName();

    /**
     * デフォルトコンストラクタ作成禁止
     */
    private MBCmdWFactory() {
    }
    //region ■市場内部処理用■
    /**
     * 市場内部処理用：排他状態を設定する
     * @deprecated
     */
    @Deprecated
    public static void setExclusion(int exclusion) throws MBTimeOutException {
        String tag = String.format("排他制御状態をセット ... %d", exclusion);
        // The (char) cast keeps only the low 16 bits of exclusion. For example, -1 is sent as
        // 65535.
        MBCmdW commandW = new MBCmdW(tag, (byte) 68, 0x212, CastUtl.toBytes((char)exclusion));
        GlobalMBCommunication.I().send(commandW);
    }
    //endregion ※市場内部処理用

    //region ■SDカードの読み込み状態フラグ■
    /**
     * SDカードの読み込み状態フラグをセットする
     * @param isLoaded true:読み込み済み false：未読み込み
     */
    public static void setLoadedFromSDCardFlag(boolean isLoaded) throws MBTimeOutException {
        String tag = String.format("SDCard読み込み済みフラグをセット ... %s", String.valueOf(isLoaded));

        // Two-byte word with a zero high byte and 1 or 0 in the low byte.
        // setMBFileHaveLoadedFlag_fromSDCard writes the same address 0x61 with any low byte.
        byte[] value = {0, (byte)(isLoaded ?  0x1:0x0)};

        MBCmdW commandW = new MBCmdW(tag, (byte) 68, 0x61, value); //0x61=97
        GlobalMBCommunication.I().send(commandW);
        Log.d(TAG, tag);
    }
    //endregion ※SDカードの読み込み状態フラグ

    //region ■SDカードでの設定■
    /**
     * 読み込み開始ファイルを設定する
     * @param fileNo セットするファイル番号
     * @throws MBTimeOutException
     */
    public static void setStartIndexOfLoadingFileFromSDCard(int fileNo) throws MBTimeOutException {
        String tag = String.format("SDカードから読み出すファイルの番号をセット ... %d", fileNo);

        // Converts the 0-based fileNo to the 1-based number the device expects, so fileNo 0 is
        // sent as 1. setRemoteMarkingFileNo writes the same address 0x5e without this offset.
        ArrayList<Byte> val = CastUtl.toBytes((char) (fileNo + 1));

        MBCmdW commandW = new MBCmdW(tag, (byte) 68, 0x5e, val); //0x5e=94
        GlobalMBCommunication.I().send(commandW);
    }

    /**
     * 読み込み開始フィールドを設定する
     *
     * @param no セットするフィールドの番号
     */
    protected static void setIndexOfLoadingFieldFromSDCard(int no) throws MBTimeOutException {
        String tag = "SDカードから読み出すフィールドの番号をセット";

        MBCmdW commandW = new MBCmdW(tag, (byte) 82, 0x270e, CastUtl.toBytes((char) no)); //0x270e=9998
        GlobalMBCommunication.I().send(commandW);
    }

    /**
     * 指定したフィールドを本体SDカードから読込
     *
     * @param no 読込対象のフィールド番号
     */
    public static void loadFieldOfMBFile_fromSDCard(int no) throws MBTimeOutException {
        // The field index has to be in R[9998] before the 151 trigger is sent, because the trigger
        // reads whichever field number is stored there.
        setIndexOfLoadingFieldFromSDCard(no);
        SysUtl.sleep(10);

        String tag = "SDカードからのフィールド読み出し";
        MBCmdW commandW = new MBCmdW(tag, (byte) 67, 0x1770, (byte) 0x97); //6000 = 0x1770, 0x97 = 151
        GlobalMBCommunication.I().send(commandW);

        // Waits 800 ms before calling the C[6000] wait, so the device has time to start the load
        // before its status is checked.
        SysUtl.sleep(800);
        MBCmdRFactory.waitToFinish_C6000();
    }

    /**
     * フィールド数Mapを本体SDカードからロード
     */
    public static void loadNumofFieldOfMBFile_fromSDCard() throws MBTimeOutException {
        Log.d(TAG, "フィールド数Mapを本体SDカードからロード : 開始");

        //フラグ設定系
        String tag = "フィールド数Mapを本体SDカードからロード";
        MBCmdW commandW = new MBCmdW(tag, (byte) 67, 0x1770, (byte) 0xd); //6000 = 0x1770, 0xd = 13
        GlobalMBCommunication.I().send(commandW);
        Log.d(TAG, "フィールド数Mapを本体SDカードからロード : コマンド書き込み完了");
        // The pause before the wait is longer here (1000 ms) than for single-field loads, and
        // longer again (2000 ms) for the file name map below.
        SysUtl.sleep(1000);
        MBCmdRFactory.waitToFinish_C6000();
        Log.d(TAG, "フィールド数Mapを本体SDカードからロード : 終了");
    }

    /**
     * ファイル名Mapを本体SDカードからロード
     *
     */
    public static void loadFileNameOfMBFile_fromSDCard() throws MBTimeOutException {
        Log.d(TAG, "ファイル名Mapを本体SDカードからロード : 開始");

        //フラグ設定系
        String tag = "ファイル名Mapを本体SDカードからロード";
        MBCmdW commandW = new MBCmdW(tag, (byte) 67, 0x1770, (byte) 0x13); //6000 = 0x1770, 0x13 = 19
        GlobalMBCommunication.I().send(commandW);

        Log.d(TAG, "ファイル名Mapを本体SDカードからロード : コマンド書き込み完了");
        SysUtl.sleep(2000);

        MBCmdRFactory.waitToFinish_C6000();
        Log.d(TAG, "ファイル名Mapを本体SDカードからロード : 終了");
    }

    /**
     * SDカードの書き込み処理を行う。
     *
     * @param fileIndex
     * @param file
     * @throws MBTimeOutException
     */
    private static void setFileToSDCard(int fileIndex, MBFile file) throws MBTimeOutException {
        // Null or empty files write nothing. writeFileToSDCard checks this too, so this guard
        // matters only for other callers.
        if (file == null || file.isEmpty()) {
            return;
        }
        int fieldIndex = 0;
        // fieldIndex grows only for fields that have data. Null fields are skipped without leaving
        // a gap, so three fields where the middle one is null end up in slots 0 and 1.
        for (MBField mbField : file.getMbFields()) {
            byte[] value = mbField.getMBDataBytes();
            if (value == null) {continue;}
            MBCmdWFactory.setFieldValueToSDCard(fieldIndex, value);
            fieldIndex++;
        }
    }
    private static void setFieldValueToSDCard(int fieldIndex, byte[] value) throws MBTimeOutException {
        String tag = "SDカードへフィールド(" + fieldIndex + ")書き込み";
        // Only slots 0 to 50 are written. Larger indexes return quietly, after the tag has been
        // built.
        if (51 <= fieldIndex) {
            return;
        }
        // Address = 20000 + 512 + fieldIndex * 176. For example, field 2 goes to 20864.
        GlobalMBCommunication.I().send(new MBCmdW(tag, (byte) 67, SDCard_C_WORKSPACE_ADRESS + SDCard_FILE_TRANS_UNIT_SIZE + (fieldIndex * 176), value));
    }

    /**
     * フィールド数をSD保存
     * @param fileIndex : 0ベースのファイル番号
     * @param fieldNum : フィールド数
     */
    public static void setNumofFieldToSDCard(int fileIndex, int fieldNum) throws MBTimeOutException {
        String tag = "SDカードへファイル(" + fileIndex + ")のフィールド数(" + fieldNum + ")書き込み";
        // Files from 256 upward are ignored. Negative indexes are not rejected here, and a
        // negative index gives a negative remainder.
        if (256 <= fileIndex) {
            return;
        }
        // Each file in a block has a 2-step entry at the start of the workspace. File 30 is slot
        // 30 % 24 = 6, so its entry is at 20012.
        int address = SDCard_C_WORKSPACE_ADRESS + (fileIndex % SDCard_NUMOF_FILE_IN_BLOCK) * 2;

        // The count goes in the low byte of a two-byte word. Through the (byte) parameter, counts
        // above 127 arrive here already wrapped.
        byte[] value = {0, (byte) fieldNum};

        GlobalMBCommunication.I().send(new MBCmdW(tag, (byte) 67, address, value));
    }

    //ファイル名Mapにファイル名をセット
    private static void setMapFileName(int fileIndex, String fileName) throws MBTimeOutException {
        String tag = String.format("ファイル%dのファイル名Mapをセット「%s」", fileIndex, fileName);
        // Valid indexes are 0 to 255. The last entry starts at 14200 + 255 * 16 = 18280.
        if (fileIndex < 0 || 256 <= fileIndex) {
            return;
        }

        MBCmdW commandW = new MBCmdW(
                tag, (byte) 67, SDCard_C_WORKSPACE_ADRESS_FILENAMEMAP + (fileIndex * 16),
                StrUtl.convMBFileName(fileIndex, fileName));
        GlobalMBCommunication.I().send(commandW);

        // The short pause separates this entry write from the next command, which
        // writeFileNameToSDCard sends after its own 30 ms pause.
        SysUtl.sleep(10);
    }

    @Deprecated
    static void setMapNumofFile(int fileIndex, int fieldNum) throws Throwable, MBTimeOutException {
        String tag = "MBファイル[" + fileIndex + "]のフィールド数[" + fieldNum + "]をセット";
        if (fileIndex < 0 || 256 <= fileIndex) {
            return;
        }
        // The count goes to R[fileIndex + 1000], so file 5 uses R[1005].
        MBCmdW commandW = new MBCmdW(
                tag, (byte) 82, fileIndex + 1000, (byte)fieldNum);
        GlobalMBCommunication.I().send(commandW);

        SysUtl.sleep(80);
        //フィールド数を再度読み出し
        int readNumofField = MBCmdRFactory.getNumofFieldOfMBFile(fileIndex);
        if (fieldNum != readNumofField) {
            Log.e(TAG,
                    String.format("フィールド数の書き換えに失敗しました: send(%d), received(%d)", fieldNum, readNumofField));
        }
    }

    /**
     * ファイル名Mapを本体SD保存
     */
    private static void writeMapsFileName_toSDCard() throws MBTimeOutException {
        String tag = "ファイル名MapをSDカードへ書き込み";
        // C[6000] = 18 saves the whole file name map to the card, after setMapFileName has changed
        // one entry in memory.
        MBCmdW commandW = new MBCmdW(tag, (byte) 67, 0x1770, (byte) 0x12); //6000 = 0x1770, 0x12 = 18
        GlobalMBCommunication.I().send(commandW);
        MBCmdRFactory.waitToFinish_C6000();
    }
    //endregion ※SDカードでの設定

    //region ■データ転送系■
    /**
     * 指定フレームのファイル名を書き換え
     */
    public static boolean writeFileNameToSDCard(int fileIndex, String fileName) throws MBTimeOutException {
        //ファイル名Mapの更新
        {
            // The restore from SD runs first. Only then is the single 16-step entry changed and
            // the map written back with C[6000] = 18.
            MBCmdRFactory.safeRestoreMBFileInfomationFromSDCard();
            Log.d(TAG, "ファイル名マップをセット");
            setMapFileName(fileIndex, fileName);
            SysUtl.sleep(30);

            Log.d(TAG, "ファイル名マップをSDカードへ書き込み");
            writeMapsFileName_toSDCard();
            SysUtl.sleep(300);
        }
        // Returns true on every path that does not throw, including when setMapFileName skipped an
        // out-of-range index.
        return true;
    }

    /**
     * SDカードに保存する処理。
     *
     * @param fileIndex
     * @param file
     * @return
     * @throws MBTimeOutException
     */
    public static boolean writeFileToSDCard(int fileIndex, MBFile file) throws MBTimeOutException {
        if (file == null || file.isEmpty()) {
            return false;
        }

        //現在の状態を復帰する
        MBCmdRFactory.safeRestoreMBFileInfomationFromSDCard();
        // Pauses after the restore so the block-transfer commands below do not overlap it.
        SysUtl.sleep(100);

        //SDカード情報読み込み
        String tag = "SDカードへの書き込みファイル(" + fileIndex + ")をC[20000]にセット";
        // Worked example for fileIndex 30: block 1, slot 6, block address 4194304 + 262144 =
        // 4456448.
        int fileBlockNum = fileIndex / SDCard_NUMOF_FILE_IN_BLOCK; //ブロック番号
        int fileIndexOfGroup = fileIndex % SDCard_NUMOF_FILE_IN_BLOCK; //ブロック内のファイル番号
        int fileBlockAddress = SDCard_FILE_START_ADDRESS + fileBlockNum * SDCard_ONE_BLOCK_SIZE; //ブロックアドレス
        {
            // Transfer parameters written to L[100], in order: SD source address, workspace
            // destination 20000, a zero word, and the length 512. This loads the block's first
            // 512-byte unit, which holds the field-count entries.
            ArrayList<Byte> bytes = new ArrayList<>();
            bytes.addAll(CastUtl.toBytes(fileBlockAddress));
            bytes.addAll(CastUtl.toBytes(SDCard_C_WORKSPACE_ADRESS));
            bytes.addAll(CastUtl.toBytes(0));
            bytes.addAll(CastUtl.toBytes(SDCard_FILE_TRANS_UNIT_SIZE));
            MBCmdW commandW = new MBCmdW(
                    tag,
                    (byte) 76,
                    100,
                    CastUtl.toByteArray(bytes)); //読み出しファイルのスタート
            GlobalMBCommunication.I().send(commandW);
            SysUtl.sleep(10);
            // C[6000] = 3 carries out the transfer set above. The count written next changes the
            // loaded copy in the workspace.
            MBCmdWFactory.loadSDCardBlock();
            SysUtl.sleep(50);

            //フィールド数設定
            MBCmdWFactory.setNumofFieldToSDCard(fileIndex, numofFieldWithData(file));
            SysUtl.sleep(10);

            //保存実行
            MBCmdWFactory.writeSDCardBlock();
            SysUtl.sleep(10);

            // Fills the workspace from 20512 with field data. The loop below then copies that area
            // to the card.
            setFileToSDCard(fileIndex, file);
            SysUtl.sleep(100);
        }

        //フィールド分ループ
        for (int fieldIndex = 0; fieldIndex < file.getMbFields().size(); fieldIndex++) {
            //SDカードへフィールドデータ書き込み
            {
                // Each pass moves one 512-byte unit. For field 0 of file 30, the card address is
                // 4456448 + 512 + 6 * 8976 + 0 = 4510816, and the workspace source is 20512.
                int sizeOffset = SDCard_FILE_TRANS_UNIT_SIZE * fieldIndex;
                // Keeps each 512-byte copy inside the 8976-byte file slot, ending at its last byte
                // 8975: 8976 - 512 = 8464. Fields 0 to 16 use offsets 0 to 8192. From field 17 on
                // (8704 + 512 >= 8975), every pass copies the same window at 8464.
                if (SDCard_FILE_SIZE - 1 <= sizeOffset + SDCard_FILE_TRANS_UNIT_SIZE) {
                    sizeOffset = SDCard_FILE_SIZE - SDCard_FILE_TRANS_UNIT_SIZE;
                }
                // The slot starts one transfer unit after the block address, because the block's
                // first 512 bytes hold the header loaded earlier.
                int sdCardFilePointer = fileBlockAddress + SDCard_FILE_TRANS_UNIT_SIZE + (fileIndexOfGroup * SDCard_FILE_SIZE) + sizeOffset;
                int cProgramSendPointer = SDCard_C_WORKSPACE_ADRESS + SDCard_FILE_TRANS_UNIT_SIZE + sizeOffset; //転送元アドレス
                ArrayList<Byte> bytes = new ArrayList<>();
                bytes.addAll(CastUtl.toBytes(sdCardFilePointer));
                bytes.addAll(CastUtl.toBytes(cProgramSendPointer));
                bytes.addAll(CastUtl.toBytes(0));
                // Same four-word layout as the first transfer, but here the workspace is the
                // source and the card slot is the destination, so C[6000] = 20 writes this field's
                // unit.
                bytes.addAll(CastUtl.toBytes(SDCard_FILE_TRANS_UNIT_SIZE));
                MBCmdW commandW = new MBCmdW(
                        tag,
                        (byte) 76,
                        100,
                        CastUtl.toByteArray(bytes)); //書き込み転送設定
                GlobalMBCommunication.I().send(commandW);
                SysUtl.sleep(10);

                //512Byte保存
                MBCmdWFactory.writeSDCardBlock();
                SysUtl.sleep(10);
                Log.d(TAG, String.format("フィールド(%d)書き込み完了", fieldIndex));
            }
        }

        {
            // Selects the 1-based file number before saving. File index 30 becomes serial settings
            // file 31.
            MBCmdWFactory.setSerialSettingsFileNo(fileIndex + 1);
            SysUtl.sleep(10);
            MBCmdWFactory.saveSerialSettingsOfFileToSdCard();
            SysUtl.sleep(80);
        }

        //フィールド数を再取得
        loadNumofFieldOfMBFile_fromSDCard();
        SysUtl.sleep(200);
        //フィールド数確認
        {
            int vNew, vOld;
            // Compares the total field list size, null fields included, with the count read back.
            // A mismatch is only logged, and the method still returns true.
            vNew = file.getMbFields().size();
            vOld = MBCmdRFactory.getNumofFieldOfMBFile(fileIndex);
            if (vNew != vOld) {
                Log.e(TAG,
                        String.format("メモリ上のフィールド数が更新されませんでした: send(%d), received(%d)", vNew, vOld));
            }
        }
        return true;
    }

    //endregion ※データ転送系

    //region ■SDカードの書き込み系
    /**
     * SDCardからのデータ読み込み済みフラグをセット
     */
    public static void setMBFileHaveLoadedFlag_fromSDCard(byte flag) throws MBTimeOutException {
        // Writes a two-byte word to D[97] (0x61): a zero high byte, then flag as given.
        GlobalMBCommunication.I().send(new MBCmdW("SDCardからのデータ読み込み済みフラグをセット", (byte) 68, 0x61, new byte[]{
                0,
                flag,
        }));
    }

    /**
     * ブロック情報を読み出し
     */
    static void loadSDCardBlock() throws MBTimeOutException {
        String tag = "SDCard読み出し（C[6000]=3) ";
        // Value 3 (CMD_VAL_READ_SDCard_BLOCK) runs the SD-to-workspace transfer set in L[100].
        // This wait call passes explicit arguments, 2000 and 1000.
        MBCmdW commandW = new MBCmdW(tag, (byte) 67, 0x1770, (byte) CMD_VAL_READ_SDCard_BLOCK); //6000 = 0x1770
        GlobalMBCommunication.I().send(commandW);
        MBCmdRFactory.waitToFinish_C6000(2000, 1000);
    }

    /**
     * ブロック情報を保存
     */
    static void writeSDCardBlock() throws MBTimeOutException {
        String tag = "SDCardへの書き込み（C[6000]=20)";
        // Value 20 (CMD_VAL_WRITE_SDCard_BLOCK) runs the workspace-to-SD transfer set in L[100].
        // It uses the default wait.
        MBCmdW commandW = new MBCmdW(tag, (byte) 67, 0x1770, (byte) CMD_VAL_WRITE_SDCard_BLOCK); //6000 = 0x1770
        GlobalMBCommunication.I().send(commandW);
        MBCmdRFactory.waitToFinish_C6000();
    }

    private static void setMachineModelNo_toSDCard() throws MBTimeOutException {
        String tag = "SDカードへの機種番号書き込み";
        // Writes the fixed word {0, 1} to R[28]. setMachineModel calls this after it writes the
        // model number.
        MBCmdW commandW = new MBCmdW(tag, (byte) 82, 0x1c, new byte[]{0x0, 0x1});
        GlobalMBCommunication.I().send(commandW);
    }
    //endregion ※SDカードの書き込み系

    //region ■シリアル系■
    /**
     * シリアル設定
     *
     * @param serialSettings
     */
    public static void setSerialSettings(MBSerialSettings serialSettings) throws MBTimeOutException {
        String tag = "シリアル設定を書き込む";
        // serialSettings must not be null. Its byte form is written to R[4000] (0xfa0).
        MBCmdW commandW = new MBCmdW(tag, (byte) 82, 0xfa0, serialSettings.toBytes());
        GlobalMBCommunication.I().send(commandW);
    }

    /**
     * シリアルカウンタ値を書き込む(汎用)
     * <p>
     * 手順
     * a：[4100]にGlobal変数の値を設定
     * b：MBファイルのレコード番号(1～4)を、D[207]にセットし、Flash書き込み要求をD[120]にセット
     * c：D[120]の処理完了を待つ
     */
    public static void setSerialCounterGeneral() throws MBTimeOutException {
        {//a：[4100]にGlobal変数の値を設定
            String tag = "シリアルカウンタ値を書き込む(汎用)";
            // Writes every serial counter from the global Glb instance in one command starting at
            // R[4100].
            MBCmdW commandW = new MBCmdW(tag, (byte) 82, 0x1004, Glb.I().serialCounters.toBytes()); //0x1004 = 4100
            GlobalMBCommunication.I().send(commandW);
            SysUtl.sleep(30);
        }

        {//b：MBファイルのレコード番号を、D[207]にセット
            // For each record number 1 to 4, it writes D[207] and then the request 0x1f to D[120],
            // with 5 ms between commands.
            for (int i = 0; i < 4; i++) {
                String tag = "シリアルカウンタFlash書き込み対象MBファイルのレコード番号(汎用)";
                MBCmdW commandW = new MBCmdW(tag, (byte) 68, 0xcf, CastUtl.toBytes((char)(i + 1)));
                GlobalMBCommunication.I().send(commandW);
                SysUtl.sleep(5);

                tag = "シリアルカウンタ値をFlashへ書き込む(汎用)";
                commandW = new MBCmdW(tag, (byte) 68, 0x78, CastUtl.toBytes((char)0x1f));
                GlobalMBCommunication.I().send(commandW);
                SysUtl.sleep(5);
            }
        }

        //c：D[120]の処理完了を待つ
        MBCmdRFactory.waitToFinish_D120();
    }

    /**
     * MBファイル中のシリアルカウンタセーブ領域をクリア
     *
     * @throws MBTimeOutException
     */
    public static void clearSerialCounterMBFile() throws MBTimeOutException {
        SysUtl.sleep(10);

        // Zeros five 408-step regions at 4200, 4608, 5016, 5424 and 5832.
        for (int i = 0; i < 5; i++) {
            String tag = "シリアルカウンタ領域をクリア";
            MBCmdW commandW = new MBCmdW(
                    tag,
                    (byte) 82,
                    4200 + (408 * i),
                    new byte[408]);
            GlobalMBCommunication.I().send(commandW);
            SysUtl.sleep(10);
        }
    }

    /**
     * シリアル設定のファイルNoをセットする
     *
     * @param fileNo
     */
    public static void setSerialSettingsFileNo(int fileNo) throws MBTimeOutException {
        String tag = "シリアル設定番号をセット";

        // fileNo is written as given, with no +1, so callers pass the 1-based number.
        // writeFileToSDCard passes fileIndex + 1.
        MBCmdW commandW = new MBCmdW(tag, (byte) 82, 0x189b, CastUtl.toBytes((char) fileNo));
        GlobalMBCommunication.I().send(commandW);
        SysUtl.sleep(10);
    }

    /**
     * シリアルやカレンダー設定をSDカードから読み込む
     */
    public static void loadSerialSettingsOfFileFromSdCard() throws MBTimeOutException {
        String tag = "シリアル設定番号をセット";

        // C[6000] = 22 loads serial and calendar settings. The tag text matches the one in
        // setSerialSettingsFileNo.
        MBCmdW commandW = new MBCmdW(tag, (byte) 67, 0x1770, (byte) 22); //6000 = //0x1770
        GlobalMBCommunication.I().send(commandW);
        SysUtl.sleep(500);
        MBCmdRFactory.waitToFinish_C6000();
    }

    /**
     * 現在のシリアルやカレンダー設定をSDへ保存する
     */
    public static void saveSerialSettingsOfFileToSdCard() throws MBTimeOutException {
        String tag = "シリアルやカレンダー設定をSDカードへ書き込む";
        int C_BIT_OF_SDSAVE_EXE = 23;

        // C[6000] = 23 saves them. setCalendarAndSerialSettings_toSDCard uses the value 10 for a
        // write with the same description.
        MBCmdW commandW = new MBCmdW(tag, (byte) 67, 0x1770, (byte) C_BIT_OF_SDSAVE_EXE); //6000 = //0x1770
        GlobalMBCommunication.I().send(commandW);
        SysUtl.sleep(500);
        MBCmdRFactory.waitToFinish_C6000();
    }
    //endregion ※シリアル系

    //region ■日付/時間系■
    /**
     * カレンダーのシフト設定を書き込む
     */
    public static void setCalendarSettings(MBCalendar calendar) throws MBTimeOutException {
        String tag;
        MBCmdW commandW;

        //(1) シフト設定を書き込む
        {
            tag = "カレンダーのシフト設定を書き込む";
            // Shift data goes to R[70], and the date to C[1840]. Each write is followed by a 30 ms
            // pause.
            commandW = new MBCmdW(tag, (byte) 82, 0x46, calendar.toShiftBytes()); //D70: カレンダーのシフト設定を書き込む
            GlobalMBCommunication.I().send(commandW);
            SysUtl.sleep(30);
        }

        {//(2) 年月日設定を書き込む
            tag = "カレンダーの年月日設定を書き込む";
            commandW = new MBCmdW(tag, (byte) 67, 0x730, calendar.toYMDBytes()); //0x730 = 1840
            GlobalMBCommunication.I().send(commandW);
            SysUtl.sleep(30);

            tag = "シフトデータ";
            Log.d(TAG, tag);
            // Logs a fresh call of toShiftBytes, not the bytes already sent.
            Log.d(TAG, SysUtl.strJoinBin(CastUtl.toByteArray(calendar.toShiftBytes())));
        }
    }

    /**
     * シリアルやカレンダー設定をSDカードへ書き込む
     */
    public static void setCalendarAndSerialSettings_toSDCard() throws MBTimeOutException {
        String tag = "シリアルやカレンダー設定をSDカードへ書き込む";
        GlobalMBCommunication.I().send(new MBCmdW(tag, (byte) 67, 0x1770, (byte) 10)); //6000 = //0x1770
        SysUtl.sleep(500);
        MBCmdRFactory.waitToFinish_C6000();

    }

    //endregion ※日付/時間系

    //region ■マーキング関連■
    /**
     * 打刻を停止する
     */
    public static void stopMarking() throws MBTimeOutException {
        // Clears the start command in D[91] first, then pauses 100 ms before C[36] = 3. This order
        // keeps a pending start from remaining set after the stop.
        clearMarking();

        SysUtl.sleep(100);

        //打刻中断
        GlobalMBCommunication.I().send(new MBCmdW("打刻停止", (byte) 67, 0x24, (byte) 0x3));
    }

    /**
     * 打刻の停止状態を解除する
     */
    public static void resetPausingStatus() throws MBTimeOutException {
        // C[36] holds the marking state: 0 reset, 1 pause, 2 resume, 3 stop, as the methods below
        // send.
        GlobalMBCommunication.I().send(new MBCmdW("打刻一時停止状態をリセット", (byte) 67, 0x24, (byte) 0x0));
    }

    /**
     * マーキングを一時停止する
     * @throws MBTimeOutException
     */
    public static void pauseMarking() throws MBTimeOutException {
        GlobalMBCommunication.I().send(new MBCmdW("打刻一時停止", (byte) 67, 0x24, (byte) 0x1));
    }

    /**
     * マーキングを再開する
     * @throws MBTimeOutException
     */
    public static void resumeMarking()throws MBTimeOutException {
        GlobalMBCommunication.I().send(new MBCmdW("打刻再開", (byte) 67, 0x24, (byte) 0x2));
    }

    /**
     * ヘッドを動かす
     */
    public static void startPinMoving() throws MBTimeOutException {
        // D[30] carries head commands: 0x0e start moving, 0x50 stop, 0x14 return to origin. The
        // target must be set with setPinMovingOption before the start.
        GlobalMBCommunication.I().send(new MBCmdW("ヘッド移動開始", (byte) 68, 0x1e, new byte[]{0x0, 0xe}));
    }

    /**
     * ヘッドの移動を停止する
     */
    public static void stopPinMoving() throws MBTimeOutException {
        GlobalMBCommunication.I().send(new MBCmdW("ヘッド移動停止", (byte) 68, 0x1e, new byte[]{0x0, 0x50}));
    }

    /**
     * 標準パルスクロックセット
     */
    public static void setStandardPulseClock() throws MBTimeOutException {
        // The (char) cast gives the 16-bit value 0x71b0, written to D[160].
        ArrayList<Byte> val = CastUtl.toBytes((char) 0x71b0);
        GlobalMBCommunication.I().send(new MBCmdW("標準パルスクロックセット", (byte) 68, 0xA0, CastUtl.toByteArray(val)));
    }

    /**
     *
     * @param x
     * @param y
     * @param speed ペンの移動速度パラメータ
     * @throws MBTimeOutException
     */
    public static void setPinMovingOption(int x, int y, char speed) throws MBTimeOutException {
        String tag = String.format("ヘッド移動オプションをセットx[%d],y[%d]", x, y);
        // Five 16-bit words go to D[164]: x, y, speed, 1, 0. The (char) casts keep only the low 16
        // bits of x and y.
        ArrayList<Byte> bytes = CastUtl.toBytes((char) x);
        bytes.addAll(CastUtl.toBytes((char) y));
        bytes.addAll(CastUtl.toBytes(speed));
        bytes.addAll(CastUtl.toBytes((char) 0x1));
        bytes.addAll(CastUtl.toBytes((char) 0));
        GlobalMBCommunication.I().send(new MBCmdW(tag, (byte) 68, 0xa4, CastUtl.toByteArray(bytes)));
    }

    /**
     * 原点復帰をする
     */
    public static void movePinToOrigin() throws MBTimeOutException {
        MBCmdW commandW = new MBCmdW("原点復帰", (byte) 68, 0x1e, new byte[]{0x0, 0x14});
        GlobalMBCommunication.I().send(commandW);
    }

    /**
     * ヘッドを移動範囲の中央へ動かす
     */
    public static void distance() throws MBTimeOutException {
        // Half of each span gives ratios of 0.5 in movePinTo, so the head moves to the middle of
        // the range.
        float x = Glb.I().machineModelManager.getValue().getParameter().getHeadMovingSpanX() / 2.0f;
        float y = Glb.I().machineModelManager.getValue().getParameter().getHeadMovingSpanY() / 2.0f;

        movePinTo(x, y);
    }

    /**
     * マーキングヘッドを動かす処理
     *
     * @param x x座標[mm]
     * @param y y座標[mm]
     */
    public static void movePinTo(float x, float y) throws MBTimeOutException {
        try {
            float ratioX = x / Glb.I().machineModelManager.getValue().getParameter().getHeadMovingSpanX();
            float ratioY = y / Glb.I().machineModelManager.getValue().getParameter().getHeadMovingSpanY();

            // Clamps each ratio to the range 0 to 1, so targets outside the span stop at its
            // edges. For example, x = 150 on a 100 mm span gives a ratio of 1.
            if (1.0f < ratioX) { ratioX = 1.0f; }
            if (1.0f < ratioY) { ratioY = 1.0f; }
            if (ratioX < 0) { ratioX = 0; }
            if (ratioY < 0) { ratioY = 0; }

            // Converts the ratio to pulses. With a 100 mm span and 10000 pulses, x = 25 gives 0.25
            // * 10000 = 2500.
            int sentvalueX = (int) (Glb.I().machineModelManager.getValue().getParameter().getHeadMovingPulseX() * ratioX);
            int sentvalueY = (int) (Glb.I().machineModelManager.getValue().getParameter().getHeadMovingPulseY() * ratioY);
            // The speed word depends only on the X pulse count. With 10000 pulses it is 750000 /
            // 10000 = 75.
            int pulse = (int) (750000f / Glb.I().machineModelManager.getValue().getParameter().getHeadMovingPulseX());
            setPinMovingOption(sentvalueX, sentvalueY, (char) pulse);
            // If this sleep is interrupted, the start command is not sent and the method returns
            // normally.
            Thread.sleep(10);
            startPinMoving();
        } catch (InterruptedException ignored) {
        }
    }

    /**
     * 打刻開始処理
     */
    public static void startMarking() throws MBTimeOutException {
        GlobalMBCommunication.I().send(new MBCmdW("打刻開始", (byte) 68, 0x5b, new byte[]{0x0, 0x1}));
    }

    /**
     * 打刻開始命令をクリア
     */
    public static void clearMarking() throws MBTimeOutException {
        // Writes 0 to D[91], the same word that startMarking sets to 1.
        GlobalMBCommunication.I().send(new MBCmdW("打刻開始命令をクリア", (byte) 68, 0x5b, new byte[]{0x0, 0x0}));
    }

    /**
     * 途中中止処理での停止通過をリセット
     *
     * @throws MBTimeOutException
     */
    public static void clearPausingFlag1() throws MBTimeOutException {
        // The three pausing flags sit at D[216], D[218] and D[219]. Each method zeros one of them.
        GlobalMBCommunication.I().send(new MBCmdW("途中停止フラグのリセット[その１]", (byte) 68, 0xd8, new byte[]{0x0, 0x0}));
    }

    /**
     * 途中中止処理での停止通過をリセット
     *
     * @throws MBTimeOutException
     */
    public static void clearPausingFlag2() throws MBTimeOutException {
        GlobalMBCommunication.I().send(new MBCmdW("途中停止フラグのリセット[その２]", (byte) 68, 0xda, new byte[]{0x0, 0x0}));
    }

    /**
     * 途中中止処理での停止通過をリセット
     *
     * @throws MBTimeOutException
     */
    public static void clearPausingFlag3() throws MBTimeOutException {
        GlobalMBCommunication.I().send(new MBCmdW("途中停止フラグのリセット[その３]", (byte) 68, 0xdb, new byte[]{0x0, 0x0}));
    }

    /**
     * ヘッド上でのスタートに対応した設定をする
     */
    public static void enableMarkingRestartWithButtonOnHead() throws MBTimeOutException {
        GlobalMBCommunication.I().send(new MBCmdW("MBモード時の本体ボタンによる打刻再開を可能にする ... D[19]=0", (byte) 68, 0x13, new byte[]{0x0, 0x0}));
    }

    /**
     * 打刻ファイル番号をセットする
     *
     * @param fileNumber
     */
    public static void setRemoteMarkingFileNo(int fileNumber) throws MBTimeOutException {
        String tag = "打刻ファイル番号" + fileNumber + "をセット ... D[94]=" + fileNumber;
        // Writes the number to D[94] without the +1 used by setStartIndexOfLoadingFileFromSDCard.
        GlobalMBCommunication.I().send(new MBCmdW(tag, (byte) 68, 0x5e, CastUtl.toBytes((char) fileNumber)));
    }

    /**
     * PCからの打刻ファイルマーキング用フラグを設定する
     */
    public static void setPCFileMarkingFlagToExecFileNumberArea() throws MBTimeOutException {
        // 999 in D[94] marks PC marking mode rather than a stored file number.
        // clearExecFileNumberArea writes 0 to the same word.
        int fileNumber = 999;
        GlobalMBCommunication.I().send(new MBCmdW("打刻ファイル番号" + fileNumber + "をセット（PC打刻モードにする） ... D[94]=" + fileNumber, (byte) 68, 0x5e, CastUtl.toBytes((char) fileNumber)));
    }

    /**
     * マーキングを実行するファイルフラグをクリア
     *
     * @throws MBTimeOutException
     */
    public static void clearExecFileNumberArea() throws MBTimeOutException {
        GlobalMBCommunication.I().send(new MBCmdW("打刻ファイル番号をクリア ... D[94]=" + 0, (byte) 68, 0x5e, CastUtl.toBytes((char) 0)));
    }

    /**
     * 機種番号設定
     * @param value
     * @throws MBTimeOutException
     */
    public static void setMachineModel(MachineModel value) throws MBTimeOutException {
        String tag = "機種番号およびBSDフラグをセット ... " + value.toLabel();
        try {
            // Writes the model number to R[29] as 16 bits. If the 100 ms sleep is interrupted, the
            // R[28] write is skipped and only a stack trace is printed.
            GlobalMBCommunication.I().send(new MBCmdW(tag, (byte) 82, 0x1d, CastUtl.toBytes((char) value.getNumber())));
            Thread.sleep(100);
            setMachineModelNo_toSDCard();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    //endregion ※マーキング関連

    //region ■DebugModeでの使用■
    /**
     * 現在の打刻ファイルを設定する
     *
     * @return 設定に失敗した場合はfalse
     * @throws MBTimeOutException
     */
    public static boolean setCurrentMarkingFile(MBFile mbFile) throws MBTimeOutException {
        if (mbFile == null || mbFile.isEmpty()) {
            return false;
        }
        // As in setFileToSDCard, this index grows only for fields with data, so slots stay packed.
        int fieldIndex = 0;

        //現在のフィールド数を設定
        setNumofFieldOfCurrentMarkingFile(numofFieldWithData(mbFile));
        SysUtl.sleep(10);

        //フィールドデータを設定
        for (MBField mbField : mbFile.getMbFields()) {
            byte[] mBDataBytes = mbField.getMBDataBytes();
            if (mBDataBytes == null) {
                continue;
            }
            setFieldOfCurrentMarkingFile(fieldIndex, mBDataBytes);
            SysUtl.sleep(30);

            fieldIndex++;
        }

        //実行準備完了
        return true;
    }

    /**
     * Only fields with data are written, so only they count.
     */
    private static byte numofFieldWithData(MBFile mbFile) {
        int numofField = 0;
        // Counts each field whose data is not null. The (byte) cast wraps counts above 127: 200
        // becomes -56.
        for (MBField mbField : mbFile.getMbFields()) if (mbField.getMBDataBytes() != null) numofField++;
        return (byte) numofField;
    }

    /**
     * 最新ファイルの担当するフィールドのデータを設定する
     *
     * @param fieldIndex フィールド番号
     * @param value      フィールドデータ always size 88
     */
    private static void setFieldOfCurrentMarkingFile(int fieldIndex, byte[] value) throws MBTimeOutException {
        String tag = "フィールド[" + fieldIndex + "]書き込み";
        // Slots 0 to 50 only. The count in R[9999] still includes fields dropped here.
        if (51 <= fieldIndex) {
            return;
        }
        // Each field takes 88 steps, so field 2 starts at 10000 + 2 * 88 = 10176.
        GlobalMBCommunication.I().send(new MBCmdW(tag, (byte) 82, 10000 + (fieldIndex * 88), value));
    }

    /**
     * 最新ファイルの担当フィールド数をセットする
     *
     * @param fieldNum
     */
    public static void setNumofFieldOfCurrentMarkingFile(byte fieldNum) throws MBTimeOutException {
        String tag = "最新ファイルのフィールド数[" + fieldNum + "]セット";
        GlobalMBCommunication.I().send(new MBCmdW(tag, (byte) 82, 9999, new byte[]{0x0, fieldNum}));
    }

    /**
     * PC打刻モードでファイルをセットする
     */
    public static void setFileWithPCMarkingMode(MBFile mbFile) throws MBTimeOutException {
        // Fixed order: marking mode 0, alarm reset, pause reset, file data, then the 999 flag. The
        // result of setCurrentMarkingFile is not checked, so for a null or empty file the flag is
        // still written.
        setMarkingMode((byte) 0);
        SysUtl.sleep(20);
        initAlarm();
        SysUtl.sleep(20);
        resetPausingStatus();
        SysUtl.sleep(20);
        setCurrentMarkingFile(mbFile);
        SysUtl.sleep(20);
        setPCFileMarkingFlagToExecFileNumberArea();
        SysUtl.sleep(50);
    }
    //endregion ※DebugModeでの使用

    //region ■その他■
    /**
     * 打刻モードをセットする
     *
     * @param markingFileIndex 打刻モード
     * @throws MBTimeOutException
     */
    public static void setMarkingMode(byte markingFileIndex) throws MBTimeOutException {
        // Writes one byte to C[41]. setFileWithPCMarkingMode passes 0.
        GlobalMBCommunication.I().send(new MBCmdW("打刻モードセット", (byte) 67, 0x29, markingFileIndex));
    }

    /**
     * アラームをリセットする
     */
    public static void initAlarm() throws MBTimeOutException {
        // Zeros D[11].
        GlobalMBCommunication.I().send(new MBCmdW("アラームをリセット", (byte) 68, 0xb, new byte[]{0x0, 0x0}));
    }

    /**
     * MBファイルのマーキングモードを設定する
     * <p>
     * 手順
     * D[98] ← modeIndex、D[99] ← 0 をセット
     * 読み出した値が modeIndex と一致するまで最大3回繰り返す
     * D[120] ← 0xb をセットしてSDカードへ反映
     */
    public static void setMBModeFileMarkingFile(int modeIndex) throws MBTimeOutException {
        String tag;
        MBCmdW commandW;
        int processCount;

        //１：指定したmodeIndexにセットする
        processCount = 0;
        // Reads before each attempt and stops when D[98] already equals modeIndex. This allows up
        // to 4 reads and 3 writes. If the value never matches, the loop still ends after the third
        // write.
        while (true) {
            int currentModeIndex= MBCmdRFactory.getMbModeFileMarkingFileNo();
            if (currentModeIndex == modeIndex) {
                break;
            }

            if (3 <= processCount ) {
                break;
            }
            processCount++;

            tag = String.format("MBモードファイルマーキングの対象ファイルをセット：%d（%d回目）", modeIndex, processCount);
            commandW = new MBCmdW(
                    tag,
                    (byte) 68, 0x62, CastUtl.toBytes((char) modeIndex));
            GlobalMBCommunication.I().send(commandW);
            SysUtl.sleep(10);

            //D[99]をクリア
            commandW = new MBCmdW(
                    tag,
                    (byte) 68, 0x63, CastUtl.toBytes((char) 0));
            GlobalMBCommunication.I().send(commandW);
            SysUtl.sleep(10);
        }

        //２：SDカードにセットする
        {
            final String WORD_FILENUMBER_SAVE_MIRROR = "MBモードファイルマーキングの対象ファイルをSDカードにセット：" + modeIndex;
            MBCmdW mbCmdW = new MBCmdW(
                    WORD_FILENUMBER_SAVE_MIRROR,
                    (byte) 68, 120,
                    CastUtl.toBytes((char) 0xb));
            GlobalMBCommunication.I().send(mbCmdW);
            SysUtl.sleep(200);
            MBCmdRFactory.waitToFinish_D120();
        }

        SysUtl.sleep(10);
    }

    /**
     * MBモードのファイルマーキング設定をクリアする
     *
     * @throws MBTimeOutException
     */
    public static void clearMBModeFileMarkingFile() throws MBTimeOutException {
        // Clears D[94] first, then sets the marking file to 0, which runs the full retry and save
        // sequence.
        clearExecFileNumberArea();
        SysUtl.sleep(10);
        setMBModeFileMarkingFile(0);
    }
    //endregion ※その他
}
