/*
 * Runs blocks one at a time, and each next block may start only after the previous block has ended
 * and a further latchDuration seconds have passed. The current latch is a Job that completes at
 * that point.
 */
package jp.ne.gardatia.gatling.util

import java.util.concurrent.locks.ReentrantLock
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

/**
 * 時間幅ロックの管理
 */
class TimeDurationLatch(
   val latchDuration: Double
) {
   init {
      require(latchDuration > 0.0)
   }

   private val lock = ReentrantLock()
   @Volatile
   private var latchJob: Job = CompletableDeferred(Unit)

   /**
    * ロック中か
    */
   val isLatched get() = !latchJob.isCompleted

   /**
    * ロック解除まで待機
    */
   suspend fun join() = latchJob.join()

   /**
    * ロックを設定し処理を呼び出す
    */
   suspend fun <R> withLatch(block: suspend () -> R): R {
      val stampCompletable = CompletableDeferred<Unit>()
      try {
         do {
            join()
            // If the lock is contended, the caller yields and retries instead of blocking the
            // thread.
            if (!lock.tryLock()) {
               yield()
               continue
            }
            try {
               // Checked again under the lock, because another caller may have latched after join
               // returned.
               if (!isLatched) {
                  latchJob = stampCompletable
                  break
               }
            } finally {
               lock.unlock()
            }
         } while (true)
         return block()
      } finally {
         // キャンセル中でも解除処理を実行するため NonCancellable で実行する
         withContext(NonCancellable) {
            // ラッチ時間の経過後にロックを解除
            delay((latchDuration * 1000.0).toLong())
            stampCompletable.complete(Unit)
         }
      }
   }
}
