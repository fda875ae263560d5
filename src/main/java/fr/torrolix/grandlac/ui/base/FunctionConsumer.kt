/*
 * Wraps a Kotlin function as an RxJava Consumer and discards its result.
 */
package fr.torrolix.grandlac.ui.base

import io.reactivex.functions.Consumer

internal class FunctionConsumer(private val function: (Any) -> Any) : Consumer<Any> {
    override fun accept(t: Any) {
        function(t)
    }
}
