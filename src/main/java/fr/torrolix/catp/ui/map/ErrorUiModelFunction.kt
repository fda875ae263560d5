/*
 * Logs any Throwable and turns it into a MapUiModel, so an error can reach the UI as a state
 * rather than as a stream error.
 */
package fr.torrolix.catp.ui.map

import com.google.gson.JsonSyntaxException
import fr.torrolix.catp.utils.log
import io.reactivex.functions.Function
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

object ErrorUiModelFunction : Function<Throwable, MapUiModel> {

    override fun apply(error: Throwable): MapUiModel {

        error.log("")

        // ConnectException and NoRouteToHostException are subclasses of SocketException, so the
        // first branch must come before the SocketException branch. Otherwise they would be
        // reported as timeouts.
        return when (error) {
            is UnknownHostException, is NoRouteToHostException, is ConnectException -> MapUiModel.ConnectivityError()
            is SocketTimeoutException, is SocketException -> MapUiModel.ConnectivityTimeout()
            is JsonSyntaxException -> MapUiModel.UnRecognizableResponse()
            else -> MapUiModel.Error(error.message)
        }
    }
}
