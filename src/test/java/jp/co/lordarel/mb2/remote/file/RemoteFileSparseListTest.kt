/*
 * Checks that RemoteFileSparseList keeps only the entries with 1 to 51 fields, and that its dense
 * form fills all 255 slots.
 */
package jp.co.lordarel.mb2.remote.file

import jp.ne.gardatia.gatling.shell.stdfile.GSFileInfo
import jp.ne.gardatia.gatling.shell.stdfile.GSFileName
import jp.ne.gardatia.gatling.shell.stdfile.GSFileProperty

import org.junit.Assert.assertEquals
import org.junit.Test

class RemoteFileSparseListTest {
    private fun info(name: String, fields: Int) = GSFileInfo(GSFileName(name.toByteArray()), GSFileProperty(fields.toShort()))

    @Test
    fun listsFilesWithOneTo51FieldsByIndexAndDenseListCoversEverySlot() {
        val list = RemoteFileSparseList(mapOf(
            0 to info("F001_LOT", 3), 1 to info("", 0), 2 to info("F003_A-1", 51), 3 to info("OLD", 52)))
        assertEquals(listOf(0 to "F001_LOT", 2 to "F003_A-1"), list.map { (k, v) -> k to v.toString() })
        val dense = list.toDenseList().toStringList()
        assertEquals(255, dense.size)
        assertEquals(listOf("F001_LOT", "F002_", "F003_A-1", "F004_"), dense.take(4))
    }
}
