package jp.ne.gardatia.coroutineutil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

/**
 * block をこのスコープの子として直ちに起動し、その結果を返す Deferred を返す。
 */
fun <T> CoroutineScope.assign(block: suspend CoroutineScope.() -> T): Deferred<T> = async(block = block)
