/*
 * Describes one serial setting (display format, reset condition, range, skip, repeat and reset
 * time), parsed from or written to a 16-byte record. The setting is used to rewrite serial
 * placeholders of the form @S[count-serialNo] in text. Counter values come from the global counter
 * list via getCounter, so the replacement, display and update methods give empty results or do
 * nothing while that list or the matching counter is missing. updateCounterWithText reads a count
 * back out of such a placeholder into the counter.
 */
package jp.co.lordarel.sketchbook2.touch.business.entities.serials;

import android.util.Log;

import java.util.ArrayList;
import java.util.regex.Matcher;

import jp.co.lordarel.sketchbook2.touch.business.entities.globals.Glb;
import jp.co.lordarel.sketchbook2.touch.business.utilities.CastUtl;
import jp.co.lordarel.sketchbook2.touch.business.utilities.RegexUtl;

public class MBSerialSetting {
	static public String TAG = "MBSerialSetting";

	// バイト列から生成できた場合に true
	public boolean ok = false;

	// シリアル番号
	public int serialNo = 0;

	// 文字列パターン
	public char format = 0;

	// リセット条件.
	public char resetCondition = 0;

	// 最大.
	public int maxVal = 0;
	// 最小.
	public int minVal = 0;
	// スキップ数.
	private byte skipNumber = 0;
	// 繰り返し.
	public byte repeatCount = 1;
	// リセット時間.
	public char resetTimeH = 0;	// 時
	public char resetTimeM = 0;	// 分

	// 設定
	public MBSerialSetting(int serialNo) {
		this.serialNo = serialNo;
	}

	// 生成(byteArray)
	public MBSerialSetting(byte[] bytes, int offset) {
		if (bytes == null || offset + 16 > bytes.length) { return; }

		// The serial number comes from the record position, not from the bytes: offset 0 gives 1
		// and offset 32 gives 3. A record is 2+2+4+4+1+1+2 = 16 bytes, and ok is set only after
		// all of them are read.
		serialNo = offset / 16 + 1;
		format = CastUtl.convBytes(bytes, 2, offset).getChar();	offset += 2;

		resetCondition = CastUtl.convBytes(bytes, 2, offset).getChar();	offset += 2;

		maxVal = CastUtl.convBytes(bytes, 4, offset).getInt();	offset += 4;
		minVal = CastUtl.convBytes(bytes, 4, offset).getInt();	offset += 4;

		skipNumber     = CastUtl.convBytes(bytes, 1, offset).get();	offset++;
		repeatCount    = CastUtl.convBytes(bytes, 1, offset).get();	offset++;
		setResetTime(CastUtl.convBytes(bytes, 2, offset).getChar());

		ok = true;

		log();
	}

	// 時と分からリセット時間を作成（10進の各桁を16進の各桁に割り当てる）.
	public char getResetTime() {
		// Encodes hours and minutes as four hex digits that hold their decimal digits, so 12:34
		// gives 0x1234 (4660).
		char fromH = (char)(resetTimeH % 10);
		char toH   = (char)(resetTimeH / 10);
		char fromM = (char)(resetTimeM % 10);
		char toM   = (char)(resetTimeM / 10);
		return (char)(toH * Math.pow(16, 3) + fromH * Math.pow(16, 2) + toM * Math.pow(16, 1) + fromM);
	}

	// リセット時間からHとMを作成
	public void setResetTime(char value) {
		// Reverses getResetTime. For 4660, hourTens is 1, rest is 564, hourOnes is 2 and minutes
		// is 0x34 (52), so H is 12 and M is 34.
		char hourTens = (char)(value / Math.pow(16, 3));
		char rest     = (char)(value % Math.pow(16, 3));
		char hourOnes = (char)(rest / Math.pow(16, 2));
		char minutes  = (char)(rest % Math.pow(16, 2));

		resetTimeH = (char)(hourTens * 10 + hourOnes);
		resetTimeM = (char)((char)(minutes / 16) * 10 + (char)(minutes % 16));
	}


	// byte列に変換
	public ArrayList<Byte> toBytes() {
		// Fields are written in the order the byte constructor reads them. serialNo is not
		// written, because it follows from the record position.
		ArrayList<Byte> bytes = new ArrayList<>();

		bytes.addAll(CastUtl.toBytes(format));
		bytes.addAll(CastUtl.toBytes(resetCondition));
		bytes.addAll(CastUtl.toBytes(maxVal));
		bytes.addAll(CastUtl.toBytes(minVal));
		// skip & repeat
		bytes.add(skipNumber);
		bytes.add(repeatCount);
		//  reset(Time)
		bytes.addAll(CastUtl.toBytes(getResetTime()));

		return bytes;
	}

