/*
 * Converts between Java primitives, byte sequences, strings and a few Android and date types. The
 * toBytes overloads all pass through a private long helper that emits the most significant byte
 * first. The bytesTo* readers wrap bytes in a rewound ByteBuffer from convBytes, and a ByteBuffer
 * reads big-endian by default, so a value written by toBytes reads back unchanged. Characters are
 * handled as two-byte units throughout. The Parse* helpers and decodeHexToInt return null on
 * malformed input instead of throwing, and no state is held between calls.
 */
package jp.co.lordarel.sketchbook2.touch.business.utilities;

import android.graphics.Path;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * キャスト・型変換ユーティリティ
 */
public class CastUtl {

	/**
	 * Turns the SIZE bit counts of the wrapper classes into byte counts, for example Integer.SIZE
	 * 32 / 8 = 4 bytes.
	 */
	private final static int BITS_PER_BYTE = 8;

	/**
	 * 文字をbyteの配列に分解する
	 * @param v　変換する値
	 * @return byte配列
	 */
	public static ArrayList<Byte> toBytes(char v) {
		return toBytes(v, Character.SIZE/BITS_PER_BYTE);
	}

	/**
	 * Integerをbyteの配列に分解する
	 * @param v　変換する値
	 * @return byte配列
	 */
	public static ArrayList<Byte> toBytes(int v) {
		return toBytes(v, Integer.SIZE/BITS_PER_BYTE);
	}

	public static ArrayList<Byte> toBytes(long v) {
		// A long yields 64 / 8 = 8 bytes, most significant first.
		return toBytes(v, Long.SIZE/BITS_PER_BYTE);
	}

	/**
	 * Floatをbyteの配列に分解する
	 * @param v　変換する値
	 * @return byte配列
	 */
	public static ArrayList<Byte> toBytes(float v) {
		// Uses the raw IEEE 754 bit pattern, so 1.0f becomes 0x3F800000 and then [3F, 80, 00, 00],
		// which bytesToFloat turns back into 1.0f.
		int i = Float.floatToIntBits(v);
		return toBytes(i, Integer.SIZE/BITS_PER_BYTE);
	}

	/**
	 * longをbyteの配列に分解する
	 * @param v 変換する値
	 * @param arrsize 配列サイズ
	 * @return byte配列
	 */
	private static ArrayList<Byte> toBytes(long v, int arrsize){
		ArrayList<Byte> result = new ArrayList<Byte>();
		// Counts down so the highest byte comes first; for int 0x12345678 the shifts are 24, 16, 8
		// and 0, giving [12, 34, 56, 78].
		for ( int i = arrsize - 1; i >= 0; i-- ) {
			// An int or char passed in is widened to long, but only the low arrsize bytes are
			// taken, so int -1 still gives exactly [FF, FF, FF, FF].
			result.add((byte)((v >>> BITS_PER_BYTE * i) & 0xFF));
		}
		return result;
	}

	/**
	 * ArrayList<Byte>型をbyte配列に変換する
	 * ※Javaの仕様上必要
	 * @param value 変換する値
	 * @return byte配列
	 */
	public static byte[] toByteArray(ArrayList<Byte> value) {
		if(value == null) return null;
		int size = value.size();
		byte[] ret = new byte[size];
		for (int i=0; i<size; i++) {
			ret[i] = value.get(i).byteValue();
		}
		return ret;
	}

	/**
	 * byte配列をArrayList<Byte>型に変換する
	 * ※Javaの仕様上必要
	 * @param value 変換する値
	 * @param length 変換長
	 * @return byteのリスト
	 */
	public static ArrayList<Byte> toByteList(byte[] value, int length) {
		if(value == null) return null;
		ArrayList<Byte> ret = new ArrayList<Byte>();
		// A length larger than the array is cut at the array end, and a smaller one keeps only
		// that prefix.
		for (int i=0; i<length; i++) {
			if(i<value.length){
				ret.add(value[i]);
			}
		}
		return ret;
	}

	/**
	 * byte配列をArrayList<Byte>型に変換する
	 * ※Javaの仕様上必要
	 * @param value 変換する値
	 * @return byteのリスト
	 */
	public static ArrayList<Byte> toByteList(byte[] value) {
		return toByteList(value, value.length);
	}

	/**
	 * int型配列のデータをbyteの配列に変換する
	 * @param value 変換する値
	 * @return byte配列
	 */
	public static ArrayList<Byte> toByteListAsChar(int[] value) {
		if(value == null) return null;
		ArrayList<Byte> ret = new ArrayList<Byte>();
		for (int i: value) {
			// The cast keeps only the low 16 bits of each int, so {0x41, 0x10042} becomes [00, 41,
			// 00, 42].
			ret.addAll(toBytes((char)i));
		}
		return ret;
	}

