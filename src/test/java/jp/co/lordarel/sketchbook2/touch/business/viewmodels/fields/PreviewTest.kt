package jp.co.lordarel.sketchbook2.touch.business.viewmodels.fields

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Properties
import jp.co.lordarel.sketchbook2.touch.business.entities.calendars.MBCalendarShift
import jp.co.lordarel.sketchbook2.touch.business.entities.events.OwnBundles
import jp.co.lordarel.sketchbook2.touch.business.entities.globals.Glb
import jp.co.lordarel.sketchbook2.touch.business.entities.math.Matrixes
import jp.co.lordarel.sketchbook2.touch.business.viewmodels.activities.FileEditorViewModel
import jp.co.lordarel.sketchbook2.touch.business.usecases.interactions.FingerEventManager
import jp.co.lordarel.sketchbook2.touch.fileio.MBFieldFactory
import jp.co.lordarel.sketchbook2.touch.presenters.activities.MainActivity
import jp.co.lordarel.sketchbook2.touch.presenters.views.widgets.WidgetFilePreview
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * What the preview shows of a field (its display text, its drawing, its hit test), after the app's start has
 * loaded its globals (paints, placeholder bitmaps, serial and calendar settings).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PreviewTest {
    private lateinit var activity: MainActivity

    @Before
    fun startApp() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun field(vararg keys: Pair<String, Any>): MBField =
        MBFieldFactory.createField(Properties().apply { keys.forEach { (k, v) -> setProperty(k, v.toString()) } })!!

    private fun text(text: String) = field("ddorg" to text, "X" to 1, "Y" to 10, "Ht" to 5, "Pitch" to 5, "Aspect" to 100)

    @Test
    fun serialAndCalendarTagsShowTheirValues() {
        val setting = Glb.I().serialSettings[0]
        setting.maxVal = 999
        setting.format = 0.toChar()
        Glb.I().serialCounters.findBySerialNo(1).nowCount = 7
        assertEquals("No007", text("No@S[12-1]").mbParams.textDispString)
        setting.format = 1.toChar()
        assertEquals("No  7", text("No@S[12-1]").mbParams.textDispString)

        // A month code that is also a calendar key, and a day code that is a regex escape, show as set.
        val now = Calendar.getInstance()
        val calendar = Glb.I().calendarSettings
        calendar.M.put(now.get(Calendar.MONTH) + 1, "D")
        calendar.D.put(now.get(Calendar.DAY_OF_MONTH), "\\")
        assertEquals("D\\-" + SimpleDateFormat("yyMMdd").format(Date()), text("@C[MD]-@C[YYMMDD]").mbParams.textDispString)
    }

    @Test
    fun theShiftCodeIsThatOfAnEnabledShiftCoveringTheTime() {
        // One shift enabled, twelve hours from now; a second one, still set but not enabled, covers the whole day.
        val away = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 12) % 24 * 100
        Glb.I().calendarSettings.apply {
            shifts = arrayListOf(MBCalendarShift('A', away, away), MBCalendarShift('B', 0, 2359))
            numofEnabledShift = 1.toChar()
        }
        assertEquals("S", text("S@C[S]").mbParams.textDispString)

        // A night shift runs over midnight.
        val night = MBCalendarShift('N', 2200, 600)
        assertEquals(listOf(true, true, false), listOf(23, 5, 12).map { hour ->
            night.isMatch(Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, hour) })
        })
    }

    @Test
    fun aTextAddedByATapLandsWhereTappedAndPostsItsEditsWhereTheScreenListens() {
        val viewModel = FileEditorViewModel(activity)
        val bus = EventBus()
        val updates = ArrayList<FileEditorViewModel.EventNames.PropertyOfFieldUpdated>()
        bus.register(object {
            @Subscribe
            fun on(e: FileEditorViewModel.EventNames.PropertyOfFieldUpdated) { updates.add(e) }
        })
        viewModel.setEventBus(bus)
        val preview = WidgetFilePreview(activity, null)
        preview.init(activity, viewModel)

        // With nothing selected yet there is nothing to convert.
        viewModel.convertSelectedField(10)
        // The frame starts 30 px in from the view's corner, at 20 px per mm.
        viewModel.btnAddFieldTextNormalCheckedChange(null, true)
        preview.onEventTriggered(FingerEventManager.EventNames.Tapped(Bundle().apply {
            putFloat(FingerEventManager.BundleNames.CURRENT_POS_X, 30f + 20f * 10.5f)
            putFloat(FingerEventManager.BundleNames.CURRENT_POS_Y, 30f + 20f * 20f)
        }))
        val added = viewModel.selectedMBField.mbParams
        assertEquals(listOf(10.5f, 20f), listOf(added.baseX, added.baseY))

        added.setText("NEW")
        assertEquals(1, updates.count { it.msg.getString(OwnBundles.BUNDLE_VALUE) == "NEW" })
    }

    @Test
    fun eachFieldTypeDrawsInItsPaintAndIsHitWhereItIs() {
        val fields = listOf(
            text("AB"),
            field("ddorg" to "ARC", "mode" to "0x00000020", "X" to 30, "Y" to 20, "Ht" to 5, "Pitch" to 5, "Aspect" to 100, "Radius" to 10),
            field("ddorg" to "IN", "mode" to "0x00000040", "X" to 30, "Y" to 10, "Ht" to 5, "Pitch" to 5, "Aspect" to 100, "Radius" to 10),
            field("ddorg" to "VX", "Type" to 3, "mode" to "0x00002000", "X" to 1, "Y" to 10, "Ht" to 5, "Pitch" to 5, "Aspect" to 100),
            field("ddorg" to "VY", "Type" to 4, "mode" to "0x00001000", "X" to 1, "Y" to 20, "Ht" to 5, "Pitch" to 5, "Aspect" to 100),
            field("ddorg" to "QR1", "mode" to "0x00000400", "X" to 1, "Y" to 1, "Ht" to 20, "Pitch" to 20),
            field("ddorg" to "DM1", "mode" to "0x00000800", "X" to 1, "Y" to 1, "Ht" to 20, "Pitch" to 20),
            field("Type" to 10, "X" to 1, "Y" to 1, "Ht" to 20, "Pitch" to 20, "Angle" to 30),
            field("Type" to 11, "mode" to "0x00008000", "X" to 1, "Y" to 1, "Ht" to 21, "Pitch" to 21, "Aspect" to -100, "Radius" to 10),
            field("Type" to 12, "X" to 1, "Y" to 20, "Ht" to 20, "Pitch" to 1, "ArcCenterX" to 5, "ArcCenterY" to 5),
            field("Type" to 13, "X" to 1, "Y" to 1, "Ht" to 20, "Pitch" to 10),
            field("Type" to 14, "mode" to "0x00004200", "X" to 1, "Y" to 1, "Ht" to 20, "Pitch" to 20),
            field("Type" to 15, "X" to 1, "Y" to 1, "Ht" to 20, "Pitch" to 20),
        )
        val paint = Glb.I().paintFig
        for (f in fields) {
            val bitmap = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
            f.draw(Matrixes(), 10, paint, Canvas(bitmap))
            // The field's own drawing is in the paint's blue; its frame and base point are green and magenta.
            val bluish = IntArray(500 * 500).also { bitmap.getPixels(it, 0, 500, 0, 0, 500, 500) }
                .count { Color.blue(it) - maxOf(Color.red(it), Color.green(it)) > 60 }
            assertTrue("${f.javaClass.simpleName} draws in its paint", bluish > 0)
            // The line's frame is the chain of green circles along its curve.
            if (f is Line) assertTrue(IntArray(500 * 500).also { bitmap.getPixels(it, 0, 500, 0, 0, 500, 500) }
                .count { Color.green(it) - maxOf(Color.red(it), Color.blue(it)) > 60 } > 0)
        }

        // Arc text is hit where its glyph is drawn, plain or mirrored. Mirrored, the last character, drawn first,
        // is drawn and hit where it is alone, whatever comes before it.
        fun mirrored(text: String, sw: Int = 1) = field("ddorg" to text, "mode" to "0x00000020", "RectSw" to sw, "X" to 30, "Y" to 20, "Ht" to 5, "Pitch" to 8, "Aspect" to 100, "Radius" to 10)
        fun blue(f: MBField) = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) }
            .also { f.draw(Matrixes(), 10, paint, Canvas(it)) }
            .let { b -> IntArray(500 * 500).also { b.getPixels(it, 0, 500, 0, 0, 500, 500) } }
            .withIndex().filter { Color.blue(it.value) - maxOf(Color.red(it.value), Color.green(it.value)) > 60 }.map { it.index }.toSet()
        for (sw in 0..1) blue(mirrored("I", sw)).let { ink ->
            assertTrue(mirrored("I", sw).isTouched(ink.map { it % 500 }.average().toFloat(), ink.map { it / 500 }.average().toFloat(), Matrixes(), 10))
        }
        val alone = blue(mirrored("I"))
        assertTrue(alone.isNotEmpty() && blue(mirrored("WI")).containsAll(alone))
        val hitAlone = (100 until 400 step 4).flatMap { x -> (100 until 300 step 4).map { y -> x.toFloat() to y.toFloat() } }
            .filter { (x, y) -> mirrored("I").isTouched(x, y, Matrixes(), 10) }
        assertTrue(hitAlone.isNotEmpty() && hitAlone.all { (x, y) -> mirrored("WI").isTouched(x, y, Matrixes(), 10) })
        // A space in arc text is no hit area of its own, let alone one everywhere.
        assertFalse(mirrored("I I").isTouched(5f, 495f, Matrixes(), 10))

        // The rectangle turns 30 degrees about its base point, the lower left corner (1, 21) → (10, 210) px.
        val rectangle = fields[7]
        assertTrue(rectangle.isTouched(10f + 20f, 210f - 100f, Matrixes(), 10))
        assertFalse(rectangle.isTouched(10f + 190f, 210f - 10f, Matrixes(), 10))
        // The line is hit along its curve, not in the empty corner of its frame.
        assertTrue(fields[9].isTouched(10f, 200f, Matrixes(), 10))
        assertFalse(fields[9].isTouched(190f, 190f, Matrixes(), 10))
    }
}
