/*
 * List of serial settings, built either as four defaults numbered 1 to 4 or from a byte buffer
 * read in 16-byte records. toBytes joins each setting's bytes in list order, and save hands the
 * list to MBCmdWFactory.
 */
package jp.co.lordarel.sketchbook2.touch.business.entities.serials;

import android.util.Log;

import java.util.ArrayList;

import jp.co.lordarel.sketchbook2.touch.business.entities.errors.MBTimeOutException;
import jp.co.lordarel.sketchbook2.touch.business.factories.MBCmdWFactory;

// シリアル設定情報の一覧
public class MBSerialSettings extends ArrayList<MBSerialSetting> {
	public static final String TAG = "MBSerialSettings";

	// 設定情報初期化(コンストラクタ): シリアル番号 1～4
	public MBSerialSettings() {
		for (int i = 0; i < 4; i++) {
			add(new MBSerialSetting(i + 1));
		}
	}

	// 生成(byte[]設定文字列): 16バイトごとに1件
	public MBSerialSettings(byte[] bytes) {
		Log.d(TAG, "シリアル設定情報生成開始..." + bytes.length + "bytes");

		for (int pos = 0; pos < bytes.length; pos += 16) {
			MBSerialSetting serialSetting = new MBSerialSetting(bytes, pos);
			// Records whose parse leaves ok false are skipped, so the list can hold fewer entries
			// than bytes.length / 16.
			if (!serialSetting.ok) {
				continue;
			}
			add(serialSetting);
		}
		Log.d(TAG, "シリアル設定情報生成..." + size() + "件");
	}

	// 装置へ保存
	public void save() throws MBTimeOutException {
		MBCmdWFactory.setSerialSettings(this);
	}

	// 全設定のバイト列
	public ArrayList<Byte> toBytes() {
		ArrayList<Byte> bytes = new ArrayList<Byte>();
		for (MBSerialSetting serialSetting : this) {
			bytes.addAll(serialSetting.toBytes());
		}
		return bytes;
	}
}
