package jp.co.lordarel.sketchbook2.touch.business.entities.globals

import jp.co.lordarel.sketchbook2.touch.data.mb.IMBCommunication

/**
 * Holds the link to the machine (Wi-Fi or Bluetooth) that GlobalMBCommunication talks through.
 */
object GlobalMBCommunicationContainer {

    @Volatile
    var communication: IMBCommunication? = null

    /**
     * Empties the container before closing, so no caller picks up a link being closed.
     */
    @Synchronized
    fun clearAndClose() {
        val closing = communication
        communication = null
        closing?.close()
    }
}
