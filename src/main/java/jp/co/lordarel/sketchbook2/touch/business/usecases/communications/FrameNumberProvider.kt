package jp.co.lordarel.sketchbook2.touch.business.usecases.communications

import jp.ne.gardatia.gatling.shell.messages.GSFrameNoSource

/**
 * One frame-number sequence for every link the app opens, so numbers keep running across
 * reconnections.
 */
object FrameNumberProvider {
    val source: GSFrameNoSource = GSFrameNoSource()
}
