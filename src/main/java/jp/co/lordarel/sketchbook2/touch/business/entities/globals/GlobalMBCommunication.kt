/*
 * Holds the single shared state for talking to the device. It links a physical connection sensor
 * to an exclusion controller and a blocking facade, runs write and read requests as async jobs on
 * a one-thread coroutine scope, and turns the communication library's exceptions into MB timeout
 * or unread exceptions. Callers take exclusion with enableExclusion before communicating, and
 * release it with disableExclusion or close. communicationScope turns connection checking off
 * while its block runs. A polling loop started in init restarts the connection and exclusion
 * watchers whenever either one finishes.
 */
package jp.co.lordarel.sketchbook2.touch.business.entities.globals

import android.os.Bundle
import android.util.Log

import java.util.Queue
import java.util.concurrent.atomic.AtomicBoolean

import jp.co.lordarel.communication.BlockingConnectionKit
import jp.co.lordarel.communication.SoftwareConnectionState
import jp.co.lordarel.dev.AndroidConnectionExcluder
import jp.co.lordarel.dev.AndroidConnectionSensor
import jp.co.lordarel.dev.Workers
import jp.co.lordarel.sketchbook2.touch.business.entities.communications.commands.MBCmdR
import jp.co.lordarel.sketchbook2.touch.business.entities.communications.commands.MBCmdUnit
import jp.co.lordarel.sketchbook2.touch.business.entities.communications.commands.MBCmdW
import jp.co.lordarel.sketchbook2.touch.business.entities.communications.reply.MBReply
import jp.co.lordarel.sketchbook2.touch.business.entities.errors.MBTimeOutException
import jp.co.lordarel.sketchbook2.touch.business.entities.errors.MBUnreadException
import jp.co.lordarel.sketchbook2.touch.business.entities.events.OwnEventNamesBase
import jp.co.lordarel.sketchbook2.touch.business.usecases.communications.MBConnectionChecker
import jp.co.lordarel.sketchbook2.touch.business.utilities.SysUtl
import jp.ne.gardatia.gatling.oldstyle.MB2Communicatable
import jp.ne.gardatia.gatling.shell.GSLifeCycleTerminatedException
import jp.ne.gardatia.gatling.shell.GSLimitationException
import jp.ne.gardatia.gatling.shell.GSTimeOutException
import jp.ne.gardatia.listener.ListenerToken
import jp.ne.gardatia.logger.Logger
import jp.ne.gardatia.maybe.Maybe

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.newFixedThreadPoolContext
import kotlinx.coroutines.runBlocking

/**
 * ぽけモバ通信状況のグローバルシングルトンデータ
 */
object GlobalMBCommunication {
    /**
     * Simple class name of this object, used as the Android log tag here and by the nested
     * ExceptionTimedOut class.
     */
    val TAG = javaClass.simpleName

    /**
     * ロガーオブジェクト
     */
    internal val LOG: Logger by lazy { createLogger() }
    /**
     * この状態管理が扱うコマンド
     */
    private val commands: Queue<MBCmdUnit> by lazy { createCommandQueue() }
    /**
     * 通信ログ記録機能
     */
    internal val theCommandLogger = CommandLogger(createCommandLoggerAction())

    /**
     * With a supervisor job, a failed send or read async does not cancel the other requests
     * running in RootScope. All of them run on the one thread below, in the order they were
     * asked for, so that the machine gets the writes in the order the code sends them.
     */
    val Supervisor = SupervisorJob()
    val COROUTINE_DISPATCHER = newFixedThreadPoolContext(1,"MB_Communicaton_Thread")
    /**
     * Jobs started in RootScope get the single thread and the supervisor together; close() and the
     * other shown methods never cancel this scope.
     */
    val RootScope = CoroutineScope(COROUTINE_DISPATCHER + Supervisor)

    /**
     * 接続管理用ワーカー
     */
    internal val connectionManagementWorker = Workers.forConnectionManagement

    /**
     * Reached only through setConnectionModeChangeListener and setConnectionCheckEnable; checking
     * is switched on after a successful connect and off around each communication and on close.
     */
    private val connectionChecker = MBConnectionChecker()

    /** 実物理接続状態管理 */
    internal val connectionSensor = AndroidConnectionSensor()
    /** 排他制御 */
    internal val connectionExcluder = AndroidConnectionExcluder()
    /** 排他制御をまとめたファサード */
    private val connectionFacade = BlockingConnectionKit(connectionExcluder)

