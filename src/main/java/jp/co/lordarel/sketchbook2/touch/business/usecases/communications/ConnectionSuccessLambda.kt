/*
 * Callback for a successful connection: it logs the success, then posts CanCommunicate on the
 * manager's EventBus through the main worker scope.
 */
package jp.co.lordarel.sketchbook2.touch.business.usecases.communications

import jp.ne.gardatia.worker.mainWorkerScope

internal class ConnectionSuccessLambda (private val manager: CheckingCapacityManager): () -> Unit {
    override fun invoke() {
        CheckingCapacityManager.LOG.error("Connection Successful")
        mainWorkerScope.undertake(null) {
            manager.eventBus.post(CheckingCapacityManager.EventNames.CanCommunicate())
        }
    }
}
