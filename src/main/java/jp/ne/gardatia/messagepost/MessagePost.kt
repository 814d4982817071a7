/*
 * A coroutine dispatcher that turns every dispatch into a posted Message, leaving the timing of
 * execution to post.
 */
package jp.ne.gardatia.messagepost

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Runnable

/**
 * 投函された Message を実装ごとの時機に実行する。コルーチンのディスパッチも投函として扱う。
 */
abstract class MessagePost : CoroutineDispatcher() {
    abstract fun post(block: Message)

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        post { block.run() }
    }
}