    /** 排他解除時に破棄するトークン */
    @Volatile
    private var tokenOfAbort = ListenerToken.EMPTY

    /**
     * Chains the callbacks so that a hardware state change reaches the excluder, and each software
     * state change from the excluder reaches the facade that backs isCommunicatable.
     */
    init {
        connectionSensor.callback = { connectionExcluder.onHardwareConnectionStateChanged(it) }
        connectionExcluder.callback = { connectionFacade.onSoftwareConnectionStateChanged(it) }
        // Polls once a second and never leaves the loop, so the watchers live as long as the
        // process.
        GlobalScope.launch {
            val connectionWatcher = with(this) { ConnectionStateWatcher() }
            val exclusionWatcher = with(this) { ExclusionStateWatcher() }
            // Calling a watcher gives back a Job; only its completion is checked below.
            var exclusionJob = exclusionWatcher()
            var connectionJob = connectionWatcher()
            // Gives both watchers a second to start before the first check.
            delay(1000)
            while (true) {
                // Any completion counts as abnormal: a null cause means the watcher returned
                // normally, and it is restarted either way, after logging.
                if (connectionJob.isCompleted) {
                    val cause = connectionJob.getCompletionExceptionOrNull()
                    if (cause != null) {
                        LOG.error("接続状態確認処理が異常終了しました:", cause)
                    } else {
                        LOG.error("接続状態確認処理が異常終了しました: (意図しないタスクの終了)")
                    }
                    connectionJob = connectionWatcher()
                }
                if (exclusionJob.isCompleted) {
                    val cause = exclusionJob.getCompletionExceptionOrNull()
                    if (cause != null)
                        LOG.error("排他状態管理処理が異常終了しました:", cause)
                    else
                        LOG.error("排他状態管理処理が異常終了しました: (意図しないタスクの終了)")
                    exclusionJob = exclusionWatcher()
                }
                delay(1000)
            }
        }
    }

    /**
     * Lets Java callers get the object through a static call; it returns the object itself.
     */
    @JvmStatic
    fun I(): GlobalMBCommunication = this

    @Throws(InterruptedException::class)
    fun doSomethingWithoutCheckingConnection(run: Runnable) {
        // Blocks the calling thread until the block has run or been refused; the Maybe result is
        // dropped, so the caller cannot tell which happened.
        runBlocking {
            communicationScope { run.run() }
        }
    }

    /**
     * Returns Just(result) when the facade runs the block, and None when tryCommunicateSuspending
     * yields null.
     */
    suspend fun <R> communicationScope(run: suspend () -> R): Maybe<out R> {
        // 送信・受信前に接続状態確認を無効化する
        fun onStartCommunication() {
            setConnectionCheckEnable(false)
            // Waits 100 ms after turning checking off and before the block runs.
            SysUtl.sleep(100)
        }
        // 送信・受信後に接続状態確認を再開する
        fun onTerminateCommunication() {
            setConnectionCheckEnable(true)
        }
        return connectionFacade.tryCommunicateSuspending(
            onStartCommunication = ::onStartCommunication,
            onTerminateCommunication = ::onTerminateCommunication,
            communicate = {
                Maybe.Just(run())
            }
        ) ?: Maybe.None
    }

    /**
     * 非同期に送信する
     *
     * @param   command        サーバーと装置の双方に定義されているコマンドのセットの１つ
     * @return  通知付き送信要求
     */
    @Throws(MBTimeOutException::class)
    fun send(command: MBCmdW): Deferred<Unit> = send(command, true)

    /**
     * 非同期に送信する
     *
     * @param   command            サーバーと装置の双方に定義されているコマンドのセットの１つ
     * @param   suppressException  true: 通信制約違反・切断後の再通信もタイムアウトエラーとして扱う
     *                             false: それらを読み込み不能エラーとして扱う
     * @return  通知付き送信要求のシグナル通知。
     */
    @Throws(MBTimeOutException::class)
    fun send(command: MBCmdW, suppressException: Boolean): Deferred<Unit> {
        // Every failure, whether offline or thrown while starting sendAsync, comes back as an
        // already failed Deferred, so the caller sees it only on await, not as a throw from send.
        return try {
            // The communicatable is looked up again on every call, so a replaced or cleared
            // container takes effect for the next send.
            val communicatable = GlobalMBCommunicationContainer.communication?.communicatable
            if(communicatable != null && communicatable.isOnline){
                sendAsync(communicatable, command, suppressException)
            }else{
                Log.e(TAG, "Try to send offline")
                throw MBTimeOutException()
            }
        } catch (e: Throwable) {
            return CompletableDeferred<Unit>().apply { completeExceptionally(e) }
        }
    }