	/**
	 * byte配列をnioのByteBuffer型に変換する
	 * @param value 変換する値
	 * @return BByteBuffer
	 */
	public static ByteBuffer convBytes(byte[] value) {
		ByteBuffer ret = ByteBuffer.allocate(value.length);
		ret.put(value);
		// Rewinding sets the position back to 0; without it the following getFloat or getInt would
		// start at the end of the buffer.
		ret.rewind();
		return ret;
	}

	/**
	 * byte配列の一部をnioのByteBuffer型に変換する
	 * @param value 変換する値
	 * @param length 変換長
	 * @return BByteBuffer
	 */
	public static ByteBuffer convBytes(byte[] value, int length) {
		return convBytes(value, length, 0);
	}

	/**
	 * byte配列の一部をnioのByteBuffer型に変換する
	 * @param value 変換する値
	 * @param length 変換長
	 * @param offset 開始位置
	 * @return BByteBuffer
	 */
	public static ByteBuffer convBytes(byte[] value, int length, int offset) {
		ByteBuffer ret = ByteBuffer.allocate(length);
		// Stops at offset+length or at the array end, whichever comes first; allocate zero-fills,
		// so any missing tail bytes read as 0.
		for(int i=offset, n=offset+length; i<n && i<value.length; i++){
			ret.put(value[i]);
		}
		ret.rewind();
		return ret;
	}
	/**
	 * byte配列をFloat型の値として取り出す
	 * @param b 変換するバイト配列
	 * @return Float
	 */
	public static float bytesToFloat(byte[] b) {
		// Arrays shorter than 4 bytes give 0 rather than an underflow, and longer arrays use only
		// their first 4 bytes.
		if(b == null || b.length < 4) return 0;
		ByteBuffer buffer = convBytes(b);
		return buffer.getFloat();
	}

	/**
	 * byteの4バイトからをFloat型の値に変換する
	 */
	public static float bytesToFloat(byte b0, byte b1, byte b2, byte b3) {
		return bytesToFloat(new byte[] { b0, b1, b2, b3 } );
	}

	/**
	 * byteの4バイトからをInt型の値に変換する
	 */
	public static int bytesToInt(byte b0, byte b1, byte b2, byte b3) {
		return bytesToInt(new byte[] { b0, b1, b2, b3 } );
	}

	/**
	 * byte配列をInt型の値として取り出す
	 */
	public static int bytesToInt(byte[] b) {
		if(b == null || b.length < 4) return 0;
		ByteBuffer buffer = convBytes(b);
		return buffer.getInt();
	}

	public static char bytesToChar(byte b0, byte b1) {
		return bytesToChar(new byte[] { b0, b1 } );
	}

	public static char bytesToChar(byte[] b) {
		if(b == null) return '\0';
		byte[] temp = new byte[]{0, 0};
		if(b.length >= 2){
			temp[0] = b[0];
			temp[1] = b[1];
		}
		else if(b.length == 1){
			// A single byte is placed as the low byte, so {0x41} reads as 0x0041, which is 'A'.
			temp[1] = b[0];
		}
		ByteBuffer buffer = convBytes(temp);
		return buffer.getChar();
	}

	/**
	 * byte配列を文字列型に変換する
	 * @param b バイト配列
	 * @param charlen 文字列長（文字単位）
	 * @return 文字列
	 */
	public static String bytesToString(byte[] b, int charlen) {
		return bytesToString(b, 0, charlen);
	}

	/**
	 * byte配列を文字列型に変換する
	 * @param b バイト配列
	 * @param charpos 変換開始位置（文字単位）
	 * @param charlen 文字列長（文字単位）
	 * @return 文字列
	 */
	public static String bytesToString(byte[] b, int charpos, int charlen) {
		StringBuffer sb = new StringBuffer("");
		char buffer;

		// Positions are counted in chars and doubled to get byte indexes, so charpos 1 and charlen
		// 2 read bytes 2 to 5.
		for(int i=charpos*2, n=(charpos+charlen)*2; i<n && i<b.length; i+=2){
			buffer = convBytes(b, 2, i).getChar();
			// NUL chars are skipped rather than ending the string, so the chars 'A', NUL, 'B' give
			// "AB".
			if(buffer != '\0') sb.append(buffer);
		}

		return sb.toString();
	}

	public static char[] bytesToChars(byte[] src) {
		// Integer division drops an odd trailing byte, so 5 bytes give 2 chars.
		int charLength = src.length / 2;
		char[] chars = new char[charLength];

		for (int i = 0; i < charLength; i++) {
			chars[i] = convBytes(src, 2, i * 2).getChar();
		}

		return chars;
	}

	public static short[] bytesToShort(byte[] src) {
		int shortLength = src.length / 2;
		short[] shorts = new short[shortLength];

		for (int i = 0; i < shortLength; i++) {
			shorts[i] = convBytes(src, 2, i * 2).getShort();
		}

		return shorts;
	}

