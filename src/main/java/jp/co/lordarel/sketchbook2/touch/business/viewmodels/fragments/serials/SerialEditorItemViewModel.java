/*
 * Holds the editable values of one serial-number setting as observable strings, plus two spinner
 * adapters that map integer codes to localized labels. setSetting loads a setting and its counter
 * into these fields and turns the format and reset-condition codes into their labels. The two
 * selection listeners write the chosen label back, and the index and key getters turn the current
 * label into a spinner position or a code again. The chosen format and reset condition are kept as
 * label text, not as codes, so every lookup goes through the adapters by value.
 */
package jp.co.lordarel.sketchbook2.touch.business.viewmodels.fragments.serials;

import android.content.Context;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;

import jp.co.lordarel.sketchbook2.touch.R;
import jp.co.lordarel.sketchbook2.touch.business.entities.serials.MBSerialCounter;
import jp.co.lordarel.sketchbook2.touch.business.entities.serials.MBSerialSetting;
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.ViewModelBase;
import jp.co.lordarel.sketchbook2.touch.presenters.views.adapters.SparseStringArrayAdapter;

/**
 * 通し番号編集モードの通し番号項目VM
 *
 */
@SuppressWarnings("WeakerAccess, unused")
public class SerialEditorItemViewModel extends ViewModelBase {

    public static final String TAG = "SerialEditorItemViewModel";

    public ObservableField<String> numofSerial;
    public ObservableField<String> format;
    public ObservableField<String> resetCondition;
    /**
     * True only while the reset-condition label equals the time label; resetConditionSelected and
     * setSetting both recompute it.
     */
    public ObservableBoolean resetTimeEnabled;

    /**
     * These and the fields below hold numbers as text; setSetting fills them through
     * String.valueOf.
     */
    public ObservableField<String> maxVal;
    public ObservableField<String> minVal;
    public ObservableField<String> repeatCount;
    public ObservableField<String> resetTimeH;
    public ObservableField<String> resetTimeM;
    public ObservableField<String> count;

    public SparseStringArrayAdapter formatAdapter;
    public SparseStringArrayAdapter resetConditionAdapter;

    public SerialEditorItemViewModel(Context context) {
        super(context);

        numofSerial = new ObservableField<>();
        format = new ObservableField<>();
        resetCondition = new ObservableField<>();
        resetTimeEnabled = new ObservableBoolean(false);

        maxVal = new ObservableField<>();
        minVal = new ObservableField<>();
        repeatCount = new ObservableField<>();
        resetTimeH = new ObservableField<>();
        resetTimeM = new ObservableField<>();
        count = new ObservableField<>();

        // Keys 0 to 2 are the format codes that setSetting reads from setting.format; the labels
        // come from string resources.
        SparseArray<String> formatItems = new SparseArray<>();
        formatItems.put(0, context.getString(R.string.labelSerialSettingsFormatWithZero));
        formatItems.put(1, context.getString(R.string.labelSerialSettingsFormatNonZeroRight));
        formatItems.put(2, context.getString(R.string.labelSerialSettingsFormatNonZeroLeft));
        formatAdapter = new SparseStringArrayAdapter(context, formatItems);

        // Keys 0 to 5 are the reset-condition codes; the label stored under key 4 is the one that
        // switches resetTimeEnabled on.
        SparseArray<String> resetConditions = new SparseArray<>();
        resetConditions.put(0, context.getString(R.string.labelSerialSettingsResetConditionsMax));
        resetConditions.put(1, context.getString(R.string.labelSerialSettingsResetConditionsYear));
        resetConditions.put(2, context.getString(R.string.labelSerialSettingsResetConditionsMonth));
        resetConditions.put(3, context.getString(R.string.labelSerialSettingsResetConditionsDay));
        resetConditions.put(4, context.getString(R.string.labelSerialSettingsResetConditionsTime));
        resetConditions.put(5, context.getString(R.string.labelSerialSettingsResetConditionsCancel));
        resetConditionAdapter = new SparseStringArrayAdapter(context, resetConditions);
    }

