package jp.co.lordarel.sketchbook2.touch.presenters.activities

import android.content.Intent
import android.os.Looper
import android.view.View
import java.io.File
import jp.co.lordarel.sketchbook2.touch.R
import jp.co.lordarel.sketchbook2.touch.openEditor
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The editor's tools: Help hands the manual to a PDF viewer.
 */
@RunWith(RobolectricTestRunner::class)
class EditorToolsTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun helpCopiesTheManualAndHandsItToAViewer() {
        val editor = openEditor(online = false).also { idle() }
        val manual = editor.assets.open("manual/manual.pdf").use { it.readBytes() }
        repeat(2) {
            editor.findViewById<View>(R.id.btn_help)!!.performClick()
            val intent = shadowOf(editor).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals("application/pdf", intent.type)
            assertEquals("file", intent.data!!.scheme)
            val stored = File(intent.data!!.path!!)
            assertArrayEquals(manual, stored.readBytes())
            // A copy older than the installed package is copied again.
            stored.writeText("old")
            stored.setLastModified(0)
        }
    }
}
