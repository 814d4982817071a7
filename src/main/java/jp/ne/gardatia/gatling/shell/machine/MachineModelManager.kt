/*
 * Defines a store for one MachineModel that is exchanged with a controller through suspend calls,
 * each with a blocking twin that wraps it in runBlocking. Saving chains a receive with a resolver
 * that gives up on unknown models, then writes the result into value. Communication failures
 * surface as MachineModelManagerCommunicationException.
 */
package jp.ne.gardatia.gatling.shell.machine

import kotlinx.coroutines.runBlocking

interface MachineModelManager {

    var value: MachineModel

    @Throws(MachineModelManagerCommunicationException::class)
    suspend fun sendToController(model: MachineModel = this.value)

    @Throws(MachineModelManagerCommunicationException::class)
    fun sendToControllerBlocking(model: MachineModel = this.value) {
        // runBlocking holds the calling thread until the suspend call returns.
        runBlocking {
            sendToController(model)
        }
    }

    @Throws(MachineModelManagerCommunicationException::class)
    suspend fun receiveFromController(onSuccessUnknownModel: ((model: Int, boardId: Boolean) -> MachineModel?)): MachineModel?

    @Throws(MachineModelManagerCommunicationException::class)
    fun receiveFromControllerBlocking(onSuccessUnknownModel: ((model: Int, boardId: Boolean) -> MachineModel?)) : MachineModel? {
        return runBlocking {
            receiveFromController(onSuccessUnknownModel)
        }
    }

    // Unknown models are not resolved, so they are not saved.
    @Throws(MachineModelManagerCommunicationException::class)
    suspend fun receiveAndSave() : Boolean {
        // A null result returns false before the assignment, so value keeps its previous model.
        val model = receiveFromController { _, _ -> null } ?: return false
        value = model
        return true
    }

    @Throws(MachineModelManagerCommunicationException::class, InterruptedException::class)
    fun receiveAndSaveBlocking(): Boolean {
        return runBlocking {
            receiveAndSave()
        }
    }
}
