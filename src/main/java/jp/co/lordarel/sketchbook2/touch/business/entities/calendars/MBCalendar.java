/*
 * Holds a device calendar setup: up to five time shifts, how many of them are enabled, and three
 * lookup tables that turn the year's last digit, the month and the day of month into
 * single-character codes. The constructor fills in defaults, initWithMBSettings overwrites every
 * field from a device read through MBCmdRFactory, and save hands the whole object to
 * MBCmdWFactory. valuesOf expands a pattern string against the current clock. It does this in two
 * stages: first the multi-letter numeric keys, then the single-letter codes drawn from the tables
 * and the shift list. toShiftBytes and toYMDBytes flatten the shift list and the tables into byte
 * lists.
 */
package jp.co.lordarel.sketchbook2.touch.business.entities.calendars;

import android.util.Log;
import android.util.SparseArray;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.lordarel.sketchbook2.touch.business.entities.errors.MBTimeOutException;
import jp.co.lordarel.sketchbook2.touch.business.factories.MBCmdRFactory;
import jp.co.lordarel.sketchbook2.touch.business.factories.MBCmdWFactory;
import jp.co.lordarel.sketchbook2.touch.business.utilities.CastUtl;
import jp.co.lordarel.sketchbook2.touch.business.utilities.SysUtl;

/**
 * カレンダー機能データ
 */
public class MBCalendar {

    public static final String TAG = "MBCalendar";

    public static final String KEY_YYYY = "YYYY";
    public static final String KEY_YY = "YY";
    public static final String KEY_Y = "Y";
    public static final String KEY_MM = "MM";
    public static final String KEY_M = "M";
    public static final String KEY_DD = "DD";
    public static final String KEY_D = "D";
    public static final String KEY_hh = "hh";
    public static final String KEY_mm = "mm";
    public static final String KEY_ss = "ss";
    public static final String KEY_S = "S";
    public static final String KEY_JJJ = "JJJ";
    public static final String KEY_jjj = "jjj";
    public static final String KEY_WW = "WW";
    public static final String KEY_ww = "ww";

    /**
     * Number of leading entries in shifts that matchShift tests; setNumofEnabledShift clamps it to
     * 0-5.
     */
    protected char numofEnabledShift = 5; // 有効なシフト数 初期値５
    protected ArrayList<MBCalendarShift> shifts;
    /**
     * Lookup tables keyed by year digit 0-9 (Y), month 1-12 (M) and day 1-31 (D); valuesOf reads
     * them and toYMDBytes serialises them in ascending key order.
     */
    public SparseArray<String> Y = new SparseArray<String>();
    public SparseArray<String> M = new SparseArray<String>();
    public SparseArray<String> D = new SparseArray<String>();


    //
    // Constructor
    //

    /**
     * コンストラクタ
     */
    public MBCalendar() {
        shifts = new ArrayList<MBCalendarShift>();
        shifts.clear();
        // Five default shifts, each with code 0 and times 0000-0000. All five are enabled by the
        // initial count, so the first of them matches any time from 00:00:00.000 to 00:00:59.999
        // and yields the character 0 for an S key.
        for (int i = 0; i < 5; i++) {
            shifts.add(new MBCalendarShift());
        }

        // 1-9
        for (int i = 1; i <= 9; i++) {
            D.put(i, String.valueOf(i));
        }
        // 10-31
        for (int i = 10; i <= 31; i++) {
            // Days 10-31 map to the character at code i+64, so day 10 becomes 'J' and day 12
            // becomes 'L'.
            D.put(i, String.valueOf((char) (i + 64)));
        }

        // 1月-12月
        for (int i = 1; i <= 12; i++) {
            // Months map the same way starting from 'A', so month 1 is 'A' and month 4 is 'D'.
            M.put(i, String.valueOf((char) (i + 64)));
        }

        // 0-9
        for (int i = 0; i <= 9; i++) {
            Y.put(i, String.valueOf(i));
        }
    }

    //
    // Utilities
    //

