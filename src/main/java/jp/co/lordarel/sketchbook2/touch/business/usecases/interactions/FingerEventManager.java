/*
 * Turns raw touch events on one View into gesture events on the EventBus. The constructor converts
 * two millimetre thresholds to pixels and takes over the view's touch listener. Each MotionEvent
 * is appended to a history for its pointer. The point is then classed as staying or moving, by
 * comparing it with the point about one second earlier and with the last resting point, and packed
 * into a Bundle. The action type picks a Started, Staying, Moving, Tapped, SwipeFinished or
 * Outside event to carry that Bundle, and the touch group id advances on each final lift.
 */
package jp.co.lordarel.sketchbook2.touch.business.usecases.interactions;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;

import jp.co.lordarel.sketchbook2.touch.business.entities.globals.Glb;
import jp.co.lordarel.sketchbook2.touch.business.utilities.SysUtl;

import org.greenrobot.eventbus.EventBus;

public class FingerEventManager {
    public static String TAG = "FingerEventManager";
    private Context context;
    EventBus eventBus;
    private View view;
    /**
     * Holds histories keyed by pointer id. All of them are cleared on any down, and an entry is
     * removed when its pointer lifts. The number of entries is reported as the finger count.
     */
    SparseArray<TouchInfos> touchInfos = new SparseArray<>();
    /**
     * Pixel radius within which a finger counts as still, measured against its position about one
     * second earlier.
     */
    private int ignoreMovingRangePx = 0;
    /**
     * Pixel radius a resting finger must leave before it counts as having started to move.
     */
    private int ignoreStartMovingRangePx = 0;
    /**
     * Incremented on every ACTION_UP, so all events of one gesture share a group id and the next
     * gesture gets a new one.
     */
    private int touchGrounpID = 0;

