/*
 * A concrete counter list holding four counters numbered 1 to 4 by default. Its save() hands off
 * to MBCmdWFactory.setSerialCounterGeneral and may throw the timeout exception.
 */
package jp.co.lordarel.sketchbook2.touch.business.entities.serials;

import jp.co.lordarel.sketchbook2.touch.business.entities.errors.MBTimeOutException;
import jp.co.lordarel.sketchbook2.touch.business.factories.MBCmdWFactory;

// 通常シリアルカウンタ情報
public class MBSerialCountersGeneral extends MBSerialCounters {
	public static final String TAG = "MBSerialCountersGeneral";
	@Override
	public void save() throws MBTimeOutException{
		MBCmdWFactory.setSerialCounterGeneral();
	}

	public MBSerialCountersGeneral() {
		super(4);
	}

	// 生成(byte[]設定文字列)
	public MBSerialCountersGeneral(byte[] bytes) {
		super(bytes);
	}

	/// シリアル番号よりカウンタを取得します.
	public MBSerialCounter findBySerialNo(int serialNo) {

		// Returns the first counter whose serialNo equals the argument, or null if none does.
		for (MBSerialCounter serialCounter : this) {
			if (serialCounter.serialNo == serialNo) {
				return serialCounter;
			}
		}

		return null;
	}
}
