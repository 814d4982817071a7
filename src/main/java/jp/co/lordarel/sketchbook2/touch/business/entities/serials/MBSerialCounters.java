/*
 * Keeps a list of serial counters, either built fresh with numbers 1 to serialMax or parsed from
 * consecutive 16-byte records. It serialises them back by joining each counter's bytes in list
 * order. Subclasses supply save(). Counters carry a file number, so deleting a file can drop all
 * of its counters at once.
 */
package jp.co.lordarel.sketchbook2.touch.business.entities.serials;

import android.util.Log;

import java.util.ArrayList;

import jp.co.lordarel.sketchbook2.touch.business.entities.errors.MBTimeOutException;

abstract public class MBSerialCounters extends ArrayList<MBSerialCounter> {
	public static final String TAG = "MBSerialCounters";

	abstract public void save() throws MBTimeOutException;

	// カウンタ情報初期化(コンストラクタ)
	protected MBSerialCounters(int serialMax) {
		for (int i = 0; i < serialMax; i++) {
			add(new MBSerialCounter((char)(i+1)));
		}
	}

	// 生成(byte[]設定文字列)
	protected MBSerialCounters(byte[] bytes) {
		// bytes must be non-null, because its length is read here before any parsing.
		Log.d(TAG, "シリアルカウンタ情報生成開始..." + bytes.length + "bytes");

		// The step of 16 matches MBSerialCounter's record size. A trailing partial record yields
		// serialNo 0 and is skipped below: 40 bytes gives records at 0 and 16, and the one at 32
		// is dropped.
		for (int pos = 0; pos < bytes.length; pos += 16) {
			MBSerialCounter serialCounter = new MBSerialCounter(bytes, pos);

			if (serialCounter.serialNo <= 0) {
				// 設定が存在しない
				continue;
			}
			add(serialCounter);
		}
		Log.d(TAG, "シリアルカウンタ情報生成..." + size() + "件");
	}

	// シリアルカウンタ情報はバイト配列に変換
	public ArrayList<Byte> toBytes() {
		ArrayList<Byte> bytes = new ArrayList<>();

		for (MBSerialCounter counter : this) {
			bytes.addAll(counter.toBytes());
		}

		return bytes;
	}

	//=====================================================================================================================
	//=====================================================================================================================
	// 指定ファイル番号のシリアルカウンタを検索する
	public ArrayList<MBSerialCounter> findByFileNo(int fileNo) {
		ArrayList<MBSerialCounter> serialCounters = new ArrayList<>();

		for (MBSerialCounter serialCounter : this) {
			if (serialCounter.fileNo == fileNo) {
				serialCounters.add(serialCounter);
			}
		}

		return serialCounters;
	}

	//=====================================================================================================================
	//=====================================================================================================================
	// ファイル削除時に対応シリアルカウンタもすべて削除
	public void removeAllByFileNo(int removeFileNo) {
		ArrayList<MBSerialCounter> removeSerialCounters = findByFileNo(removeFileNo);
		if (removeSerialCounters.size() > 0) {
			// Removal relies on equals, which MBSerialCounter does not override, so only the exact
			// objects found above are removed.
			removeAll(removeSerialCounters);
		}
	}

}