    /**
     * Must be set before the first touch arrives, because onTouchEvent posts to it directly.
     */
    public void setEventBus(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    public FingerEventManager(Context context, View view, float ignoreMovingRange, float ignoreStartMovingRange) {
        this.context = context;
        this.view = view;
        // The millimetre value is multiplied by getPPM and truncated by the cast. For example,
        // 2.55 with a factor of 10 gives 25 px, not 26.
        this.ignoreMovingRangePx =  (int)(SysUtl.getPPM(context)*ignoreMovingRange);
        this.ignoreStartMovingRangePx  = (int)(SysUtl.getPPM(context)*ignoreStartMovingRange);
        Log.d(TAG, "１ミリあたりのピクセル数："+SysUtl.getPPM(context));
        Log.d(TAG, "１秒前からこれ以上動いていないと停止とみなす量（ミリメートル）：" + ignoreMovingRange);
        Log.d(TAG, "１秒前からこれ以上動いていないと停止とみなす量（ピクセル）：" + ignoreMovingRangePx);

        Log.d(TAG, "これ以上動かないと移動し始めたとみなさない量（ミリメートル）：" + ignoreStartMovingRange);
        Log.d(TAG, "これ以上動かないと移動し始めたとみなさない量（ピクセル）：" + ignoreStartMovingRangePx);

        // イベントを奪う
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                 return onTouchEvent(event);
            }
        });
    }

    /**
     * タッチイベントを判定し、対応するイベントをEventBusへ送信する
     */
    private boolean onTouchEvent(MotionEvent event) {
        TouchInfo lastStayed = null;
        // For ACTION_MOVE getActionIndex returns 0, so every move is recorded under the first
        // pointer of the event, whichever finger actually moved.
        int pointer_index = event.getActionIndex();
        int pointer_id = event.getPointerId(pointer_index);
        Date curr_time = Calendar.getInstance().getTime();
        // getAction keeps the unmasked action, including the pointer index bits.
        TouchInfo info = new TouchInfo(new PointF(event.getX(pointer_index), event.getY(pointer_index)), event.getAction());
        // Any new finger clears every history. After a second finger goes down, only the new
        // pointer has a history, so numOfFinger becomes 1.
        if(event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN){
            // 最初のポインター、（または再開時）はイベントをクリア
            touchInfos.clear();
        }
        TouchInfos infos = touchInfos.get(pointer_id);
        // A new history begins with the current point as its first entry and its rest point, so a
        // fresh touch starts out staying.
        if(infos == null){
            infos = new TouchInfos(info);
            touchInfos.put(pointer_id, infos);
        }
        // These are read before info is appended. For a new history, before is info itself because
        // the constructor already added it, so the unchanged-position branch treats the first
        // event as staying.
        TouchInfo front = infos.getFirst();
        TouchInfo before = infos.getLast();
        // The newest stored point more than 1000 ms old, or the previous point when none is that
        // old.
        TouchInfo before1s = infos.findBeforeMilliSeconds(1000);
        // 後処理
        infos.add(info);



        // 停止ステータスか？判定
        // 停止とはAND条件で判定
        // ・一定時間内か？
        // ・閾値以内か？
        PointF diff = new PointF(info.pos.x - before1s.pos.x,  info.pos.y - before1s.pos.y);
        // Squared distances avoid a square root. For example, with a 15 px radius, a move of (9,
        // 12) from the one-second-earlier point gives 81 + 144 = 225, which is not below 225, so
        // the finger counts as moving.
        if(!before.pos.equals(info.pos)){
            // 直前の点と同じ位置でないか
            // 一定時間前の座標に対して現在の座標が移動しているか？
            if((diff.x * diff.x + diff.y * diff.y) < (ignoreMovingRangePx * ignoreMovingRangePx)) {
                // 移動距離が停止範囲内の為、停止扱いとする
                // 最後に停止したと判断した情報を追加
                Log.d(TAG, "移動距離が停止範囲内のため、停止扱いとする");
                // The rest point follows the finger each time it is judged still, so the start
                // radius is measured from the latest rest.
                infos.lastStayed = info;
                lastStayed = infos.lastStayed;
            }else{
                if(infos.lastStayed != null){
                    diff = new PointF(info.pos.x - infos.lastStayed.pos.x,  info.pos.y - infos.lastStayed.pos.y);
                    // For example, with a 20 px start radius, a point (12, 16) away from the rest
                    // point gives 400, which is not below 400. moved() then clears lastStayed and
                    // sets has_moved.
                    if((diff.x * diff.x + diff.y * diff.y) < (ignoreStartMovingRangePx * ignoreStartMovingRangePx)) {
                        // 動き出し判定範囲内のため、停止扱いのまま
                        lastStayed = infos.lastStayed;
                        Log.d(TAG, "動き出せない");
                    }else {
                        Log.d(TAG, "動き出した");
                        infos.moved();
                    }
                }else{
                    // Once moved() has cleared the rest point, further movement is reported as
                    // moving without the start-radius check.
                    Log.d(TAG, "動いている");
                }
            }
        }else {
            Log.d(TAG, "移動距離が停止範囲内のため、停止扱いとする");
            infos.lastStayed = info;
            lastStayed = infos.lastStayed;
        }
        // 最初のタッチから200ms未満で、一度も動き出していなければタップとみなす
        boolean overed_tapping_range = ((curr_time.getTime() - front.time.getTime()) >= 200);
        boolean is_tapped =  !(overed_tapping_range || infos.has_moved);

        // データを作成
        Bundle msg = new Bundle();
        // 移動、静止関連
        msg.putInt(BundleNames.TOUCH_GROUP_ID, touchGrounpID);
        msg.putInt(BundleNames.VIEW_ID, view.getId());
        msg.putInt(BundleNames.POINTER_ID, pointer_id);
        // Counted before an UP removes the history, so the lifting finger is included.
        msg.putInt(BundleNames.NUMOF_FINGER, numOfFinger());
        msg.putLong(BundleNames.TIME_FROM_FIRST_TOUCH, (info.time.getTime()-front.time.getTime()));

        // 現在の座標、移動距離関連
        msg.putFloat(BundleNames.CURRENT_POS_X, info.pos.x);
        msg.putFloat(BundleNames.CURRENT_POS_Y, info.pos.y);
        // On a pointer's first event, the previous point equals the current one.
        msg.putFloat(BundleNames.PRE_POS_X, before.pos.x);
        msg.putFloat(BundleNames.PRE_POS_Y, before.pos.y);

        // プロパティ
        msg.putBoolean(BundleNames.HAS_MOVED, infos.has_moved);
        msg.putBoolean(BundleNames.OVERED_TAPPING_RANGE, overed_tapping_range);
        // True when any edge flag is set.
        msg.putBoolean(BundleNames.ON_EDGE, (event.getEdgeFlags() != 0));

        Log.d(TAG, "Pressed : " + view.isPressed());
        // ACTION_POINTER_DOWN and any action not listed post nothing; a cancel leaves the
        // histories in place.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // タップまたはスワイプされた時
                eventBus.post(new EventNames.Started(msg));

                Log.d(TAG, "スワイプまたはタッチが開始された");
                break;
            case MotionEvent.ACTION_MOVE:
                // The local lastStayed is set only when this event was judged still, so it alone
                // picks Staying or Moving.
                if(lastStayed != null){
                    // 停止とみなされた時
                    eventBus.post(new EventNames.Staying(msg));
                }else{
                    // 移動とみなされた時
                    eventBus.post(new EventNames.Moving(msg));
                }
                break;
            case MotionEvent.ACTION_UP:
                // The Bundle was built before this removal, so it still describes the lifting
                // finger.
                touchInfos.remove(pointer_id);
                // 指を離した時
                touchGrounpID++;
                if(is_tapped){
                    //　タップされた時
                    Log.d(TAG, "タップされた");
                    eventBus.post(new EventNames.Tapped(msg));

                }else {
                    // スワイプが完了した時
                    Log.d(TAG, "スワイプが終了した");
                    eventBus.post(new EventNames.SwipeFinished(msg));
                }
                break;
            // A finger lifting while others stay down drops only its own history; no event is
            // posted and the group id is unchanged.
            case MotionEvent.ACTION_POINTER_UP:
                touchInfos.remove(pointer_id);
                break;
            case MotionEvent.ACTION_OUTSIDE:
                // スワイプ停止した時

                eventBus.post(new EventNames.Outside(msg));
                break;
        }


        // Returning true for every event keeps the rest of the gesture coming to this listener.
        return true;
    }

    public int numOfFinger() {
        return touchInfos.size();
    }

    /**
     * One pointer's points in arrival order. The list only grows until the pointer lifts or
     * another finger goes down.
     */
    public class TouchInfos extends LinkedList<TouchInfo>{

        // 停止判定時に直前に停止だったと判断した時の座標情報
        public TouchInfo lastStayed = null;
        // 一度でも動き出したかどうか
        public boolean has_moved = false;

        /**
         * Marks the first point as the rest point. The caller then appends the same point again,
         * so it is stored twice.
         */
        public TouchInfos(TouchInfo info) {
            super();
            add(info);
            lastStayed = getFirst();
        }

        public void moved(){
            lastStayed =  null;
            has_moved = true;
        }

        /**
         * 指定時間前の情報を返す
         * @param milliseconds
         * @return
         */
        public TouchInfo findBeforeMilliSeconds(long milliseconds){
            // Scans from newest to oldest and returns the first entry older than the limit. With
            // points 300, 900 and 1500 ms old and a 1000 ms limit, the 1500 ms point is returned;
            // if none is older, the newest point is returned.
            final Date curr_time = Calendar.getInstance().getTime();

            for (int i = size()-1; i >= 0; i--){
                long time = curr_time.getTime() - get(i).time.getTime();
                if(time > milliseconds){
                    return get(i);
                }
            }
            return getLast();
        }

        @Override
        public boolean add(TouchInfo object) {
            return super.add(object);
        }
    }
    /**
     * time is the moment this object is built while handling the event, not the MotionEvent's own
     * timestamp.
     */
    public class TouchInfo{
        // タッチ操作の状態
        public int actionId;
        // タッチ位置
        public PointF pos;
        // 時間
        public Date time;
        public TouchInfo(PointF pos, int actionId){
            this.time = Calendar.getInstance().getTime();
            this.pos = pos;
            this.actionId = actionId;
        }
    }

    /**
     * Each key comes from getUniqKey with the field's name and is set when the class is first
     * loaded.
     */
    public static class BundleNames {
        public static String
        TOUCH_GROUP_ID                 = Glb.I().getUniqKey("TOUCH_GROUP_ID")
        ,POINTER_ID                    = Glb.I().getUniqKey("POINTER_ID")
        ,VIEW_ID                       = Glb.I().getUniqKey("VIEW_ID")
        ,NUMOF_FINGER                  = Glb.I().getUniqKey("NUMOF_FINGER")
        
        ,TIME_FROM_FIRST_TOUCH         = Glb.I().getUniqKey("TIME_FROM_FIRST_TOUCH")
        
        ,CURRENT_POS_X                 = Glb.I().getUniqKey("CURRENT_POS_X")
        ,CURRENT_POS_Y                 = Glb.I().getUniqKey("CURRENT_POS_Y")
        ,PRE_POS_X                     = Glb.I().getUniqKey("PRE_POS_X")
        ,PRE_POS_Y                     = Glb.I().getUniqKey("PRE_POS_Y")

        ,HAS_MOVED                     = Glb.I().getUniqKey("HAS_MOVED")
        ,OVERED_TAPPING_RANGE          = Glb.I().getUniqKey("OVERED_TAPPING_RANGE")
        
        
        ,ON_EDGE                       = Glb.I().getUniqKey("ON_EDGE")
        
        ;
    
    }
    /**
     * Every event wraps a Bundle built the same way, so subscribers tell gestures apart by the
     * class posted.
     */
    public static class EventNames {
        public static class Started{
            Bundle msg;
            public Started(Bundle msg){
                this.msg = msg;
                Log.d(TAG, "[TEST] Started");
            }
            public Bundle getMsg() {
                return msg;
            }
        }

        public static class Moving{
            Bundle msg;

            public Moving(Bundle msg){
                this.msg = msg;
                Log.d(TAG, "[TEST] Moving");
            }
            public Bundle getMsg() {
                return msg;
            }
        }
        public static class Staying{
            Bundle msg;

            public Staying(Bundle msg){
                this.msg = msg;
                Log.d(TAG, "[TEST] Staying");
            }
            public Bundle getMsg() {
                return msg;
            }
        }


        public static class SwipeFinished{
            Bundle msg;

            public SwipeFinished(Bundle msg){
                this.msg = msg;
                Log.d(TAG, "[TEST] SwipeFinished");
            }
            public Bundle getMsg() {
                return msg;
            }
        }


        public static class Tapped{
            Bundle msg;

            public Tapped(Bundle msg){
                this.msg = msg;
                Log.d(TAG, "[TEST] Tapped");
            }
            public Bundle getMsg() {
                return msg;
            }
        }

        public static class Outside{
            Bundle msg;

            public Outside(Bundle msg){
                this.msg = msg;
                Log.d(TAG, "[TEST] Outside");
            }
            public Bundle getMsg() {
                return msg;
            }
        }
    }

}