	public static byte[] cloneBytes(byte[] b, int length) {
		// The length is clamped to the source size, so asking for 10 bytes of a 4-byte array
		// copies all 4.
		if(length >= b.length) length = b.length;
		byte[] ret = new byte[length];
		for (int i=0; i<length; i++) {
			ret[i] = b[i];
		}
		return ret;
	}

	/**
	 * 文字列をByteに変換する
	 * 変換できない場合はnullを返す
	 */
	public static Byte ParseByte(String value) {
		Byte result = null;
		try {
			// Out-of-range text such as "300" fails Byte.parseByte and therefore also yields null.
			result = Byte.parseByte(value);
		}catch (NumberFormatException e) {
		}
		return result;
	}

	/**
	 * 文字列をIntに変換する
	 * 変換できない場合はnullを返す
	 */
	public static Integer ParseInt(String value) {
		Integer result = null;
		try {
			result = Integer.parseInt(value);
		}catch (NumberFormatException e) {
		}
		return result;
	}

	/**
	 * 文字列をFloatに変換する
	 * 変換できない場合はnullを返す
	 */
	public static Float ParseFloat(String value) {
		Float result = null;
		try {
			result = Float.parseFloat(value);
		}catch (NumberFormatException e) {
		}
		return result;
	}

	/**
	 * Float型の値を指定した小数点以下の桁数で丸めた文字列にして返す
	 * @param f
	 * @param digit 小数点以下桁数
	 * @return 文字列（fがnullの場合はnull）
	 */
	public static String floatToRoundedString(Float f, int digit) {

		if (f == null) {
			return null;
		}

		// Building the BigDecimal from the string form rounds the printed decimal rather than the
		// binary expansion; with digit 2, 2.345f becomes 2.34 under half-even, because 4 is even.
		float r = new BigDecimal(String.valueOf(f)).setScale(digit,
				BigDecimal.ROUND_HALF_EVEN).floatValue();

		String format = "%." + digit + "f";

		return String.format(format, r);
	}

	/**
	 * Float型の値を指定した小数点以下の桁数までの文字列にして返す
	 * @param f
	 * @param digit 小数点以下桁数
	 * @return 桁数が0の場合は整数のテキスト、それ以外は小数値のテキスト
	 */
	public static String floatToString(Float f, int digit) {

		if (f == null) {
			return null;
		}

		// With digit 0 the value is truncated toward zero, so 2.7 gives "2" and -2.7 gives "-2".
		// Other digit counts go through the formatter, which rounds.
		int i = f.intValue();
		if (digit == 0) {
			return String.format("%d", i);
		}

		return String.format("%." + digit + "f", f);
	}

	public static String floatToStringDefault(Float f) {
		return floatToString(f, 1);
	}

	/**
	 * 文字列を16進数として数値に変換する
	 *
	 * 変換に失敗した場合はnullを返す
	 * @param value
	 * @return
	 */
    public static Integer decodeHexToInt(String value){
    	Integer result = null;
    	if(value == null) return result;

    	try{
	    	String rawStr = value;
	    	// A bare hex string gets the prefix, so "ff" becomes "0xff" and decodes to 255; values
	    	// above Integer.MAX_VALUE make decode throw and end as null.
	    	if(!rawStr.contains("0x"))
	    		rawStr = "0x" + rawStr;
	    	result = Integer.decode(rawStr);
    	}
    	// 変換できない値は無視してnullを返す
    	catch(NumberFormatException e){ }
    	return result;
    }

	public static Path floatPathToDrawPath(float[] path, boolean close) {
		Path drawPath = new Path();

		// The array holds x,y pairs: the first pair starts the path and each later pair adds a
		// straight segment.
		for(int i=0,n=path.length; i<n; i=i+2){
			if(i == 0)		drawPath.moveTo(path[i], path[i+1]);
			else			drawPath.lineTo(path[i], path[i+1]);
		}
		if(close) drawPath.close();

		return drawPath;
	}

	public static String formatDate(String format, Date date) {
		return new SimpleDateFormat(format).format(date);
	}

	public static String formatDate(String format, Calendar date) {
		return formatDate(format, date.getTime());
	}

	/**
	 * 月の0起算を1起算に変換
	 */
	public static int getRealMonth(Calendar calendar) {
		// Calendar.MONTH counts from 0, so January gives 0 + 1 = 1.
		return calendar.get(Calendar.MONTH) + 1;
	}

	/**
	 * 文字列中の0をすべて空白に置き換える
	 * //TODO: リファクタリングのこと！
	 */
	public static String zeroToSpace(String header) {
		// Every '0' is replaced, not just leading ones, so "1020" becomes "1 2 ".
		return Pattern.compile("0").matcher(header).replaceAll(" ");
	}

	public static byte[] bcdWatchValue(byte value) {
		// Splits the byte into its high and low nibble, so 0x59 gives {5, 9}; the 0xf mask removes
		// the sign bits that >>> carries in after widening, so 0xF3 gives {15, 3}.
		return new byte[] {(byte)((value >>> 4) & 0xf), (byte)(value & 0xf) };
	}

}
