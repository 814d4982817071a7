/*
 * Converts one drawing element (text, barcode or shape parameters) between three forms: a
 * Properties map, a fixed 176-byte binary record, and public fields. Either constructor fills the
 * fields and then calls updateDataType, which picks a figure type from the mode bits when none was
 * supplied. toByteList and toByteArray write the same binary layout that the byte constructor
 * reads, and clone relies on that round trip. toSaveData writes the keys that the Properties
 * constructor reads. Callers should check ok, because toByteList, toByteArray and log do nothing
 * useful when it is false.
 */
package jp.co.lordarel.sketchbook2.touch.business.entities;

import android.util.Log;

import com.google.common.base.Strings;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Properties;

import jp.co.lordarel.sketchbook2.touch.business.utilities.CastUtl;
import jp.co.lordarel.sketchbook2.touch.business.utilities.ParamUtl;

public class MBData {

    public static final String TAG = "MBData";

    /**
     * Offset of the type byte in the binary record: 104 text bytes, 4 two-byte values, 7 floats, 4
     * two-byte values, 1 flag byte, 5 link bytes, 2 single bytes and the 2-byte zDepth add up to
     * 158.
     */
    public static final int FIG_TYPE_INDEX = 158;
    /**
     * Each link takes one byte in the record, so the links occupy offsets 149 to 153.
     */
    public static final int NUM_OF_LINK = 5;
    /**
     * Each spare value is written as two bytes, so the spares take the last 16 bytes of the record
     * (offsets 160 to 175).
     */
    public static final int NUM_OF_SPARE = 8;

    /*** 文字データ領域のバイト数 */
    private static final int TEXT_AREA_SIZE = 104;
    /**
     * Field widths in bytes, used to advance the read offset and to match what toByteList writes.
     */
    private static final int CHAR_LEN_2 = 2;
    private static final int FLOAT_LEN_4 = 4;
    private static final int BYTE_LEN = 1;

    /*** 正常にデータ解析できたか */
    public boolean ok = false;

    public String text = "";    // 文字データ

    public int textSize = 0;    // 文字数

    public int mode = 0;        // 文字属性など

    /**
     * Only the byte constructor sets this. The Properties path never reads or writes it.
     */
    public int prmFl = 0;       // データが有効か、ディテールは設定済みかなど

    public int id = 0;          // 固有のNo.

    public float x = 0;    // Ｘ座標

    public float y = 0;    // Ｙ座標

    public float height = 0;    // 高さ

    public float pitch = 0;    // 文字間隔

    public float aspect = 0;    // アスペクト比

    public float angle = 0;    // 傾斜角度

    /**
     * For type 12, this field holds ArcCenterY and angle holds ArcCenterX, in both Properties
     * directions.
     */
    public float arcRadius = 0;

    public int speed = 0;    // 速度

    public int density = 0;    // 密度（輝度）

    public int power = 0;        // パワー

    public int hostVersion = 0x2405;     // Sketchbookバージョン

    public byte linkFlug = 0;    // フィードパスのリンクのオン/オフFLAG

    public byte[] links = new byte[NUM_OF_LINK]; // フィードパスのリンクフラグ

    public byte optionSw = 0;    // オプション機能設定値

    public byte serialNo = 0;    // 連番設定番号

    public int zDepth = 0;     // ｚの深さ

    /**
     * -1 means not yet classified. Values of 0 or below are recomputed by updateDataType.
     */
    public byte type = -1;        // 図形の種類

    public byte basePoint = 0;    // 基準点

    public int[] spare = new int[NUM_OF_SPARE];

