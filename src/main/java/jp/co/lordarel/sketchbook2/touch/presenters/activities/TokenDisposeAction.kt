/*
 * Function object that, when invoked, disposes the listener token it was built with.
 */
package jp.co.lordarel.sketchbook2.touch.presenters.activities

import jp.ne.gardatia.listener.ListenerToken

import kotlin.Unit

internal class TokenDisposeAction(private val token: ListenerToken) : () -> Unit {
    override fun invoke() {
        token.dispose()
    }
}
