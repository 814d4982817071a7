/*
 * Holds one visibility value per parameter input, each an observable int starting at View.GONE,
 * for data binding to show or hide inputs. The constructor gathers every field into attrs in a
 * fixed order, and fill copies the values index by index to another instance on a runnable posted
 * through Glb.
 */
package jp.co.lordarel.sketchbook2.touch.business.entities.params;

import android.databinding.ObservableInt;
import android.view.View;

import jp.co.lordarel.sketchbook2.touch.business.entities.globals.Glb;

/**
 * マーキングオブジェクトのパラメータ入力活性状態
 * <p/>
 * ・各画面側で、アクティビティ等の項目確定→パラメータ再設定を行うとき
 * パラメータ再設定前後で入力可能状態を管理
 * ・初期値はGONE
 */
public class ParamsAccessibility {

    /**
     * Field initializers run before the constructor body, so fields declared below the constructor
     * are already set when attrs is built. A field left out of attrs is never copied by fill.
     */
    public ObservableInt[] attrs = null;

    public ObservableInt markingSpeed = new ObservableInt(View.GONE);
    public ObservableInt markingPower = new ObservableInt(View.GONE);

    public ParamsAccessibility() {
        this.attrs = new ObservableInt[]{
                this.markingSpeed,
                this.markingPower,
                this.text,
                this.font,
                this.dimension,
                this.height,
                this.textHeight,
                this.width,
                this.textWidth,
                this.pitch,
                this.basePos,
                this.startPos,
                this.centerPos,
                this.endPos,
                this.angle,
                this.radius,
                this.barcodeType,
                this.arcTextType,
                this.pivot,
        };
    }

    /**
     * 値をコピーする
     *
     * @param p_dst コピー先
     */
    public void fill(final ParamsAccessibility p_dst) {
        // Values are read when the posted runnable runs, not when fill is called, so changes made
        // to this instance before then are what get copied.
        Glb.I().post(new Runnable() {  //各フィールドを更新し、データバインド更新を行う
            @Override
            public void run() {
                for (int i = 0; i < attrs.length; i++) {
                    // Copies by index, relying on both instances having built attrs in the same
                    // order.
                    p_dst.attrs[i].set(attrs[i].get());
                }
            }
        });
    }

    //Text
    public ObservableInt text = new ObservableInt(View.GONE);
    public ObservableInt font = new ObservableInt(View.GONE);
    //Size
    public ObservableInt dimension = new ObservableInt(View.GONE);
    public ObservableInt height = new ObservableInt(View.GONE);
    public ObservableInt textHeight = new ObservableInt(View.GONE);
    public ObservableInt width = new ObservableInt(View.GONE);
    public ObservableInt textWidth = new ObservableInt(View.GONE);
    public ObservableInt pitch = new ObservableInt(View.GONE);
    //Position
    public ObservableInt basePos = new ObservableInt(View.GONE);
    public ObservableInt startPos = new ObservableInt(View.GONE);
    public ObservableInt centerPos = new ObservableInt(View.GONE);
    public ObservableInt endPos = new ObservableInt(View.GONE);
    public ObservableInt angle = new ObservableInt(View.GONE);

    //Arc(1)
    public ObservableInt radius = new ObservableInt(View.GONE);
    public ObservableInt barcodeType = new ObservableInt(View.GONE);
    public ObservableInt arcTextType = new ObservableInt(View.GONE);
    //Arc(2)
    public ObservableInt pivot = new ObservableInt(View.GONE);

}