    /**
     * Builds the element from key/value pairs. Each ParamUtl lookup that yields null leaves that
     * field at its default, so a partial map is accepted.
     */
    public MBData(Properties property) {

        // With a null map, ok stays false, so toByteList and toByteArray later return null.
        if (null == property) {
            return;
        }

        // Only ddorg is read, not dd. textSize counts UTF-16 chars here, not bytes.
        String originalText = ParamUtl.strValue("ddorg", property);
        if (null != originalText) {
            this.text = originalText;

            this.textSize = originalText.length();
        }

        // mode is stored as a hex string, for example "0x00008020" as written by toSaveData, and
        // is decoded before updateDataType reads its bits.
        String linkHex = ParamUtl.strValue("mode", property);
        Integer result = CastUtl.decodeHexToInt(linkHex);

        if (null != result) {

            this.mode = result;
            Log.d(this.toString(), "mode:" + result);
        }

        Integer convInt;

        convInt = ParamUtl.intValue("ID", property);
        if (null != convInt) {
            this.id = convInt;
        }
        Float convFloat;

        convFloat = ParamUtl.floatValue("X", property);
        if (null != convFloat) {
            this.x = convFloat;
        }

        convFloat = ParamUtl.floatValue("Y", property);
        if (null != convFloat) {
            this.y = convFloat;
        }

        convFloat = ParamUtl.floatValue("Ht", property);
        if (null != convFloat) {
            this.height = convFloat;
        }

        convFloat = ParamUtl.floatValue("Pitch", property);
        if (null != convFloat) {
            this.pitch = convFloat;
        }

        convFloat = ParamUtl.floatValue("Aspect", property);
        if (null != convFloat) {
            this.aspect = convFloat;
        }

        convFloat = ParamUtl.floatValue("Angle", property);
        if (null != convFloat) {
            this.angle = convFloat;
        }

        convFloat = ParamUtl.floatValue("Radius", property);
        if (null != convFloat) {
            this.arcRadius = convFloat;
        }

        Byte convByte;

        // A positive Type given here is kept by updateDataType. Zero or negative is replaced by
        // the classification from mode.
        convByte = ParamUtl.byteValue("Type", property);
        if (null != convByte) {
            this.type = convByte;
        }

        convInt = ParamUtl.intValue("Speed", property);
        if (null != convInt) {
            this.speed = convInt;
        }

        convInt = ParamUtl.intValue("Power", property);
        if (null != convInt) {
            this.power = convInt;
        }

        convInt = ParamUtl.intValue("Host_Version", property);
        if (null != convInt) {
            this.hostVersion = convInt;
        }

        // The mere presence of FlNm resets linkFlug to 0. A FldLnkFlg value read just below
        // overrides that reset.
        String strValue = ParamUtl.strValue("FlNm", property);
        if (strValue != null) {

            this.linkFlug = 0x00;
            strValue.contains("5x7");
        }

        convByte = ParamUtl.byteValue("FldLnkFlg", property);
        if (null != convByte) {
            this.linkFlug = convByte;
        }

        Byte fieldLink1 = ParamUtl.byteValue("FldLnk1", property);
        Byte fieldLink2 = ParamUtl.byteValue("FldLnk2", property);
        Byte fieldLink3 = ParamUtl.byteValue("FldLnk3", property);
        Byte fieldLink4 = ParamUtl.byteValue("FldLnk4", property);
        Byte fieldLink5 = ParamUtl.byteValue("FldLnk5", property);
        if (fieldLink1 != null) {
            this.links[0] = fieldLink1;
        }
        if (fieldLink2 != null) {
            this.links[1] = fieldLink2;
        }
        if (fieldLink3 != null) {
            this.links[2] = fieldLink3;
        }
        if (fieldLink4 != null) {
            this.links[3] = fieldLink4;
        }
        if (fieldLink5 != null) {
            this.links[4] = fieldLink5;
        }

        convByte = ParamUtl.byteValue("RectSw", property);
        if (null != convByte) {
            this.optionSw = convByte;
        }

        convByte = ParamUtl.byteValue("SerStNo", property);
        if (null != convByte) {
            this.serialNo = convByte;
        }

        convByte = ParamUtl.byteValue("KijyunPoint",property);
        if(null != convByte) {
            this.basePoint = convByte;
        }

        // Must run after mode, text, pitch, y, height, x and aspect are set, because the
        // classification reads all of them.
        updateDataType();

        // updateDataType never assigns 12, so this branch only runs when the Type key supplied 12.
        // The arc centre then overwrites angle and arcRadius.
        if (this.type == 12) {

            convFloat = ParamUtl.floatValue("ArcCenterX", property);
            if (null != convFloat) {
                this.angle = convFloat;
            }

            convFloat = ParamUtl.floatValue("ArcCenterY", property);
            if (null != convFloat) {
                this.arcRadius = convFloat;
            }
        }

        // Set even when every key was missing, so an element built from an empty map serialises
        // all defaults.
        this.ok = true;

        Log.d(TAG, property.toString());
    }