    /**
     * リストの中で選択されているフォーマットの配列のインデックスを取得する
     */
    public int indexOfSelectedFormat() {
        // Looks up by label, so the result follows whatever text format holds; the field stays
        // null until setSetting or formatSelected fills it.
        return formatAdapter.indexOfValue(format.get());
    }

    /**
     * リストの中で選択されているフォーマットに対応するキーを取得する
     */
    public int keyOfSelectedFormat() {
        // Maps the current label back to its code, for example the NonZeroLeft label gives 2.
        return formatAdapter.findKeyByValue(format.get());
    }

    /**
     * リストの中で選択されているリセット条件の配列のインデックスを取得する
     */
    public int indexOfSelectedResetCondition() {
        // Position of the current reset-condition label inside resetConditionAdapter, found by
        // value.
        return resetConditionAdapter.indexOfValue(resetCondition.get());
    }

    /**
     * リストの中で選択されているリセット条件に対応するキーを取得する
     */
    public int keyOfSelectedResetCondition() {
        // Gives the reset code 0 to 5 for the stored label, for example the time label gives 4.
        return resetConditionAdapter.findKeyByValue(resetCondition.get());
    }

    /**
     * リセット条件選択時のリスナ
     */
    public void resetConditionSelected(AdapterView<?> parent, View view, int position, long id) {
        Log.d(TAG, "[TEST] [Binding] resetConditionSelected " + resetCondition.get());
        // Stores the label at the chosen position, not the position or the code.
        resetCondition.set(resetConditionAdapter.getItem(position));
        // Compared by label because only the label is stored: position 4 gives the time label and
        // enables the reset-time inputs, while position 0 disables them.
        resetTimeEnabled.set(context.getString(R.string.labelSerialSettingsResetConditionsTime).equals(resetCondition.get()));
        Log.d(TAG, "[TEST] [Binding] resetConditionSelected " + resetCondition.get());
    }

    /**
     * フォーマット選択時のリスナ
     */
    public void formatSelected(AdapterView<?> parent, View view, int position, long id) {
        Log.d(TAG, "[TEST] [Binding] formatSelected " + format.get());
        // Like the reset condition, only the label text of the chosen format is kept.
        format.set(formatAdapter.getItem(position));
        Log.d(TAG, "[TEST] [Binding] formatSelected " + format.get());
    }

    /**
     * 設定データとカウンタを画面項目に反映する
     *
     * @param setting 設定データ
     * @param counter カウンタパラメータ
     */
    public void setSetting(MBSerialSetting setting, MBSerialCounter counter) {
        char format = setting.format;
        // Codes above 2 fall back to 0, so a stored format of 7 shows the with-zero label.
        format = format < 0 || format > 2 ? 0 : format;
        // indexOfKey turns the code into a list position and getItem turns that position into the
        // label the field holds.
        this.format.set(formatAdapter.getItem(formatAdapter.indexOfKey(format)));

        char resetCondition = setting.resetCondition;
        // Reset codes above 5 fall back to 0, the max-value condition.
        resetCondition = resetCondition >= 0 && resetCondition <= 5 ? resetCondition : 0;
        this.resetCondition.set(resetConditionAdapter.getItem(resetConditionAdapter.indexOfKey(resetCondition)));
        // Recomputed here because setting the field directly never passes through
        // resetConditionSelected.
        resetTimeEnabled.set(context.getString(R.string.labelSerialSettingsResetConditionsTime).equals(this.resetCondition.get()));

        numofSerial.set(String.valueOf(setting.serialNo));
        maxVal.set(String.valueOf(setting.maxVal));
        minVal.set(String.valueOf(setting.minVal));
        // The int cast makes String.valueOf print the numeric value of the hour and minute fields.
        resetTimeH.set(String.valueOf((int) setting.resetTimeH));
        resetTimeM.set(String.valueOf((int) setting.resetTimeM));
        repeatCount.set(String.valueOf(setting.repeatCount));
        // The current count comes from the counter and not from the setting.
        count.set(String.valueOf(counter.nowCount));
    }
}
