/*
 * Builds a framed read or write command for one device memory sector. getCommandList assembles the
 * frame in order: a header (three SYN, STX, ADR, frame number), the data-sector length, the data
 * sector itself, and a footer of ETX plus a checksum. The data sector holds the mode, sector id,
 * start address, unit count and payload. The frame number appears in both the header and the
 * checksum, so setFrameNo must be called before the frame is built; toGCRequest sends only the
 * data sector instead. Subclasses such as MBCmdW adjust the per-sector unit size that turns
 * payload length into the unit count.
 */
package jp.co.lordarel.sketchbook2.touch.business.entities.communications.commands;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import jp.co.lordarel.sketchbook2.touch.business.utilities.CastUtl;
import jp.ne.gardatia.gatling.shell.messages.GSRequest;

/**
 * 通信コマンドの単位ユニット
 */
public abstract class MBCmdUnit {
    public static final String TAG = "MBCmdUnit";

    protected static final byte SYN = 0x16;
    protected static final byte STX = 0x02;
    protected static final byte ADR = (byte) 0xFF;
    protected static final byte ETX = 0x03;
    protected static final byte MODE_W = 0x57;                     // ‘W’:設定書き込み
    protected static final byte MODE_R = 0x52;                     // ‘R’:設定読み出し

    public final static byte ID_T = 0x54; // ‘T’
    public final static byte ID_L = 0x4C; // ‘L’
    public final static byte ID_D = 0x44; // ‘D’
    public final static byte ID_C = 0x43; // ‘C’
    public final static byte ID_F = 0x46; // ‘F’
    public final static byte ID_R = 0x52; // ‘R’

    /**
     * Label used by toGCRequest and logStr.
     */
    protected String cmdTAG = "none";

    protected volatile byte frameNo = 0x00;
    protected byte mode = 0x00;
    protected byte sectorId = 0x00;
    protected int addr = 0x0000;
    /**
     * Payload length measured in sector units, not bytes; set by initDataValueSize.
     */
    protected int dataValueSize = 0x00;
    protected ArrayList<Byte> values = null;

    /**
     * コンストラクタ
     * @param _TAG コマンドID文字列
     * @param _mode　モード(R / W)
     * @param _SID セクターID
     * @param _addr アドレス　開始位置
     * @param values 読み込みもしくは書き込みするデータのバイトデータ
     */
    public MBCmdUnit(String _TAG, byte _mode, byte _SID, int _addr, ArrayList<Byte> values) {

        cmdTAG = _TAG;
        mode = _mode;
        sectorId = _SID;
        addr = _addr;
        this.values = values;

        // getDataUnitSize is dispatched to the subclass override here, even though the subclass
        // constructor body has not run yet. For MBCmdW this means the count comes from the values
        // as passed in, before its sector 'C' expansion.
        initDataValueSize();
    }

    public MBCmdUnit(String _TAG, byte _mode, byte _SID, int _addr, byte[] bytes) {
        this(_TAG, _mode, _SID, _addr, CastUtl.toByteList(bytes));
    }

    //
    //  Accessor
    //

    public int getAddressInSector() { return addr; }

    public byte getSectorId() {
        return sectorId;
    }

    /**
     * @return 自身をコマンドリストに展開して返す
     */
    public ArrayList<Byte> getCommandList() {
        ArrayList<Byte> commandList = new ArrayList<Byte>();
        commandList.addAll(getHeader());
        // The data sector is built once, and the same list feeds the length field, the body and
        // the checksum, so all three agree.
        ArrayList<Byte> dataSector = getDataSector();
        commandList.addAll(getDataSectorSize(dataSector));
        commandList.addAll(dataSector);
        commandList.addAll(getFooter(dataSector));

        return commandList;
    }

    public byte[] getCommand() {
        return CastUtl.toByteArray(getCommandList());
    }

    public GSRequest toGCRequest() {
        // dataSector の byte[]化
        ArrayList<Byte> ds = getDataSector();
        byte[] buf = new byte[ds.size()];
        for(int i = 0; i < ds.size(); i++) {
            buf[i] = ds.get(i).byteValue();
        }

        // Only the data sector is wrapped; the header, length and footer are left out.
        return new GSRequest(cmdTAG, ByteBuffer.wrap(buf));
    }