    /**
     * MBの設定値から、自身を初期化(MB連動)
     * @throws MBTimeOutException
     */
    public void initWithMBSettings() throws MBTimeOutException {
        // Pauses through SysUtl before the reads below. All five fields are then replaced in
        // order, so the constructor defaults are dropped. A MBTimeOutException from a later read
        // leaves the fields assigned before it already overwritten.
        SysUtl.sleep(30);

        Y = MBCmdRFactory.INSTANCE.getCalendarSettingsY();
        M = MBCmdRFactory.INSTANCE.getCalendarSettingsM();
        D = MBCmdRFactory.INSTANCE.getCalendarSettingsD();
        numofEnabledShift = MBCmdRFactory.INSTANCE.getNumofCalendarShifts();
        shifts = MBCmdRFactory.INSTANCE.getCalendarShifts();

        Log.d(TAG, "設定値 Y : " + Y);
        Log.d(TAG, "設定値 M : " + M);
        Log.d(TAG, "設定値 D : " + D);
    }

    /**
     * @param format パターン文字列
     * @return パターンからSBの文字列を生成して返す
     */
    public String valuesOf(String format) {
        // The clock is read once, so every key in the pattern describes the same instant; format
        // must be non-null.
        Calendar cal = Calendar.getInstance();
        String resultStr = format.toString();
        Pattern p;
        Matcher m;

        // 長さの長いものから実行
        p = Pattern.compile(KEY_YYYY); // 0000-9999
        m = p.matcher(resultStr);
        resultStr = m.replaceAll(CastUtl.formatDate("yyyy", cal));

        p = Pattern.compile(KEY_YY); // 00-99
        m = p.matcher(resultStr);
        resultStr = m.replaceAll(CastUtl.formatDate("yy", cal));

        p = Pattern.compile(KEY_MM); // 01-12
        m = p.matcher(resultStr);
        resultStr = m.replaceAll(CastUtl.formatDate("MM", cal));

        p = Pattern.compile(KEY_DD); // 01-31
        m = p.matcher(resultStr);
        resultStr = m.replaceAll(CastUtl.formatDate("dd", cal));

        // The hh key yields the 24-hour hour, for example 15 rather than 03.
        p = Pattern.compile(KEY_hh); // 00-23
        m = p.matcher(resultStr);
        resultStr = m.replaceAll(CastUtl.formatDate("HH", cal));

        p = Pattern.compile(KEY_mm); // 00-59
        m = p.matcher(resultStr);
        resultStr = m.replaceAll(CastUtl.formatDate("mm", cal));

        p = Pattern.compile(KEY_ss); // 00-59
        m = p.matcher(resultStr);
        resultStr = m.replaceAll(CastUtl.formatDate("ss", cal));

        p = Pattern.compile(KEY_JJJ); // 001-366
        m = p.matcher(resultStr);
        resultStr = m.replaceAll(CastUtl.formatDate("DDD", cal));

        p = Pattern.compile(KEY_jjj); // 001-366 (先頭の0は空白)
        m = p.matcher(resultStr);
        String str = CastUtl.formatDate("DDD", cal);
        final String pStr = CastUtl.zeroToSpace(str);
        resultStr = m.replaceAll(pStr);

        p = Pattern.compile(KEY_WW); // 01-53
        m = p.matcher(resultStr);
        resultStr = m.replaceAll(CastUtl.formatDate("ww", cal));

        p = Pattern.compile(KEY_ww); // 01-53 (先頭の0は空白)
        m = p.matcher(resultStr);
        str = CastUtl.formatDate("ww", cal);
        final String sStr = CastUtl.zeroToSpace(str);
        resultStr = m.replaceAll(sStr);

        // シフトコード・年の1の位・1-12月・1-31日 は1回の走査で置換し、置換した文字を別のキーとして
        // 読み直さない (4月の 'D' を日のコードにしない)。コードは文字どおりに入れる ('\\' や '$' も)。
        p = Pattern.compile(KEY_S + "|" + KEY_Y + "|" + KEY_M + "|" + KEY_D);
        m = p.matcher(resultStr);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String code;
            if (m.group().equals(KEY_S)) {
                code = matchShiftStr(cal);
            } else if (m.group().equals(KEY_Y)) {
                // Only the year's last digit is looked up, so a year ending in 0 uses key 0.
                code = Y.get(cal.get(Calendar.YEAR) % 10);
            } else if (m.group().equals(KEY_M)) {
                code = M.get(CastUtl.getRealMonth(cal));
            } else {
                code = D.get(cal.get(Calendar.DAY_OF_MONTH));
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(code));
        }
        m.appendTail(sb);
        resultStr = sb.toString();

