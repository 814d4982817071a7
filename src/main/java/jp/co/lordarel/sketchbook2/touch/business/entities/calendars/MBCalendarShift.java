package jp.co.lordarel.sketchbook2.touch.business.entities.calendars;

import java.util.ArrayList;
import java.util.Calendar;

import jp.co.lordarel.sketchbook2.touch.business.utilities.CastUtl;

/**
 * カレンダー機能 シフトデータ
 */
public class MBCalendarShift {

    public static String TAG = "MBCalendarShift";

    /**
     * Only hour and minute are variable. Fixed seconds make a shift span from :00 of its start
     * minute to :59 of its end minute, inclusive.
     */
    public char shiftCode = 0;
    public byte startH = 0;
    public byte startM = 0;
    public final byte startS = 0;
    public byte endH = 0;
    public byte endM = 0;
    public final byte endS = 59;

    //
    // Constructor
    //

    /**
     * コンストラクタ
     */
    public MBCalendarShift() {
        this((char) 0, 0, 0);
    }

    /**
     * コンストラクタ
     * @param sCode シフトコード
     * @param sTime シフトスタート時間 (ex. 0100)
     * @param eTime シフト終了時間　(ex. 1300)
     */
    public MBCalendarShift(char sCode, int sTime, int eTime) {
        shiftCode = sCode;
        // Times are HHMM decimals, so 1330 gives hour 13 and minute 30; no range check is made.
        startH = (byte) (sTime / 100);
        startM = (byte) (sTime % 100);
        endH = (byte) (eTime / 100);
        endM = (byte) (eTime % 100);
    }

    //
    // Utilities
    //

    /**
     * @return シフトコードの開始時刻　(ex. 1100)
     */
    public char getStartTime() {
        // This is the inverse of the constructor's split; hour 13 and minute 30 give 1330.
        return (char) (startH * 100 + startM);
    }

    /**
     * @return シフトコードの終了時刻　(ex. 1300)
     */
    public char getEndTime() {
        return (char) (endH * 100 + endM);
    }

    /**
     * @return シフトコードの開始日付を返す(年月日以降の時刻はシフトコードの開始時刻をセットした状態で返却)
     */
    public Calendar getStartDateTime(Calendar cal) {
        Calendar startDate = Calendar.getInstance();
        startDate.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE),
                startH, startM, startS);
        startDate.set(Calendar.MILLISECOND, 0);
        return startDate;
    }

    /**
     * @return シフトコードの終了日付を返す(年月日以降の時刻はシフトコードの終了時刻をセットした状態で返却)
     */
    public Calendar getEndDateTime(Calendar cal) {
        Calendar endDate = Calendar.getInstance();
        endDate.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE),
                endH, endM, endS);
        endDate.set(Calendar.MILLISECOND, 999);
        return endDate;
    }

    /**
     * @param cal 日時
     * @return 引数の時刻（時、分、秒）がこのインスタンスのシフト範囲に該当するならばtrue を返す
     */
    public boolean isMatch(Calendar cal) {
        if (cal == null) return false;

        // Both bounds are placed on cal's own date. A shift whose end precedes its start, such as
        // 2200-0600, spans midnight: it matches from its start to the day's end and from the
        // day's start to its end.
        Calendar sDate = getStartDateTime(cal);
        Calendar eDate = getEndDateTime(cal);

        if (getEndTime() < getStartTime()) {
            return sDate.getTimeInMillis() <= cal.getTimeInMillis()
                    || cal.getTimeInMillis() <= eDate.getTimeInMillis();
        }

        if (sDate.getTimeInMillis() <= cal.getTimeInMillis()
                && cal.getTimeInMillis() <= eDate.getTimeInMillis()) {
            return true;
        }

        return false;
    }

    /**
     * @return 自身のシフトデータをバイト配列に生成して返す
     */
    public ArrayList<Byte> toBytes() {
        ArrayList<Byte> byteList = new ArrayList<Byte>();

        // Byte order is shift code, then start time, then end time.
        byteList.addAll(CastUtl.toBytes(shiftCode));
        byteList.addAll(CastUtl.toBytes(getStartTime()));
        byteList.addAll(CastUtl.toBytes(getEndTime()));

        return byteList;
    }
}
