/*
 * Holds the context and an EventBus for a view model; the private bus exists from construction, so
 * posts made before setEventBus need no null check, and setEventBus swaps in the screen's bus.
 */
package jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;

/**
 * ビューモデルの基底。画面のイベントバスが設定されるまでは、自前のバスへ通知する。
 */
public class ViewModelBase {
    protected Context context;
    protected EventBus eventBus = new EventBus();

    public ViewModelBase(Context context) {
        this.context = context;
    }

    public void setEventBus(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    public EventBus getEventBus() {
        return eventBus;
    }
}