        return resultStr;
    }

    /**
     * @param cal 日時
     * @return 引数"cal"の時刻（時、分、秒）がシフト範囲に該当するか判断し、該当すればそのシフトの文字を返す
     */
    private String matchShiftStr(Calendar cal) {
        MBCalendarShift shift;

        shift = matchShift(cal);
        if (shift != null) {
            return String.valueOf(shift.shiftCode);
        } else {
            // When no shift matches, the result is an empty string, so the S key is simply removed
            // from the output.
            return "";
        }
    }

    /**
     * @param cal 日時
     * @return 引数"cal"の時刻（時、分、秒）がシフト範囲に該当するか判断し、該当すればそのシフトインスタンスを返す
     */
    private MBCalendarShift matchShift(Calendar cal) {
        // Shifts are tested in list order and the first match wins. Only the first
        // numofEnabledShift entries are tested, so a shift past that count (disabled, or padding
        // with code 0 and times 0000-0000) never matches.
        for (MBCalendarShift shift : shifts.subList(0, Math.min(numofEnabledShift, shifts.size()))) {
            if (shift.isMatch(cal)) return shift;
        }
        return null;
    }

    /**
     * @return シフト設定値をバイト配列化して返す
     */
    public ArrayList<Byte> toShiftBytes() {

        ArrayList<Byte> bytes = new ArrayList<Byte>();

        // Layout: the enabled count comes first, then every shift in the list, including ones
        // beyond that count, each encoded by MBCalendarShift.toBytes.
        bytes.addAll(CastUtl.toBytes(numofEnabledShift));
        for (MBCalendarShift shift : shifts) {
            bytes.addAll(shift.toBytes());
        }

        return bytes;
    }

    /**
     * @return 年月日設定値をバイト配列化して返す
     */
    public ArrayList<Byte> toYMDBytes() {

        ArrayList<Byte> bytes = new ArrayList<Byte>();

        // 0-9の年数
        for (int i = 0; i < Y.size(); i++) {
            String str = Y.valueAt(i);
            if(Strings.isNullOrEmpty(str)) continue;
            bytes.add((byte) str.charAt(0));
        }

        // 1-12の月数
        for (int i = 0; i < M.size(); i++) {
            String str = M.valueAt(i);
            if(Strings.isNullOrEmpty(str)) continue;
            bytes.add((byte) str.charAt(0));
        }

        // 1-31の月日数
        for (int i = 0; i < D.size(); i++) {
            String str = D.valueAt(i);
            if(Strings.isNullOrEmpty(str)) continue;
            bytes.add((byte) str.charAt(0));
        }

        return bytes;
    }

    /**
     * MBに設定値を新規設定
     */
    public void save() throws MBTimeOutException {
        MBCmdWFactory.setCalendarSettings(this);
    }

    //
    // Accessors
    //

    /**
     * @return 有効なシフト数
     */
    public char getNumofEnabledShift() {
        return numofEnabledShift;
    }

    /**
     * @param numofEnabledShift 有効なシフト数
     */
    public void setNumofEnabledShift(char numofEnabledShift) {
        // Clamps to 0-5, matching the five slots kept by the constructor and setShifts; for
        // example, 7 becomes 5.
        this.numofEnabledShift = (char) Math.min(Math.max(numofEnabledShift, 0), 5);
    }

    public ArrayList<MBCalendarShift> getShifts() {
        return shifts;
    }

    /**
     * The list is replaced even when shifts is null; it is then left empty with the enabled count
     * unchanged, so matchShift finds nothing. Otherwise the enabled count becomes the given size
     * clamped to 5, and the given instances are added as the same references. The list is then
     * padded with default shifts up to five, so a list of two gives two enabled shifts plus three
     * padding ones.
     */
    public void setShifts(ArrayList<MBCalendarShift> shifts) {
        this.shifts = new ArrayList<MBCalendarShift>();
        if (shifts == null) return;

        setNumofEnabledShift((char) shifts.size());
        for (MBCalendarShift copy : shifts) {
            this.shifts.add(copy);
        }
        // 5件に満たない分を新規シフトで補う
        for (int i = shifts.size(); i < 5; i++) {
            this.shifts.add(new MBCalendarShift());
            Log.d(TAG, String.format("No：%d は新規シンボルとします。", i + 1));
        }
    }
}
