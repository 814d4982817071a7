/*
 * Tells other components about Bluetooth session state by posting data-free event objects on the
 * injected EventBus, and starts a capacity check under a progress dialog. check() does nothing
 * unless the global communication object reports it is online. Otherwise it hands
 * ProgressDialogAPI.startCompute a task key, two string resources and a CheckCapacityLambda bound
 * to this manager. Subscribers react to the event type alone, and each event logs a debug line
 * when it is constructed.
 */
package jp.co.lordarel.sketchbook2.touch.business.usecases.communications

import android.util.Log
import jp.co.lordarel.sketchbook2.touch.R
import jp.co.lordarel.sketchbook2.touch.business.entities.events.OwnEventNamesBase
import jp.co.lordarel.sketchbook2.touch.business.entities.globals.GlobalMBCommunication
import jp.ne.gardatia.android.dialog.ProgressDialogAPI
import jp.ne.gardatia.logger.Logger
import jp.ne.gardatia.logger.Loggers
import org.greenrobot.eventbus.EventBus
import java.util.UUID

class CheckingCapacityManager(internal val eventBus: EventBus) {
    class EventNames : OwnEventNamesBase() {
        // Bluetooth接続完了
        class CanCommunicate {
            init {
                Log.d(TAG, "[TEST] CanCommunicate")
            }
        }

        class ConnectionClosed {
            init {
                Log.d(TAG, "[TEST] ConnectionClosed")
            }
        }
        // サーバがAMBコントローラーと判定されない時に発行
        class ServerIsNotAMBController {
            init {
                Log.d(TAG, "[TEST] ServerIsNotAMBController")
            }
        }

        // サーバー側でClientが存在した時に発行される。
        class AnotherClientConnected {
            init {
                Log.d(TAG, "[TEST] AnotherClientConnected")
            }
        }

        class AlarmSafetyLockDetected {
            init {
                Log.d(TAG, "[TEST] AlarmSafetyLockDetected")
            }
        }
    }

    // すでに接続完了している時に、これがコールされるとそのまま通信できるべき。
    fun check() {
        if (!GlobalMBCommunication.I().isOnlineNow) return
        ProgressDialogAPI.startCompute(
                "CheckingCapacityManager.TryExclude", R.string.layer_now_in_process,
                R.string.layer_now_in_process_message, CheckCapacityLambda(this));
    }

    companion object {
        /**
         * Static so that helper lambdas in this package, such as ConnectionSuccessLambda, log
         * through the same logger.
         */
        @JvmStatic
        val LOG: Logger = Loggers.Logger(CheckingCapacityManager::class);
        /**
         * Used by the nested event classes, whose init blocks log under this tag each time an
         * event instance is built.
         */
        val TAG = CheckingCapacityManager::class.java.simpleName

        val SERVICE_ID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
    }
}