    /*** コンストラクタバイトデータ */
    public MBData(byte[] srcData) {

        /*** フィールドの最小バイト長 */
        final int FIELD_ELM_LENGTH = 176;

        // A null array leaves ok false and every field at its default. clone relies on this when
        // the source element is not ok.
        if (null == srcData) {
            return;
        }

        // Bytes beyond offset 176 are not read.
        if (FIELD_ELM_LENGTH > srcData.length) {
            throw new IllegalArgumentException("field size must be >= 88*2 [byte]");
        }

        // 文字数は文字データ領域の直後にある
        int convIdx = TEXT_AREA_SIZE;
        // The 2-byte count at offset 104 is a character count. Each character takes a 2-byte slot
        // in the text area, so only count*2 bytes (at most 104) are decoded.
        this.textSize = CastUtl.convBytes(srcData, CHAR_LEN_2, convIdx).getChar();
        Log.d(TAG, "文字数：" + this.textSize);

        String singleByteText = "";


        try { // 文字データはWindows-31jで解読

            StringBuffer sb = new StringBuffer();
            int roopEnd = TEXT_AREA_SIZE;
            if (roopEnd > (this.textSize * 2)) {
                roopEnd = this.textSize * 2;
            }
            // Steps two bytes per pass, because the extra i++ at the end of the body advances past
            // the pair's second byte.
            for (int i = 0; i < roopEnd; i++) {

                byte[] b = new byte[2];

                b[0] = srcData[i];
                b[1] = srcData[i + 1];

                // A pair with a zero first byte holds a single-byte character in its second byte,
                // for example 00 41 decodes to "A". A pair whose second byte is zero contributes
                // nothing. A pair with both bytes nonzero is decoded as one two-byte Windows-31j
                // character.
                if (b[0] == 0x0 || b[1] == 0x0) {
                    if (b[1] != 0) {
                        byte[] lowByte = { srcData[i + 1] };
                        sb.append(new String(lowByte, "Windows-31j"));
                    }
                }
                else {
                    sb.append(new String(b, "Windows-31j"));
                }
                i++;
            }

            this.text = sb.toString();

            // 1バイト文字として読んだ文字列（バーコード用）
            int iRoopEnd = 8 * 20;
            // Reads the first textSize bytes one at a time and skips zeros. Barcode text is
            // written one byte per character, for example 31 32 33 with count 3. The pair decoding
            // above would misread that, giving a two-byte character for (31,32) and skipping
            // (33,00), while this pass yields "123".
            if (iRoopEnd > this.textSize) {
                iRoopEnd =  this.textSize;
            }
            StringBuffer singleByteSb = new StringBuffer();

            for (int i = 0; i < iRoopEnd; i++) {
                byte[] oneByte = new byte[1];
                oneByte[0] = srcData[i];

                if (oneByte[0] != 0x0) {

                    String oneChar = new String(oneByte, "Windows-31j");
                    singleByteSb.append(oneChar);

                }

                Log.d(TAG, String.format("----- : %d (%s)", srcData[i] , singleByteSb.toString() ));
            }

            singleByteText = singleByteSb.toString();

        } catch (UnsupportedEncodingException e) {
        }

        // The header count is replaced by the decoded length, which can be smaller when pairs were
        // skipped.
        this.textSize = this.text.length();

        // Moves past the count to offset 106. Every following read advances convIdx by exactly the
        // width it consumed, so the order of these reads defines the layout.
        convIdx += CHAR_LEN_2;

        this.mode = CastUtl.convBytes(srcData, CHAR_LEN_2, convIdx).getChar();
        convIdx += CHAR_LEN_2;

        this.prmFl = CastUtl.convBytes(srcData, CHAR_LEN_2, convIdx).getChar();
        convIdx += CHAR_LEN_2;

        this.id = CastUtl.convBytes(srcData, CHAR_LEN_2, convIdx).getChar();
        convIdx += CHAR_LEN_2;

        // The seven floats occupy offsets 112 to 139.
        this.x = CastUtl.convBytes(srcData, FLOAT_LEN_4, convIdx).getFloat();
        convIdx += FLOAT_LEN_4;

        this.y = CastUtl.convBytes(srcData, FLOAT_LEN_4, convIdx).getFloat();
        convIdx += FLOAT_LEN_4;

        this.height = CastUtl.convBytes(srcData, FLOAT_LEN_4, convIdx).getFloat();
        convIdx += FLOAT_LEN_4;

        this.pitch = CastUtl.convBytes(srcData, FLOAT_LEN_4, convIdx).getFloat();
        convIdx += FLOAT_LEN_4;

        this.aspect = CastUtl.convBytes(srcData, FLOAT_LEN_4, convIdx).getFloat();
        convIdx += FLOAT_LEN_4;

        this.angle = CastUtl.convBytes(srcData, FLOAT_LEN_4, convIdx).getFloat();
        convIdx += FLOAT_LEN_4;

        this.arcRadius = CastUtl.convBytes(srcData, FLOAT_LEN_4, convIdx).getFloat();
        convIdx += FLOAT_LEN_4;

        this.speed = CastUtl.convBytes(srcData, CHAR_LEN_2, convIdx).getChar();
        convIdx += CHAR_LEN_2;

        this.density = CastUtl.convBytes(srcData, CHAR_LEN_2, convIdx).getChar();
        convIdx += CHAR_LEN_2;

        this.power = CastUtl.convBytes(srcData, CHAR_LEN_2, convIdx).getChar();
        convIdx += CHAR_LEN_2;

        this.hostVersion = CastUtl.convBytes(srcData, CHAR_LEN_2, convIdx).getChar();
        convIdx += CHAR_LEN_2;

        // Single bytes from offset 148: link flag, five links, option switch and serial number,
        // followed by the 2-byte zDepth at 156.
        this.linkFlug = srcData[convIdx];
        convIdx += BYTE_LEN;

        for (int i = 0; i < NUM_OF_LINK; i++) {
            this.links[i] = srcData[convIdx];
            convIdx += BYTE_LEN;
        }

        this.optionSw = srcData[convIdx];
        convIdx += BYTE_LEN;

        this.serialNo = srcData[convIdx];
        convIdx += BYTE_LEN;

        this.zDepth = CastUtl.convBytes(srcData, CHAR_LEN_2, convIdx).getChar();
        convIdx += CHAR_LEN_2;

        // Offset 158, the same position as FIG_TYPE_INDEX.
        this.type = srcData[convIdx];
        convIdx += BYTE_LEN;

        this.basePoint = srcData[convIdx];
        convIdx += BYTE_LEN;

        // After the loop, convIdx is 176, which matches the minimum length checked above.
        for (int i = 0; i < NUM_OF_SPARE; i++) {
            this.spare[i] = CastUtl.convBytes(srcData, CHAR_LEN_2, convIdx).getChar();
            convIdx += CHAR_LEN_2;
        }

        this.ok = true;

        // Runs only after all fields are read, because mode, aspect and the coordinates feed the
        // classification.
        updateDataType();

        // Checked after updateDataType, because a type of 0 or less in the record can become 5 or
        // 6 from the mode bits 0x400 or 0x800.
        if (0x06 == this.type || 0x05 == this.type) {
            this.text = Strings.nullToEmpty(singleByteText);

            this.textSize = this.text.length();

            Log.d(TAG, String.format("バーコードのため、1バイト文字を採用：%s：%d文字", this.text, this.text.length()));
        }

        this.log();
    }

