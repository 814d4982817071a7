/*
 * Sends a request over an asynchronous channel and waits for a matching response, retrying with a
 * fresh frame number on each trial. request takes a lock, clears the channel once, then runs up to
 * maxtrial trials inside runBlocking, each bounded by a clamped timeout. Each trial starts a
 * receive coroutine, then a send coroutine, awaits the send and then the reply. The set of frame
 * numbers grows across trials and is shared with the receive filter, so a late reply to an earlier
 * trial can still be accepted. Some exception types abort, others trigger a retry, and exhausting
 * all trials throws GSTimeOutException.
 */
package jp.ne.gardatia.gatling.v1

import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.locks.ReentrantLock

import jp.ne.gardatia.common.nameOf
import jp.ne.gardatia.common.typeNameOf
import jp.ne.gardatia.coroutineutil.assign
import jp.ne.gardatia.gatling.shell.GSException
import jp.ne.gardatia.gatling.shell.GSLifeCycleTerminatedException
import jp.ne.gardatia.gatling.shell.GSLimitationException
import jp.ne.gardatia.gatling.shell.GSTimeOutException
import jp.ne.gardatia.gatling.shell.channels.AsyncChannel
import jp.ne.gardatia.gatling.shell.channels.AsyncSendableDatagram
import jp.ne.gardatia.gatling.shell.messages.GCRequiredResponseSelection
import jp.ne.gardatia.gatling.shell.messages.GCRequiredResponseType
import jp.ne.gardatia.gatling.shell.messages.GCRequiredResponseTypeAck
import jp.ne.gardatia.gatling.shell.messages.GSBrokenResponse
import jp.ne.gardatia.gatling.shell.messages.GSFrameNo
import jp.ne.gardatia.gatling.shell.messages.GSFrameNoSource
import jp.ne.gardatia.gatling.shell.messages.GSMessageIO
import jp.ne.gardatia.gatling.shell.messages.GSReadResponse
import jp.ne.gardatia.gatling.shell.messages.GSRequest
import jp.ne.gardatia.gatling.shell.messages.GSResponse
import jp.ne.gardatia.gatling.shell.messages.GSResponseAck
import jp.ne.gardatia.gatling.shell.messages.GSResponseNack
import jp.ne.gardatia.logger.Loggers
import jp.ne.gardatia.worker.Worker

import kotlin.concurrent.withLock
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.yield

/**
 * AsyncChannel を用いた GSMessageIO 実装.
 */
