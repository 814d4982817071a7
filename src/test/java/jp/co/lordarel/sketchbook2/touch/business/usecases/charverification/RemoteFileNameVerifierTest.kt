/*
 * Checks which names RemoteFileNameVerifier accepts for files on the machine, and the text it
 * builds to list the allowed characters.
 */
package jp.co.lordarel.sketchbook2.touch.business.usecases.charverification

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class RemoteFileNameVerifierTest {
    @Test
    fun machineFileNamesTakeOnlyLettersDigitsSpaceAndDashUnderscoreDot() {
        assertTrue(RemoteFileNameVerifier.validate("Lot-01_A.b c"))
        assertFalse(RemoteFileNameVerifier.validate("ロット1"))
        assertFalse(RemoteFileNameVerifier.validate("a/b"))
        // The five %s slots take the groups a~z, A~Z, 0~9 and -_., and the last one takes the word
        // passed for space.
        assertEquals("a~z A~Z 0~9 -_. space", RemoteFileNameVerifier.ToStringAvailableChar("%s %s %s %s %s", "space"))
    }
}