    /**
     * Maps library errors: a timeout always becomes MBTimeOutException, and a limitation or
     * lifecycle termination becomes a timeout when suppressException is true and unread otherwise.
     * Any other exception reaches the Deferred unchanged.
     */
    private fun sendAsync(communicatable: MB2Communicatable, cmdWrite: MBCmdW, suppressException: Boolean): Deferred<Unit> {
        return RootScope.async {
            val request = cmdWrite.toGCRequest()
            try {
                communicatable.requestAck(request, 1.1, 3)
            } catch (e: GSTimeOutException) {
                throw MBTimeOutException("タイムアウトしました", e)
            } catch (e: GSLimitationException) {
                if (suppressException)
                    throw MBTimeOutException("通信制約違反を検出", e)
                else
                    throw MBUnreadException("通信制約違反を検出", e)
            } catch (e: GSLifeCycleTerminatedException) {
                if (suppressException)
                    throw MBTimeOutException("通信切断後に再通信を試みました", e)
                else
                    throw MBUnreadException("通信切断後に再通信を試みました", e)
            }
        }
    }

    /**
     * @param   cmdRead     読み込みコマンド
     * @param   timeOut     タイムアウト時間。単位はミリ秒。
     * @return  装置からの応答
     */
    @Throws(MBTimeOutException::class, MBUnreadException::class)
    fun read(cmdRead: MBCmdR, timeOut: Long): MBReply = runBlocking { readAsync(cmdRead, timeOut).await() }

    /**
     * @param   cmdRead            読み込みコマンド
     * @param   timeOut            タイムアウト時間。単位はミリ秒。
     * @param   suppressException  true: 通信制約違反・切断後の再通信もタイムアウトエラーとして扱う
     * @return  装置からの応答の通知
     */
    @Throws(MBTimeOutException::class, MBUnreadException::class)
    fun readAsync(cmdRead: MBCmdR, timeOut: Long, suppressException: Boolean): Deferred<MBReply> {
        // Unlike send, an offline device throws MBTimeOutException right here instead of returning
        // a failed Deferred, so read() also throws before any request is queued.
        val communicatable = GlobalMBCommunicationContainer.communication?.communicatable
        if(communicatable != null && communicatable.isOnline){
            return readAsyncSafe(communicatable, cmdRead, timeOut, suppressException)
        }else{
            Log.e(TAG, "Try to send offline")
            throw MBTimeOutException()
        }
    }

    /**
     * Defaults suppressException to true, so limitation and lifecycle errors surface as
     * MBTimeOutException.
     */
    @Throws(MBTimeOutException::class, MBUnreadException::class)
    fun readAsync(cmdRead: MBCmdR, timeOut: Long): Deferred<MBReply> = readAsync(cmdRead, timeOut, true)

    private fun readAsyncSafe(communicatable: MB2Communicatable, cmdRead: MBCmdR, timeout: Long, suppressException: Boolean): Deferred<MBReply> {
        return RootScope.async {
            val request = cmdRead.toGCRequest()
            val readDataSizeByte = cmdRead.getReadDataSizeByte()
            return@async try {
                // The timeout arrives in milliseconds and is passed as seconds, for example 1500
                // becomes 1.5.
                val responseFuture = communicatable.requestRead(request, readDataSizeByte, timeout.toDouble() / 1000.0, 3)
                // Builds the reply from the response the library returned; the error mapping below
                // matches sendAsync.
                MBReply.create(responseFuture)
            } catch (e: GSTimeOutException) {
                throw MBTimeOutException("タイムアウトしました", e)
            } catch (e: GSLimitationException) {
                if (suppressException)
                    throw MBTimeOutException("通信制約違反を検出", e)
                else
                    throw MBUnreadException("通信制約違反を検出", e)
            } catch (e: GSLifeCycleTerminatedException) {
                if (suppressException)
                    throw MBTimeOutException("通信切断後に再通信を試みました", e)
                else
                    throw MBUnreadException("通信切断後に再通信を試みました", e)
            }
        }
    }

