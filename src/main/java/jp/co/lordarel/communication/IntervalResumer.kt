/*
 * Resumes all waiting coroutines together on each tick of a fixed-rate daemon timer, so loop
 * timing does not drift. awaitResume queues a continuation, and each tick drains the queue and
 * resumes every waiter. close stops new waits, cancels the timer and drains the queue once more.
 */
package jp.co.lordarel.communication

import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

import jp.ne.gardatia.logger.Logger
import jp.ne.gardatia.logger.Loggers

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.yield

/**
 * 指定間隔で一斉にコルーチンをresumeするユーティリティ。<br />
 * タイマースレッドをトリガーとして、それぞれのresumer上でresumeしていく。<br />
 * 通常のDelay()による、resume方式では、起動時間のずれが累積するが
 * 本クラスを使用すれば、そのような事が無い。
 */
class IntervalResumer(val periodMillis: Long) : AutoCloseable {

    init {
        require(periodMillis > 0)
    }

    companion object {
        val LOG: Logger = Loggers.Logger(IntervalResumer::class)
    }

    @Volatile private var isCompleted = false
    private val lock  = ReentrantLock()
    private val queue = ConcurrentLinkedQueue<CancellableContinuation<Unit>>()
    private val timer = Timer(true)

    init {
        // The rate is fixed: with periodMillis 100, ticks aim at 100, 200 and 300 ms even when one
        // tick runs late.
        timer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() = onTick()
        }, periodMillis, periodMillis)
    }

    /**
     * タイマ発動時の処理
     */
    private fun onTick() {
        var continuation = queue.poll()
        while (continuation != null) {
            // An error from one resume is logged, so the remaining queued waiters are still
            // resumed.
            try {
                // キャンセル時は何もしない
                continuation.resume(Unit) { }
            } catch (e: Throwable) {
                LOG.error("Unhandled Exception", e)
            }
            continuation = queue.poll()
        }
    }

    /**
     * 次回のタイマー発動時を待つ、サスペンドメソッド
     */
    suspend fun awaitResume() = suspendCancellableCoroutine { continuation: CancellableContinuation<Unit> ->
        lock.withLock {
            if(isCompleted) {
                // A wait started after close is cancelled at once, not queued where no tick would
                // reach it.
                continuation.cancel()
            }
            else {
                queue.add(continuation)
            }
        }
    }

    /**
     * ループを完了する。Closable
     */
    override fun close() {
        // The flag is set under the same lock as awaitResume, so any continuation queued before it
        // is picked up by the final onTick.
        lock.withLock { isCompleted = true }
        timer.cancel()
        runBlocking { yield() }
        // ここに来る時点では、すでにawaitするスレッドは無い。
        // 並行して続回させる処理は無い、シングルスレッド動作。
        // 途中で抜けたやつがあれば、cancel()されていればいい。
        onTick()
    }
}