    /*** 図形の種別の補正 */
    private void updateDataType() {

        // A positive type is final. Otherwise the type is derived from text and mode, and the
        // first matching mode bit in the order below wins.
        if (this.type > 0) {

            // 何かもっているならそのまま返す
            return;
        }
        this.type = -1;

        // With floats, a zero denominator yields Infinity or NaN instead of an exception, and the
        // int cast turns these into Integer.MAX_VALUE or 0.
        int calc = 999;
        try {

            // Example: pitch 30, y 10, height 40, x 20 gives |20| / |20| * 100 = 100. An aspect of
            // 100 then makes type 13 when bit 0x8000 is set.
            calc = (int) (Math.abs(this.pitch - this.y) / Math.abs(this.height - this.x) * 100.0F);

        } catch (Exception e) {
        }

        // Non-empty text gives type 0 as the fallback. Any matching mode bit below overrides it.
        if (null != text && 0 < text.length()) {
            this.type = 0;
        }

        // Example: mode 0x820 has both 0x20 and 0x800 set, but returns type 1 here before the
        // barcode bit is tested.
        if ((this.mode & 0x20) != 0) {
            this.type = 1;
            return;
        }

        if ((this.mode & 0x40) != 0) {
            this.type = 2;
            return;
        }

        if ((this.mode & 0x200) != 0) {
            this.type = 14;
            return;
        }

        // バーコード
        if ((this.mode & 0x800) != 0) {
            this.type = 6;
            return;
        }

        // バーコード
        if ((this.mode & 0x400) != 0) {
            this.type = 5;
            return;
        }

        // An aspect of exactly -100 means type 11. Otherwise the aspect must equal the truncated
        // ratio calc to give type 13. If neither holds, the type stays at 0 or -1 as set above.
        if ((this.mode & 0x8000) != 0) {
            if (this.aspect == -100){
                this.type = 11;
                return;
            }else if (calc == (int) this.aspect) {

                this.type = 13;
            }
        }
    }