class GS1ChannelMessageIO(
        val frameNoSource: GSFrameNoSource,
        val channel: AsyncChannel,
        val sender: Worker,
        val receiver: Worker
    ) : GSMessageIO {

    /**
     * Wraps a block's result so that a null result stays distinct from the null that
     * withTimeoutOrNull returns on timeout.
     */
    private data class UnstableResult<T>(val result: T)

    companion object {
        /** ACK 待ち無効化フラグ. */
        var DISABLE_WAIT_ACK = true
            /**
             * The setter is private and this class never reassigns the flag, so it stays true:
             * Ack-type requests skip reading the channel (see assignReceive).
             */
            private set

        val LOG = Loggers.Logger(GS1ChannelMessageIO::class)
    }

    init {
        // Logs the concrete types of the channel, sender and receiver once per instance.
        LOG.error(
                " GS1ChannelMessageIO Init...\n"
                + "======== GS1ChannelMessageIO Config ========\n"
                + "  ${::channel.nameOf()}  = ${channel.typeNameOf()}\n"
                + "  ${::sender.nameOf()}   = ${sender.typeNameOf()}\n"
                + "  ${::receiver.nameOf()} = ${receiver.typeNameOf()}\n"
                + "============================================")
    }

    /** I/O ロック機能.
     *
     * 内部ロックを使って request*() でのデータのやりとりを直列化する。
     */
    private val iolock = ReentrantLock()

    /** seq 管理機能.
     *
     * send/recv のログの対応追跡のための通し番号
     */
    private val logseq = AtomicLong(0L)

    /**
     * Delegates to the interface's default implementation, which this class does not override.
     */
    override fun requestAck(command: GSRequest, timeout: Double, maxtrial: Int): GSResponseAck {
        return super.requestAck(command, timeout, maxtrial)
    }

    override fun requestRead(command: GSRequest, size: Int, timeout: Double, maxtrial: Int): GSReadResponse {
        return super.requestRead(command, size, timeout, maxtrial)
    }

    /**
     * Clamps a per-trial timeout to the range 1 to 5 seconds and warns when clamping changed it by
     * at least 0.00001, e.g. 0.2 becomes 1.0 and 7.5 becomes 5.0 with a warning, while 3.0 passes
     * unchanged.
     */
    private fun limitTimeoutDuration(duration: Double): Double {
        val result = min(max(1.0, duration), 5.0)
        if (abs(duration - result) >= 0.00001) {
            LOG.warn("Timeout limiter activated: ${duration} -> ${result} [s]")
        }
        return result
    }

    /**
     * Runs the block with a timeout and turns expiry into a plain CancellationException, which
     * request treats as a retry; e.g. 1.5 s gives 1500 ms, and toLong truncates any fractional
     * millisecond.
     */
    private suspend fun <T> cancelOnTimeout(duration: Double, block: suspend CoroutineScope.() -> T): T {
        LOG.info("Timeout Duration: ${duration} [s]")
        val msec = 1000.0 * duration
        // タイムアウト時の null と結果の null を区別するために包む
        val ansOrNull: suspend CoroutineScope.() -> UnstableResult<T> = { UnstableResult(block()) }
        return withTimeoutOrNull(msec.toLong(), ansOrNull)?.result
            ?: throw CancellationException("Cancelled by Timeout (${duration} [s])")
    }

    /** 送信ルーチン.
     *
     * 送信データを流し込み、送信の完了を待つ。
     */
    private fun assignSend(s: CoroutineScope, datagram: AsyncSendableDatagram): Deferred<Unit> {
        // The sequence number m pairs this send's Start/Cancel/Abort/Stop trace lines; exceptions
        // are rethrown after logging so the Deferred fails and await in requestSuspending sees the
        // error.
        return s.assign {
            val m = logseq.getAndIncrement()
            LOG.trace("[Start] (${m}) sendSuspending")
            try {
                sender.commit(false) { channel.sendSuspending(datagram) }
            } catch (ex: CancellationException){
                LOG.trace("[Cancel] (${m}) sendSuspending")
                throw ex
            } catch (ex: Throwable){
                LOG.trace("[Abort] (${m}) sendSuspending (${ex})")
                throw ex
            } finally {
                LOG.trace("[Stop] (${m}) sendSuspending")
            }
        }
    }

    /** 受信ルーチン.
     *
     * 無関係のデータを除外しながら受信データを待ち受ける。
     */
    private fun assignReceive(s: CoroutineScope, responseType: GCRequiredResponseType, frameNo: GSFrameNo, frameset: Set<GSFrameNo>): Deferred<GSResponse> {
        return s.assign {
            // The channel is read for every response type except Ack while DISABLE_WAIT_ACK is
            // set; that case goes to the else branch.
            if (!DISABLE_WAIT_ACK || responseType != GCRequiredResponseTypeAck) {
                val m = logseq.getAndIncrement()
                LOG.trace("[Start] (${m}) receiveSuspending")
                try {
                    while (true) {
                        // 他のコルーチンに実行を譲る
                        yield()
                        // Each read goes through the receiver worker; the buffer is then parsed,
                        // and parsing may yield a GSBrokenResponse instead of throwing.
                        val buffer = receiver.commit { channel.receiveSuspending() }
                        val response = GSResponse.create(buffer.asArray())
                        // 受信データ [案内] -----------------------------------------------------------------------------
                        when {
                            response is GSBrokenResponse -> LOG.error("欠損: ${response}")
                            // 信号を検出（無視信号はログのみ）-------------------------------
                            response.gsFrameNo !in frameset -> LOG.info("無視: ${response}")
                        }
                        // 受信データ [検査] -----------------------------------------------------------------------------
                        when {
                            // 欠損信号は検査しない ------------------------------------------
                            response is GSBrokenResponse -> Unit
                            // 無視信号は検査しない ------------------------------------------
                            response.gsFrameNo !in frameset -> Unit
                            // 信号を検出（否定信号はログのみ）-------------------------------
                            response is GSResponseNack -> LOG.error("検出: ${response}")
                            // 信号を検出（想定外の応答型は無視）-----------------------------
                            else -> {
                                LOG.info("検出: ${response}")
                                // A response of an unexpected type or frame number, like a Nack, a
                                // broken frame or a stale reply, does not end the wait. The loop
                                // keeps reading until a match arrives or the trial times out.
                                val result = responseType.castOrNull(response)
                                // 受入信号 -------------------------------------------------
                                if (result != null) {
                                    LOG.info("受入: ${response}")
                                    // Returns the original response, not the cast value;
                                    // castOrNull serves only as the acceptance test.
                                    return@assign response
                                }
                            }
                        }
                    }
                } catch (ex: CancellationException) {
                    LOG.trace("[Cancel] (${m}) receiveSuspending")
                    throw ex
                } catch (ex: Throwable) {
                    LOG.trace("[Abort] (${m}) receiveSuspending (${ex})", ex)
                    throw ex
                } finally {
                    LOG.trace("[Stop] (${m}) receiveSuspending")
                }
                // The loop leaves only by returning a response or throwing, so control is not
                // expected to reach this call.
                @Suppress("UNREACHABLE_CODE") error("unreachable: the receive loop only returns or throws")
            } else {
                // No data is read here: after 100 ms an Ack carrying this trial's frame number is
                // made locally and returned as if received.
                LOG.warn("ACK の確認が無効になっています")
                delay(100L)
                GSResponseAck(frameNo.toInt())
            }
        }
    }

    /** 送信前準備ルーチン. */
    private suspend fun prepareRequestSuspending() {
        try {
            // Discards whatever is pending on the channel before the first trial. A
            // CancellationException is logged and swallowed, so a slow clear does not stop the
            // request.
            receiver.commit { channel.clearSuspending() }
        } catch (ex: CancellationException) {
            LOG.error("[Clear] Cancelled")
        }
    }

    /** 送受信ルーチン.
     *
     * 送信データを流し込んでレスポンスを待ち受ける。送信の完了も待ち受ける。
     */
    private suspend fun requestSuspending(s: CoroutineScope, command: GSRequest, responseType: GCRequiredResponseType, frameNo: GSFrameNo, frameNoSet: Set<GSFrameNo>): GSResponse {
        // The frame number is encoded into the datagram, and the receive filter later matches
        // responses against it through frameNoSet.
        val datagram = command.toByteArray(frameNo)
        LOG.info("REQUEST: ${command.tag}")
        LOG.info("  TYPE = ${responseType}")
        LOG.info("  FRM  = ${frameNo}")
        LOG.info("  BODY = ${command}")
        LOG.info("  ALL  = ${GSRequest.toStringDatagram(datagram)}")

        // レスポンス待ち受け処理を起動
        val receiveReturning = assignReceive(s, responseType, frameNo, frameNoSet)
        // バッファ送信処理を起動（一旦実行を譲ってから送信完了を待つ）
        assignSend(s, AsyncSendableDatagram(datagram, false)).run {
            // Yielding lets the coroutines just assigned on the runBlocking event loop run before
            // this one suspends on await.
            yield()
            await()
        }
        // 送信完達 → レスポンス待ち受け処理からレスポンスを取得
        return receiveReturning.await()
    }

    /** 送受信工程制御ルーチン.
     *
     * I/O ロックを取得し、送信と応答待ちを最大 maxtrial 回試行する。
     *
     * @param command    送信データ。
     * @param responseTypeSelector 想定する応答種別を決定するコールバック。
     * @param timeout    1 試行あたりの待ち受け時間 [s]（1〜5 秒に制限される）。
     * @param maxtrial   試行回数。
     *
     * @exception GSTimeOutException 全試行が応答を得られずに終わった際に起こる。
     */
    override fun request(command: GSRequest, responseTypeSelector: (GCRequiredResponseSelection) -> GCRequiredResponseType, timeout: Double, maxtrial: Int): GSResponse {
        // Allows 0 to 255 trials; with 0 the loop body never runs and GSTimeOutException follows
        // right after the channel clear.
        require(maxtrial in 0..255)
        val duration = limitTimeoutDuration(timeout)
        val responseType = GCRequiredResponseType.selectBy(responseTypeSelector)

        // ロックを取得して下位階層の処理を流し込む
        return iolock.withLock {
            runBlocking {
                val frameNoSet = HashSet<GSFrameNo>()
                try {
                    LOG.warn("[Start/Ready] ${command.tag}")
                    // 送信前にチャネルをクリア
                    cancelOnTimeout(0.5) { prepareRequestSuspending() }
                } catch (ex: CancellationException) {
                    // クリアの中断は無視
                    LOG.warn("(Ignored) [Abort/Ready] ${command.tag}")
                }
                for (trial in 1..maxtrial) {
                    // Each trial uses a new frame number and adds it to the shared set before
                    // sending, so after two trials with frame numbers A and B, a late reply to A
                    // is accepted during trial B.
                    val frameNo = frameNoSource.next()
                    frameNoSet.add(frameNo)
                    val message = "Trial ${trial} in ${maxtrial}: ${command.tag}"
                    LOG.info("[Start/Request] ${message}")
                    try {
                        // The scope passed on is the timeout block's scope, so when the trial
                        // times out the send and receive coroutines started in it are cancelled
                        // along with it.
                        return@runBlocking cancelOnTimeout(duration) { requestSuspending(this, command, responseType, frameNo, frameNoSet) }
                    } catch (ex: GSLifeCycleTerminatedException) {
                        // 生存期間切れ例外 → 中断
                        LOG.error("[Abort/Terminated] ${message}", ex)
                        // Catch clauses are tried in order, so these abort cases are matched
                        // before the general GSException retry below.
                        throw ex
                    } catch (ex: GSLimitationException) {
                        // 制限例外 → 中断
                        LOG.error("[Abort/Limitation] ${message}", ex)
                        throw ex
                    } catch (ex: GSException) {
                        // 想定されたエラー → 再試行
                        LOG.info("[Retry/Expected] ${message}", ex)
                    } catch (ex: CancellationException) {
                        // タイムアウトによるキャンセル → 再試行
                        LOG.info("[Retry/Timeout] ${message}", ex)
                    } catch (ex: Throwable) {
                        LOG.error("[Abort/Unexpected] ${message}", ex)
                        // Any exception outside the listed types ends the request at once, wrapped
                        // as a GSLimitationException.
                        throw GSLimitationException(ex)
                    }
                }
                LOG.error("[Abort/Timeout] ${command.tag}")
                // Reached only after every trial ended in a retryable GSException or a timeout.
                throw GSTimeOutException()
            }
        }
    }
}
