/*
 * Logs every list it receives, wherever RxJava expects a Consumer of RealtimeData lists.
 */
package fr.torrolix.catp.repo.impl

import fr.torrolix.catp.repo.model.RealtimeData
import fr.torrolix.catp.utils.log

import io.reactivex.functions.Consumer

internal object RealtimeLogConsumer : Consumer<List<RealtimeData>> {
    override fun accept(list: List<RealtimeData>) { list.log("") }
}
