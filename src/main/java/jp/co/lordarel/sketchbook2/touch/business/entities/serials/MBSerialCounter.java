/*
 * Holds one serial counter record and converts it to and from a fixed 16-byte layout: serial
 * number, repeat count, current count, last-update date and time, and file number. The byte
 * constructor reads the fields in the same order that toBytes writes them, so the two must change
 * together. A record left at serialNo 0 marks an absent entry, which the collection that parses
 * these records skips.
 */
package jp.co.lordarel.sketchbook2.touch.business.entities.serials;

import android.util.Log;

import java.util.ArrayList;

import jp.co.lordarel.sketchbook2.touch.business.utilities.CastUtl;

// シリアルカウンタ
public class MBSerialCounter {
	static public String TAG = "MBSerialCounter";

	// シリアル番号
	public char serialNo = 0;

	// 繰り返し回数
	public char repeatTimes = 0;

	// カウンタ
	public int nowCount = 0;

	// 最終更新
	public int  lastUpdateDate = 0;
	public char lastUpdateTime = 0;

	// 保存ファイルＮＯ
	public char fileNo = 0;

	// 初期化
	public MBSerialCounter(char serialNo) {
		this.serialNo = serialNo;
	}

	// 設定＋カウンタ値
	public MBSerialCounter(char serialNo, char fileNo, char nowCount) {
		this.serialNo = serialNo;
		this.fileNo   = fileNo;
		this.nowCount = nowCount;
	}

	// 生成(byte[])
	public MBSerialCounter(byte[] bytes, int offset) {
		// A record needs 16 bytes from offset (2+2+4+4+2+2). On null or short input every field
		// stays 0, including serialNo.
		if (bytes == null || offset + 16 > bytes.length) { return; }

		serialNo = CastUtl.convBytes(bytes, 2, offset).getChar();	offset += 2;
		repeatTimes   = CastUtl.convBytes(bytes, 2, offset).getChar();	offset += 2;
		nowCount      = CastUtl.convBytes(bytes, 4, offset).getInt();	offset += 4;
		lastUpdateDate = CastUtl.convBytes(bytes, 4, offset).getInt();	offset += 4;
		lastUpdateTime = CastUtl.convBytes(bytes, 2, offset).getChar();	offset += 2;
		fileNo        = CastUtl.convBytes(bytes, 2, offset).getChar();
	}

	// バイト列に変換
	public ArrayList<Byte> toBytes() {
		ArrayList<Byte> bytes = new ArrayList<>();

		// シリアル番号２バイト
		bytes.addAll(CastUtl.toBytes(serialNo));

		// 繰り返し回数
		bytes.addAll(CastUtl.toBytes(repeatTimes));

		// カウンタ
		bytes.addAll(CastUtl.toBytes(nowCount));

		// 最終更新
		bytes.addAll(CastUtl.toBytes(lastUpdateDate));
		bytes.addAll(CastUtl.toBytes(lastUpdateTime));
		
		// 保存ファイルＮＯ
		bytes.addAll(CastUtl.toBytes(fileNo));

		// The field order here mirrors the byte constructor, so output from this method can be
		// parsed back by it.
		return bytes;
	}

	//----------------------------------------
	// ログ出力
	// ----------------------------------------
	public void log() {

		Log.d(TAG, String.format("シリアル番号:%d, 繰り返し回数:%d, 現在カウンタ値:%d, ファイル番号:%d",
				(int)serialNo, (int)repeatTimes, (int)nowCount, (int)fileNo));
	}
}
