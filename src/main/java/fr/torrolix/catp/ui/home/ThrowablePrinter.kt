package fr.torrolix.catp.ui.home

/**
 * Error handler that only prints the stack trace and does nothing else.
 */
internal object ThrowablePrinter : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        it.printStackTrace()
    }
}
