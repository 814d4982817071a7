/*
 * Sends hand-built finger events to a plain view that FingerEventManager watches, and counts the
 * fingers in each Moving or Staying event on a private EventBus. It checks that a second finger
 * counts only between its pointer-down and pointer-up. MainActivity is started only to give the
 * view and the manager a context.
 */
package jp.co.lordarel.sketchbook2.touch.business.usecases.interactions

import android.view.MotionEvent
import android.view.View
import jp.co.lordarel.sketchbook2.touch.presenters.activities.MainActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FingerEventManagerTest {
    /**
     * Builds one event with a finger for each x, with pointer ids 0, 1 and so on, and y 10 for
     * all. Times, meta state, button state and flags are zero.
     */
    private fun event(action: Int, vararg xs: Float): MotionEvent {
        val properties = Array(xs.size) { i -> MotionEvent.PointerProperties().apply { id = i; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        val coords = Array(xs.size) { i -> MotionEvent.PointerCoords().apply { x = xs[i]; y = 10f } }
        return MotionEvent.obtain(0, 0, action, xs.size, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0)
    }

    @Test
    fun aSecondFingerCountsWhileItIsDownOnly() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val view = View(activity)
        val bus = EventBus()
        val fingers = ArrayList<Int>()
        bus.register(object {
            @Subscribe
            fun on(e: FingerEventManager.EventNames.Moving) { fingers.add(e.msg.getInt(FingerEventManager.BundleNames.NUMOF_FINGER)) }
            @Subscribe
            fun on(e: FingerEventManager.EventNames.Staying) { fingers.add(e.msg.getInt(FingerEventManager.BundleNames.NUMOF_FINGER)) }
        })
        // The manager is not kept. The test depends on view's touch events reaching it once it has
        // been built, with the bus set.
        FingerEventManager(activity, view, 0.1f, 1f).setEventBus(bus)

        // Pointer index 1 goes into the action's index bits, so the POINTER_DOWN and POINTER_UP
        // below refer to the second finger.
        val second = 1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10f))
        view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN or second, 10f, 300f))
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 10f, 300f))
        view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP or second, 10f, 300f))
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 10f))
        // Five dispatched events are expected to give exactly two Moving or Staying events: first
        // with 2 fingers, then with 1.
        assertEquals(listOf(2, 1), fingers)
    }
}
