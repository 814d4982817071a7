/*
 * Focus and soft keyboard helpers for plain Android views: making a view focusable only after it
 * is touched, clearing or setting focus on each view in a SparseArray, hiding the keyboard on
 * demand or on an editor action, and placing text with the cursor at its end. The last helper
 * turns off hardware drawing for one text view.
 */
package jp.co.lordarel.sketchbook2.touch.business.utilities;

import android.content.Context;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

/**
 * ビュー関連ユーティリティ
 */
public class ViewUtl {

    /**
     * 触れられたときだけフォーカスを受け取るようにする
     */
    public static void focusOnlyTouch(View view) {
        view.setFocusable(false);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each touch event makes the view focusable again, so it cannot take focus through
                // key navigation before its first touch.
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                // Returning false leaves the event to the view itself, so the same touch can still
                // focus it and place the cursor.
                return false;
            }
        });
    }

    /**
     * すべてのコントロールのフォーカスを外す
     */
    public static void clearAllFocus(SparseArray<View> controlls) {
        for (int i = 0; i < controlls.size(); i++) {
            controlls.valueAt(i).clearFocus();
        }
    }

    /**
     * すべてのコントロールのフォーカス可否を設定する
     */
    public static void setControllFocusableAll(SparseArray<View> controlls, boolean focusable) {
        for (int i = 0; i < controlls.size(); i++) {
            View v = controlls.valueAt(i);
            v.setFocusable(focusable);
            v.setFocusableInTouchMode(focusable);
        }
    }

    /**
     * ソフトウェアキーボードを閉じる
     */
    public static void hideSoftwareKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The token comes from the window the view is attached to, and no hide flags are passed.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 入力確定 (Enter・完了) でソフトウェアキーボードを閉じる
     */
    public static void hideSoftwareKeyboardWhenEntered(EditText editText) {
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // An IME action arrives with a null event, so the null check keeps a Done from
                // throwing; a hardware Enter is matched by key code alone.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    hideSoftwareKeyboard(v);
                }
                // Returning false lets the default handling of the action still run after the
                // keyboard is hidden.
                return false;
            }
        });
    }

    /**
     * テキストボックスに文字列を入れ、カーソルを末尾に置く
     */
    public static void setStringToTBox(EditText editText, String text) {
        editText.setText(text);
        editText.setSelection(editText.getText().length());
    }

    /**
     * ハードウェア描画で文字が表示されない現象の回避 (ソフトウェア描画にする)
     */
    public static void bugfix_TextInvisibleProblem(TextView textView) {
        textView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
}
