/*
 * Runs exec once on touch down, then after FIRST_DELAY repeats it every INTERVAL until the touch
 * is lifted or cancelled. The handler is bound to the main looper, so every exec runs on the main
 * thread.
 */
package jp.co.lordarel.sketchbook2.touch.business.viewmodels.continous_runs;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

/**
 * 押された瞬間に exec() を1回実行し、押され続ける間は一定間隔で繰り返す。
 */
public abstract class CountinousRunOnLongTouch {
    /** 長押しと見なすまでの時間 (ms) */
    private static final long FIRST_DELAY = 500;
    /** 繰り返し間隔 (ms) */
    private static final long INTERVAL = 100;

    protected final View pressArea;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable repeat = new Runnable() {
        @Override
        public void run() {
            exec();
            handler.postDelayed(this, INTERVAL);
        }
    };

    public CountinousRunOnLongTouch(View targetArea) {
        this.pressArea = targetArea;
        targetArea.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        exec();
                        // Timeline while held: exec at 0 ms, then at 500, 600, 700 ms and so on.
                        handler.postDelayed(repeat, FIRST_DELAY);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Removing the one queued post ends the chain, since only run posts it
                        // again.
                        handler.removeCallbacks(repeat);
                        break;
                }
                // Consuming each event makes the view deliver the rest of the gesture, including
                // the UP that stops the repeat.
                return true;
            }
        });
    }

    /**
     * 押されている間に実行する処理
     */
    public abstract void exec();
}
