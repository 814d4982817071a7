/*
 * Stores the selected MachineModel in an Android preference under a fixed key and exchanges it
 * with the controller. The getter reads the stored name and returns defaultValue when no entry
 * exists, the read throws, or MachineModel.tryParse gives null; the setter writes the name back.
 * Each controller exchange runs inside GlobalMBCommunication.communicationScope, and a Maybe.None
 * result from that scope becomes a MachineModelManagerCommunicationException with the message
 * "OFFLINE". receiveFromController first reads the model number and flag in one scope, then builds
 * the model and loads its motor parameters in a second scope; a combination it cannot build is
 * passed to the caller's callback.
 */
package jp.ne.gardatia.gatling.shell.machine

import jp.co.lordarel.sketchbook2.touch.business.entities.errors.MBTimeOutException
import jp.co.lordarel.sketchbook2.touch.business.entities.globals.GlobalMBCommunication
import jp.co.lordarel.sketchbook2.touch.business.factories.MBCmdRFactory
import jp.co.lordarel.sketchbook2.touch.business.factories.MBCmdWFactory
import jp.ne.gardatia.android.preference.AndroidPreference
import jp.ne.gardatia.logger.Loggers
import jp.ne.gardatia.maybe.Maybe

class MachineModelManagerAndroid(
    val preference: AndroidPreference,
    val key: String,
    val defaultValue: MachineModel,
): MachineModelManager {

    override var value: MachineModel
        get() {
            // Every read failure is logged and then swallowed, so the getter still returns a
            // model. SharedPreferences.getString throws ClassCastException when the key holds a
            // value that is not a String, so that case gets its own log message.
            val storedName = try {
                preference.data.getString(key, null)
                    ?: return defaultValue
            } catch (e: ClassCastException) {
                LOG.error("Cannot read preference", e)
                return defaultValue;
            } catch (e: Throwable) {
                LOG.error("Unhandled Exception from SharedPreference.getString(String, String)", e)
                return defaultValue;
            }
            // A stored name that tryParse does not recognise also falls back to defaultValue.
            return MachineModel.tryParse(storedName) ?: defaultValue
        }
        set(value) {
            // commit() writes synchronously before the setter returns, so a get that follows at
            // once reads the new name.
            preference.edit()
                .putString(key, value.name)
                .commit()
        }

    /**
     * The controller's motor parameters overwrite model.parameter after the model is set. A None
     * result from the scope becomes "OFFLINE", as in receiveFromController.
     */
    override suspend fun sendToController(model: MachineModel) {
        // Only a None from the scope raises "OFFLINE". A false result from
        // loadMotorParametersFromController still comes back as Just, and the model then keeps its
        // preset parameters.
        if (GlobalMBCommunication.communicationScope {
            MBCmdWFactory.setMachineModel(model)
            model.parameter.loadMotorParametersFromController()
        } is Maybe.None) throw MachineModelManagerCommunicationException("OFFLINE")
    }

    override suspend fun receiveFromController(
        onSuccessUnknownModel: (mc: Int, pen: Boolean) -> MachineModel?
    ): MachineModel? {
        // A controller timeout becomes an "ABORT" exception; a None result from a scope becomes
        // "OFFLINE". The motor parameters of a known model are read in a scope of their own.
        val pair: Maybe<Pair<Int, Boolean>> = GlobalMBCommunication.communicationScope {
            try {
                // Both reads share one scope. The pair is produced only when both reads succeed,
                // and a timeout in either read is rethrown as "ABORT".
                val machineModelNo = MBCmdRFactory.machineModelNo
                val bsdFlag = MBCmdRFactory.bsdFlag
                machineModelNo to bsdFlag
            } catch (e: MBTimeOutException) {
                throw MachineModelManagerCommunicationException("ABORT", e)
            }
        }
        // The inner when turns the pair into a Maybe of the final model, and the outer when
        // unwraps it or throws "OFFLINE". The result is null only when the callback returns null.
        return when (val value = when (pair) {
            Maybe.None -> Maybe.None
            is Maybe.Just -> {
                val (machineModelNo, bsdFlag) = pair.value
                @Suppress("LiftReturnOrAssignment")
                try {
                    // An IllegalArgumentException thrown anywhere in this try, including from
                    // create, sends the raw number and flag to onSuccessUnknownModel instead of
                    // failing.
                    val model = MachineModel.create(machineModelNo, bsdFlag)
                    if (GlobalMBCommunication.communicationScope {
                        try {
                            model.parameter.loadMotorParametersFromController()
                        } catch (e: MBTimeOutException) {
                            throw MachineModelManagerCommunicationException("ABORT", e)
                        }
                    } is Maybe.None) throw MachineModelManagerCommunicationException("OFFLINE")
                    Maybe.Just(model)
                } catch (e: IllegalArgumentException) {
                    Maybe.Just(onSuccessUnknownModel(machineModelNo, bsdFlag))
                }
            }
        }) {
            Maybe.None -> throw MachineModelManagerCommunicationException("OFFLINE")
            is Maybe.Just -> value.value
        }
    }

    companion object {
        @JvmStatic
        private val LOG = Loggers.Logger(MachineModelManagerAndroid::class)
    }
}