    /*** ＭｂＤａｔａをバイトリストに変換 */
    public ArrayList<Byte> toByteList() {

        // Elements that never parsed successfully produce no record.
        if (!this.ok) {
            return null;
        }

        ArrayList<Byte> retval = new ArrayList<Byte>();

        // バーコードは1バイト文字、それ以外はWindows-31jの2バイト文字
        if (this.text != null) {
            try {
                // Barcodes keep one byte per character, the low 8 bits of each char, which matches
                // the single-byte reading in the byte constructor.
                if (0x06 == this.type || 0x05 == this.type) {

                    for (int idx = 0; idx < this.text.length(); idx++) {
                        retval.add((byte) (this.text.charAt(idx)));
                    }
                } else {
                    for (int idx = 0; idx < this.text.length(); idx++) {
                        // Each char is encoded separately in Windows-31j and passed through
                        // CastUtl before being appended to the text area.
                        retval.addAll(CastUtl.toBytes(CastUtl.bytesToChar(Character.toString(this.text.charAt(idx)).getBytes("Windows-31j"))));
                    }
                }
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, "toByteList　文字コードの変換に失敗：" + this.text);
            }
        }

        // Zero padding up to 104 bytes so that the count field lands at offset 104, where the byte
        // constructor reads it.
        for (; retval.size() < TEXT_AREA_SIZE; ) {
            retval.add((byte) 0x00);
        }

        // ------------------
        // 各メンバの詰め替え
        // ------------------

        this.textSize = Strings.nullToEmpty(this.text).length();

        // The count is recomputed from the text so that it matches what was just written. The
        // casts to char keep each value to two bytes.
        retval.addAll(CastUtl.toBytes((char) this.textSize));
        retval.addAll(CastUtl.toBytes((char) this.mode));
        retval.addAll(CastUtl.toBytes((char) this.prmFl));
        retval.addAll(CastUtl.toBytes((char) this.id));

        // The float fields follow at offsets 112 to 139, in the order the byte constructor reads
        // them.
        retval.addAll(CastUtl.toBytes((float) this.x));
        retval.addAll(CastUtl.toBytes((float) this.y));
        retval.addAll(CastUtl.toBytes((float) this.height));
        retval.addAll(CastUtl.toBytes((float) this.pitch));