    /** その瞬間に装置と通信可能な接続が出来ているか。この関数の返事を保存しても何もよいことはない。 */
    val isOnlineNow: Boolean get() = GlobalMBCommunicationContainer.communication?.communicatable?.isOnline ?: false
    /** 装置との物理接続が有効か。この関数の返事を保存しても何もよいことはない。 */
    val isOnline: Boolean get() = connectionSensor.isConnected
    /** 送受信可能状態か。この関数の返事を保存しても何もよいことはない。 */
    val isCommunicatable: Boolean get() = connectionFacade.isCommunicatable
    /** 受信中か。どのみち同期的に送受信を行わない限りこの関数の戻り値を意味のあるものにできないが、目安にはなるかも。 */
    val isReceiverBusy: Boolean get() = isReading.get()
    /** リーダーの受信状態の真偽値。別スレッドから書き換えられる */
    private val isReading: AtomicBoolean = AtomicBoolean(false)

    /**
     * Releases exclusion first, which also turns checking off, then clears and closes the
     * container.
     */
    suspend fun close() {
        disableExclusion()
        closeWithOutExclusion()
    }

    /**
     * Blocks the calling thread until both steps of close() are done.
     */
    fun closeBlocking() = runBlocking { close() }

    /** 実際の閉じる処理 */
    fun closeWithOutExclusion() {
        // Turns checking off and clears the container without releasing exclusion; close() is the
        // variant that does both.
        setConnectionCheckEnable(false)
        GlobalMBCommunicationContainer.clearAndClose()
    }

    /** 通信準備をする。Blockingな処理が挟まる */
    suspend fun enableExclusion(didConnect: () -> Unit, didNotConnect: (SoftwareConnectionState) -> Unit) {
        LOG.trace("排他開始の要求")
        // didConnect turns checking on before the caller's callback runs. onAbort turns checking
        // off, logs a failure instead of throwing it, and disposes the token it is handed.
        val token = connectionFacade.tryConnectSuspending(
            didConnect = {
                setConnectionCheckEnable(true)
                didConnect()
            },
            didNotConnect = { state -> didNotConnect(state) },
            onAbort = { _, args, token ->
                LOG.error("enableExclusion : start onAbort")
                runCatching { setConnectionCheckEnable(false) }
                    .onFailure { LOG.error("Unhandled Exception in setConnectionCheckEnable", it) }
                token.dispose()
                LOG.error("enableExclusion : end of onAbort")
            }
        )
        // A null token is stored as EMPTY so disableExclusion always has something to dispose; the
        // field is volatile because the token may be read from another thread.
        tokenOfAbort = token ?: ListenerToken.EMPTY
    }

    /** 通信準備を解除する。 Blockingな処理が挟まる */
    suspend fun disableExclusion() {
        LOG.trace("排他解除の要求")
        // When the facade allows the disconnect, checking is turned off and the token saved by
        // enableExclusion is disposed.
        connectionFacade.tryDisconnectSuspending {
            runCatching { setConnectionCheckEnable(false) }
                .onFailure { LOG.error("Unhandled Exception in setConnectionCheckEnable", it) }
            tokenOfAbort?.dispose()
        }
    }

    /**
     * Blocking wrapper for callers outside coroutines; the callbacks run as they do in
     * enableExclusion.
     */
    @Throws(InterruptedException::class)
    fun enableExclusionBlocking(didConnect: () -> Unit, didNotConnect: (SoftwareConnectionState) -> Unit) = runBlocking { enableExclusion(didConnect, didNotConnect) }

    /**
     * Blocks the caller until disableExclusion returns.
     */
    fun disableExclusionBlocking() = runBlocking { disableExclusion() }

    /**
     * Forwards the listener to the checker, which is the only place it is kept.
     */
    fun setConnectionModeChangeListener(listener: MBConnectionChecker.ConnectionStatusChangeListener) {
        this.connectionChecker.setListener(listener)
    }

    /**
     * The single switch that connect, abort, disconnect, close and communicationScope all go
     * through.
     */
    fun setConnectionCheckEnable(enable: Boolean) {
        this.connectionChecker.setCheckEnabled(enable)
    }

    /**
     * Event name holder; its nested ExceptionTimedOut only keeps the Bundle it was given in the
     * mutable msg field.
     */
    class EventNames : OwnEventNamesBase() {
        class ExceptionTimedOut(genMsg: Bundle) {
            var msg: Bundle = genMsg

            init {
                // Writes a debug log line each time an instance is created.
                Log.d(TAG, "[TEST] ExceptionTimedOut")
            }
        }
    }
}
