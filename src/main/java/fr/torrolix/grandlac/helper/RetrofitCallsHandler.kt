package fr.torrolix.grandlac.helper

import retrofit2.Call

/**
 * Keeps track of Retrofit calls (e.g. "Call<MyObject>") so that they can
 * all be cancelled at once.
 */
class RetrofitCallsHandler {

    /**
     * Calls are never removed, even after dispose, so the list only grows.
     */
    internal val retrofitCalls: MutableList<Call<*>> = mutableListOf<Call<*>>()

    fun addCall(call: Call<*>?) {
        // A null call or null list is ignored.
        if (call != null) retrofitCalls.add(call)
    }

    fun addCalls(calls: List<Call<*>>?) {
        if (calls != null) retrofitCalls.addAll(calls)
    }

    /**
     * Dispose all retrofit calls, added to this instance to be cancelled
     * @param TAG TAG to handle call cancellation exception.
     */
    fun dispose(TAG: String) {
        for (call in retrofitCalls) {
            // Already cancelled calls are skipped. A failing cancel is logged and the loop goes on
            // with the remaining calls.
            if (call != null && !call.isCanceled()) {
                try {
                    call.cancel()
                } catch (e: Exception) {
                    Logger.e(TAG, e)
                }

            }
        }
    }
    /**
     * Dispose all retrofit calls, added to this instance to be cancelled
     */
    fun dispose() {
        // With default TAG
        for (call in retrofitCalls) {
            if (call != null && !call.isCanceled()) {
                try {
                    call.cancel()
                } catch (e: Exception) {
                    // Uses the companion TAG "RetrofitCallsH".
                    Logger.e(TAG, e)
                }

            }
        }
    }

    companion object {
        val TAG = "RetrofitCallsH"
    }
}
