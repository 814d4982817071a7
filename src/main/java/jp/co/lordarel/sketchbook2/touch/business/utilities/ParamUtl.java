/*
 * Reads a Properties entry as a string and hands it to CastUtl to parse as Integer, Float or Byte;
 * a missing key gives null before any parse is tried.
 */
package jp.co.lordarel.sketchbook2.touch.business.utilities;

import java.util.Properties;

/**
 * プロパティ (.ppg のセクション) の値の取り出し。キーが無いか変換できなければ null。
 * 値は文字列のほか数値オブジェクトのこともある (MBData.getSaveDataDefault)。
 */
public class ParamUtl {

    public static String strValue(String key, Properties property) {
        // get is used rather than getProperty, which returns null for values that are not String;
        // toString turns a number into text for the parsers.
        Object value = property.get(key);
        return value == null ? null : value.toString();
    }

    public static Integer intValue(String key, Properties property) {
        String value = strValue(key, property);
        return value == null ? null : CastUtl.ParseInt(value);
    }

    public static Float floatValue(String key, Properties property) {
        String value = strValue(key, property);
        return value == null ? null : CastUtl.ParseFloat(value);
    }

    public static Byte byteValue(String key, Properties property) {
        String value = strValue(key, property);
        return value == null ? null : CastUtl.ParseByte(value);
    }
}