	//----------------------------------------
	// ログ出力
	// ----------------------------------------
	public void log() {
		Log.d(TAG, String.format("シリアル番号:%d, フォーマット:%d, リセット条件:%d, 最大値:%d, 最小値:%d, スキップ数:%d, 繰り返し回数:%d, リセット時間:%d",
				(int)serialNo, (int)format, (int)resetCondition, (int)maxVal, (int)minVal, (int)skipNumber, (int)repeatCount,
				(int)getResetTime()));
	}

	/// シリアル番号よりカウンタを取得します.
	public MBSerialCounter getCounter() {
		if (Glb.I().serialCounters == null) {
			return null;
		}
		return Glb.I().serialCounters.findBySerialNo(serialNo);
	}

	//-----------------------------------------
	// 正規表現定型文作成
	//------------------------------------------
	/// 指定テキストにこのカウンタの正規表現定型文が含まれているか確認します.
	public boolean inText(String text) {
		return RegexUtl.matcherOf(getRegExReplacer(), text).find();
	}

	/// 定型文を現在のカウンタ値入りの定型文に置換したテキストを返します.
	public String getTextReplacedWithSerialCounter(String displayText) {
		String regExpr = getRegExReplacer();
		String replacement = getRegExCounterReplacement();
		// If the counter is missing, the replacement is empty and the result is "" rather than the
		// original text.
		if (displayText == null || displayText.length() <= 0 ||
				regExpr == null || regExpr.length() <= 0 ||
				replacement == null || replacement.length() <= 0) {

			return "";
		}
		else {
			return RegexUtl.matcherOf(regExpr, displayText).replaceAll(replacement);
		}
	}

	/// シリアル定型文置換用の正規表現を取得します.
	public String getRegExReplacer() {
		// For serialNo 2 this matches text such as "@S[15-2]" and captures the count 15. Only
		// placeholders ending in this setting's serial number match.
		return String.format("@S\\[([0-9]+)-%d\\]", serialNo);
	}

	/// 現在のカウンタとシリアル番号を使った定型文テキストを取得します.
	public String getRegExCounterReplacement() {
		MBSerialCounter counter = getCounter();
		if (counter == null) {
			return "";
		}
		else {
			// With nowCount 7 and serialNo 2, the placeholder "@S[15-2]" is rewritten to
			// "@S[7-2]".
			return String.format("@S[%d-%d]", counter.nowCount, serialNo);
		}
	}

	/// 定型文を表示用のカウンタ値に置換したテキストを取得します.
	public String getDispTextReplacedWithSerialCounter(String displayText) {
		String regExpr = getRegExReplacer();
		String replacement = getRegExDispReplacement();

		if (displayText == null || displayText.length() <= 0 ||
				regExpr == null || regExpr.length() <= 0 ||
				replacement == null || replacement.length() <= 0) {

			return "";
		}
		else {
			return RegexUtl.matcherOf(regExpr, displayText).replaceAll(replacement);
		}
	}

	/// 表示用のカウンタ値テキストを構築します.
	/// 桁数は最大値の桁数に合わせます.
	public String getRegExDispReplacement() {
		String newText = "";

		MBSerialCounter counter = getCounter();

		if (counter != null) {
			// The width is the digit count of maxVal. With maxVal 999 and a count of 7, format 0
			// gives "007", format 1 gives "  7" and format 2 gives "7". Any other format leaves
			// "", which makes getDispTextReplacedWithSerialCounter return "".
			String text = Integer.toString(maxVal);
			int len = text.length();

			static_format: switch (format) {
			case 0:
				// ゼロ埋め
				newText = String.format("%0" + len + "d", counter.nowCount);
				break static_format;
			case 1:
				// 空白埋め
				newText = String.format("% " + len + "d", counter.nowCount);
				break static_format;

			case 2:
				// 無し
				newText = String.format("%d", counter.nowCount);
				break static_format;
			default:
				break;
			}
		}

		return newText;
	}

	//----------------------------------------
	// カウント
	// ----------------------------------------
	/// 指定テキスト内に存在する定型文からカウンタをセットします.
	public void updateCounterWithText(String text) {
		MBSerialCounter serialCounter = getCounter();

		if (serialCounter == null || text == null || text.length() <= 0) {
			return;
		}

		Matcher matcher = RegexUtl.matcherOf(getRegExReplacer(), text);
		// Only the first placeholder is used. Its captured digits are parsed, and a null parse
		// result leaves the counter unchanged.
		if (matcher.find() && matcher.groupCount() > 0) {
			Integer counterVal = CastUtl.ParseInt(matcher.group(1));
			if (counterVal == null) {
				return;
			}
			Log.d(TAG, String.format("%s からカウンタ値を抜き出してセット：%d", text, counterVal));
			// Sets the count directly, with no check against minVal or maxVal.
			serialCounter.nowCount = counterVal;
		}
	}
}
