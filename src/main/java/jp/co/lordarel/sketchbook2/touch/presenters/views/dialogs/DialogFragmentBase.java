package jp.co.lordarel.sketchbook2.touch.presenters.views.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import org.greenrobot.eventbus.EventBus;

/**
 * Dialog base that requires an EventBus. setEventBus() must be called before either show()
 * overload, otherwise show() throws IllegalStateException.
 */
public class DialogFragmentBase extends DialogFragment {

    public static String TAG = "DialogFragmentBase";
    protected Context context;
    protected EventBus eventBus;

    public DialogFragmentBase(Context context) {
        this.context = context;
    }

    /**
     * For the framework, which re-creates a shown dialog after a restore. Such a copy has no
     * context and no event bus, the new activity's bus being out of its reach, so it closes.
     */
    public DialogFragmentBase() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null == eventBus) {
            setShowsDialog(false);
            dismiss();
        }
    }

    /**
     * Null is rejected here, so subclasses can post without checking once show() has passed.
     */
    public void setEventBus(EventBus eventBus) {
        if (null == eventBus) {
            throw new IllegalArgumentException("argument null");
        }
        this.eventBus = eventBus;
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        if (null == eventBus) {
            throw new IllegalStateException("eventBus null");
        }

        return super.show(transaction, tag);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (null == eventBus) {
            throw new IllegalStateException("eventBus null");
        }
        super.show(manager, tag);
    }
}
