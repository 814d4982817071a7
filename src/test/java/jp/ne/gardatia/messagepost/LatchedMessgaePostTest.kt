/*
 * Holds blocks while latched and runs them in post order on unlatch; a block posted during that
 * drain waits behind the older ones, and a later post runs at once.
 */
package jp.ne.gardatia.messagepost

import org.junit.Assert.assertEquals
import org.junit.Test

class LatchedMessgaePostTest {

    @Test
    fun aBlockPostedWhileUnlatchDrainsRunsAfterTheOlderOnes() {
        val post = LatchedMessgaePost().also { it.latch() }
        val order = ArrayList<Int>()
        post.post { order.add(1); post.post { order.add(3) } }
        post.post { order.add(2) }
        post.unlatch()
        assertEquals(listOf(1, 2, 3), order)
        post.post { order.add(4) }
        assertEquals(listOf(1, 2, 3, 4), order)
    }
}
