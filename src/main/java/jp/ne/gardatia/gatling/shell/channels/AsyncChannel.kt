/*
 * Suspending datagram channel whose send, receive and clear calls run inside coroutines.
 */
package jp.ne.gardatia.gatling.shell.channels

import jp.ne.gardatia.gatling.shell.GSDisposable

/**
 * コルーチンで送受信するデータグラムのチャネル.
 */
interface AsyncChannel : GSDisposable {
    /** 送受信できるか */
    val isAlive: Boolean

    /** [datagram] を送り終えるまでサスペンドする */
    suspend fun sendSuspending(datagram: AsyncSendableDatagram)

    /** データグラムを 1 つ受け取るまでサスペンドする */
    suspend fun receiveSuspending(): AsyncReceivedDatagram

    /** 受信済みで未読のデータを捨てる */
    suspend fun clearSuspending()

    /**
     * close simply calls dispose, so implementations release their resources in dispose.
     */
    fun close() = dispose()
}