        retval.addAll(CastUtl.toBytes((float) this.aspect));
        retval.addAll(CastUtl.toBytes((float) this.angle));
        retval.addAll(CastUtl.toBytes((float) this.arcRadius));

        retval.addAll(CastUtl.toBytes((char) this.speed));
        retval.addAll(CastUtl.toBytes((char) this.density));
        retval.addAll(CastUtl.toBytes((char) this.power));
        retval.addAll(CastUtl.toBytes((char) this.hostVersion));

        // Single-byte fields and zDepth follow the byte constructor's order, placing type at
        // FIG_TYPE_INDEX.
        retval.add(this.linkFlug);

        retval.addAll(CastUtl.toByteList(this.links));

        retval.add(this.optionSw);
        retval.add(this.serialNo);
        retval.addAll(CastUtl.toBytes((char) this.zDepth));
        retval.add(this.type);
        retval.add(this.basePoint);

        // Eight spares at two bytes each close the record.
        retval.addAll(CastUtl.toByteListAsChar(this.spare));

        return retval;
    }

    /**
     * Returns null when toByteList does, that is when ok is false.
     */
    public byte[] toByteArray() {

        byte[] retval = null;

        ArrayList<Byte> byteList = toByteList();

        if (null != byteList) {
            retval = CastUtl.toByteArray(byteList);
        }
        return retval;
    }

    /*** プロパティ変換 */
    public Properties toSaveData(Properties retval) {

        // With no map supplied, the full default key set is the base, and the keys below overwrite
        // it.
        if (null == retval) {
            retval = getSaveDataDefault();

        }

        // Both dd and ddorg receive the text, but the Properties constructor reads back only
        // ddorg.
        retval.put("dd", this.text);
        retval.put("ddorg", this.text);
        // Formats mode as eight hex digits, for example 0x8020 becomes "0x00008020", which the
        // Properties constructor decodes.
        retval.put("mode", String.format("0x%08x",this.mode));
        // Values are stored as boxed Integer, Float and Byte objects, not as strings.
        retval.put("ID", this.id);
        retval.put("X", this.x);
        retval.put("Y", this.y);
        retval.put("Ht", this.height);
        retval.put("Pitch", this.pitch);
        retval.put("Aspect", this.aspect);
        retval.put("Angle", this.angle);
        retval.put("Radius", this.arcRadius);
        retval.put("Speed", this.speed);
        retval.put("Power", this.power);
        retval.put("Host_Version", this.hostVersion);

        retval.put("FldLnkFlg", this.linkFlug);

        if (null != this.links
                && this.links.length >= NUM_OF_LINK) {
            retval.put("FldLnk1", this.links[0]);
            retval.put("FldLnk2", this.links[1]);
            retval.put("FldLnk3", this.links[2]);
            retval.put("FldLnk4", this.links[3]);
            retval.put("FldLnk5", this.links[4]);
        }

        retval.put("RectSw", this.optionSw);
        retval.put("SerStNo", this.serialNo);
        retval.put("Type",this.type);
        retval.put("KijyunPoint",this.basePoint);

        // Mirrors the Properties constructor: for type 12, angle and arcRadius carry the arc
        // centre.
        if(this.type == 12) {
            retval.put("ArcCenterX", this.angle);
            retval.put("ArcCenterY", this.arcRadius);
        }

        // density, prmFl, zDepth and spare are not written, so they return to their defaults after
        // a round trip through Properties.
        return retval;
    }

    /*** 属性Default変換 */
    public static Properties getSaveDataDefault() {

        // Every key gets Integer 0, except FlNm, which gets an empty string, and mode, which gets
        // its hex form "0x00000000".
        Properties property = new Properties();

        final int defaultIntValue = 0;
        final String defaultStrValue = "";

        property.put("ID", defaultIntValue);
        property.put("flg", defaultIntValue);

        property.put("X", defaultIntValue);
        property.put("Y", defaultIntValue);
        property.put("Ht", defaultIntValue);
        property.put("Pitch", defaultIntValue);
        property.put("Aspect", defaultIntValue);

        property.put("mode", String.format("0x%08x", defaultIntValue));
        property.put("Angle", defaultIntValue);
        property.put("Radius", defaultIntValue);

        property.put("Speed", defaultIntValue);
        property.put("Power", defaultIntValue);

        // dd and ddorg start as the integer 0. toSaveData replaces both with the text.
        property.put("dd", defaultIntValue);
        property.put("ddorg", defaultIntValue);

        property.put("SerStNo", defaultIntValue);
        property.put("NowSerialNo", defaultIntValue);

        property.put("ArcCenterX", defaultIntValue);
        property.put("ArcCenterY", defaultIntValue);

        property.put("FlNm", defaultStrValue);

        property.put("FldLnkFlg", defaultIntValue);

        property.put("FldLnk1", defaultIntValue);
        property.put("FldLnk2", defaultIntValue);
        property.put("FldLnk3", defaultIntValue);
        property.put("FldLnk4", defaultIntValue);
        property.put("FldLnk5", defaultIntValue);

        property.put("PauseExe", defaultIntValue);
        property.put("RectSw", defaultIntValue);

        property.put("stx", defaultIntValue);
        property.put("sty", defaultIntValue);
        property.put("enx", defaultIntValue);
        property.put("eny", defaultIntValue);

        property.put("p_ht", defaultIntValue);
        property.put("wd", defaultIntValue);

        property.put("OpMode", defaultIntValue);

        property.put("MouseClickX", defaultIntValue);
        property.put("MouseClickY", defaultIntValue);
        property.put("Type", defaultIntValue);

        property.put("p_CenterX", defaultIntValue);
        property.put("p_CenterY", defaultIntValue);
        property.put("p_Radius", defaultIntValue);
        property.put("p_X3", defaultIntValue);
        property.put("p_Y3", defaultIntValue);
        property.put("p_X4", defaultIntValue);
        property.put("p_Y4", defaultIntValue);
        property.put("p_X13", defaultIntValue);
        property.put("p_Y13", defaultIntValue);
        property.put("p_X14", defaultIntValue);
        property.put("p_Y14", defaultIntValue);
        property.put("p_ArcLng", defaultIntValue);
        property.put("rel_Angle", defaultIntValue);

        property.put("ZoomFct", defaultIntValue);
        property.put("KijyunPoint", defaultIntValue);
        property.put("Layer_WORK_SHAPE", defaultIntValue);

        return property;
    }

    /*** コピー */
    @Override
    public MBData clone() {

        // Copies by serialising and re-parsing the record. If this element is not ok, toByteArray
        // returns null and the copy comes back with ok false and default fields.
        MBData retval = new MBData(this.toByteArray());

        return retval;
    }

    public void log() {
        // Logs only parsed elements, using the object's toString as the log tag.
        if (!this.ok) {
            return;
        }

        Log.d(this.toString(), "<<<----- MBData Members -----<<<");
        try {

            Log.d(this.toString(), String.format("prmFl:%d , id:%d , mode:%d", this.prmFl, this.id, this.mode));
            Log.d(this.toString(), String.format("text:%s , textSize:%d", this.text, this.textSize));
            Log.d(this.toString(), String.format("x:%f , y:%f , height:%f", this.x, this.y, this.height));
            Log.d(this.toString(), String.format("pitch:%f , aspect:%f , angle:%f , arcRadius:%f", this.pitch, this.aspect, this.angle, this.arcRadius));
            Log.d(this.toString(), String.format("speed:%d , density:%d , power:%d", this.speed, this.density, this.power));
            Log.d(this.toString(), String.format("OptionSw:%d , SerialNo:%d , ZDepth:%d , Type:%d , basePoint:%d", this.optionSw, this.serialNo, this.zDepth, this.type,this.basePoint));
        } catch (Exception e) {
            Log.d(this.toString(), e + " FigureParams ログ出力に失敗");
        }

        Log.d(this.toString(), ">>>----- MBData Members ----->>>");
    }

}