    /**
     * @return 自身をデータセクターリストに展開して返す
     * Protocol : MODE＋セクター名＋開始アドレス＋データサイズ＋データ
     */
    protected ArrayList<Byte> getDataSector() {
        ArrayList<Byte> components = new ArrayList<Byte>();

        // Protocol : MODE
        components.add(mode);

        // Protocol : セクター名
        components.add(sectorId);

        // Protocol : 開始アドレス
        components.addAll(CastUtl.toBytes(addr));

        // Protocol : データサイズ
        components.addAll(CastUtl.toBytes((char) dataValueSize));

        // Protocol : データ
        if (values != null) {
            // A null payload sends no data bytes and a unit count of 0.
            components.addAll(values);
        }

        return components;
    }

    /**
     * @return SYN＋STX＋ADR＋FrameNo
     */
    public ArrayList<Byte> getHeader() {
        ArrayList<Byte> header = new ArrayList<Byte>();

        // SYN
        header.add(SYN);
        header.add(SYN);
        header.add(SYN);

        // STX
        header.add(STX);

        // Address
        header.add(ADR);

        // FrameNo
        header.add((frameNo));

        return header;
    }

    /**
     * @param dataSection データセクター
     * @return　ETX＋CheckSum
     */
    protected ArrayList<Byte> getFooter(ArrayList<Byte> dataSection) {
        ArrayList<Byte> footer = new ArrayList<Byte>();

        // ETX
        footer.add(ETX);

        // CheckSum
        footer.add(getCheckSum(dataSection));

        return footer;
    }

    /**
     * @param dataSection データセクター
     * @return 引数（データセクター）を用いたチェックサムを返す
     */
    protected byte getCheckSum(ArrayList<Byte> dataSection) {
        byte CMD_LFT = ETX;
        // The sum starts at the frame number plus one and accumulates in a byte, so it wraps
        // modulo 256; for example, 0x7F plus 0x02 gives 0x81.
        byte checkSum = (byte) (1 + (frameNo));  // Frame No

        // データセクター長
        ArrayList<Byte> bs = getDataSectorSize(dataSection);
        // The sum covers the length bytes and the data sector and ends with ETX; the header's SYN,
        // STX and ADR bytes are not included.
        for (Byte b : bs) {
            checkSum += b;
        }

        // データセクター
        for (Byte b : dataSection) {
            checkSum += b;
        }

        checkSum += CMD_LFT;
        return checkSum;
    }

    protected  ArrayList<Byte> getDataSectorSize(ArrayList<Byte> dataSector) {
        return CastUtl.toBytes((char) dataSector.size());
    }

    protected void initDataValueSize() {
        dataValueSize = 0x00;
        if (values == null) return;

        // Integer division drops a partial unit: 8 bytes in sector 'F' give 2 units, and 7 bytes
        // give 1.
        dataValueSize = values.size() / getDataUnitSize();
    }

    public int dataUnitSize(){
        int unit;

        // MBCmdW does not override this method. For an unlisted sector in MBCmdW it therefore
        // returns 1, where getDataUnitSize returns 2.
        if (sectorId == ID_R || sectorId == ID_D || sectorId == ID_T) {
            unit = 2;
        } else if (sectorId == ID_F || sectorId == ID_L) {
            unit = 4;
        } else {
            unit = 1; // default
        }

        return unit;
    }

    protected int getDataUnitSize() {
        int unit;

        // Sectors R, D and T count 2 bytes per unit, F and L count 4, and any other sector counts
        // 1.
        if (sectorId == ID_R ||
                sectorId == ID_D ||
                sectorId == ID_T) {
            unit = 2;
        } else if (sectorId == ID_F || sectorId == ID_L) {
            unit = 4;
        } else {
            unit = 1; // default
        }

        return unit;
    }

    public void setFrameNo(byte no) {
        // The field is volatile, so a number set on another thread is seen the next time the
        // header and checksum are built.
        frameNo = no;
    }

    public byte getFrameNo() {
        return frameNo;
    }

    public String logStr() {
        return String.format("【%s】, frm: %d, mode:%d, sector:%d, addr:%d",
                getCmdTAG(), frameNo, mode, sectorId, addr);
    }

    public String getCmdTAG() {
        return cmdTAG;
    }
}
