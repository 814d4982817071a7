/*
 * Keeps a registered action strongly reachable until disposed; close or dispose runs the
 * unregister callback only when the state walker's tryTerminate succeeds.
 */
package jp.ne.gardatia.listener

import jp.ne.gardatia.common.StateWalker

class ListenerToken(
        ref: Any,
        unregister: () -> Unit) : AutoCloseable {

    companion object {
        @JvmStatic
        val EMPTY = ListenerToken(Unit) {}
    }

    @Volatile
    private var unregister: (() -> Unit)? = unregister

    @Volatile
    private var strongReference: Any? = ref

    private enum class State {
        ALIVE
    }

    private val stateWalker = StateWalker<State>().apply {
        tryWalk(State.ALIVE)
    }

    val isDisposed get() = stateWalker.isTerminated

    private fun onTerminate(block: () -> Unit) {
        if (stateWalker.tryTerminate()) {
            block()
        }
    }

    override fun close() = dispose()

    fun dispose() = onTerminate {
        unregister!!.invoke()
        // 解放
        strongReference = null
        unregister = null
    }
}
