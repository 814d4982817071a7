/*
 * Deletes the last character of an EditText each time the long-touch base class calls exec, then
 * runs an optional callback.
 */
package jp.co.lordarel.sketchbook2.touch.business.viewmodels.continous_runs;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;

/**
 * 押されている間、テキストボックスの末尾の文字を1文字ずつ消す。
 */
public class CountinousRunOnDeleteTextLongTouch extends CountinousRunOnLongTouch {
    private final EditText target;
    private final Runnable afterDelete;

    /**
     * @param afterDelete 1文字消すごとに実行する処理 (不要なら null)
     */
    public CountinousRunOnDeleteTextLongTouch(View targetArea, EditText target, Runnable afterDelete) {
        super(targetArea);
        this.target = target;
        this.afterDelete = afterDelete;
    }

    @Override
    public void exec() {
        Editable text = target.getText();
        // Empty text makes this a no-op, and afterDelete is not run.
        if (text.length() == 0) {
            return;
        }
        // Removes one char from the end, whatever the cursor position is.
        text.delete(text.length() - 1, text.length());
        if (afterDelete != null) {
            afterDelete.run();
        }
    }
}
