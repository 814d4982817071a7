package jp.co.lordarel.sketchbook2.touch.presenters.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Root layout that tells its listener when the software keyboard opens or closes: the window
 * shrinks this layout while the keyboard is shown and gives the height back when it is hidden.
 */
public class DetectableKeyboardEventLayout extends LinearLayout {

    public interface KeyboardListener {
        void onKeyboardShown();

        void onKeyboardHidden();
    }

    private KeyboardListener keyboardListener;

    public DetectableKeyboardEventLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardListener getKeyboardListener() {
        return keyboardListener;
    }

    public void setKeyboardListener(KeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int proposedHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        int actualHeight = getHeight();
        // Nothing is reported before the first layout, while the height is still 0.
        if (null != keyboardListener && 0 < actualHeight) {
            if (proposedHeight < actualHeight) {
                keyboardListener.onKeyboardShown();
            } else if (proposedHeight > actualHeight) {
                keyboardListener.onKeyboardHidden();
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
