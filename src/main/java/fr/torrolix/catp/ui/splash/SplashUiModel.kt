/*
 * Splash screen results: the loaded news image URL, a no-connection state for
 * UnknownHostException, or another error's message.
 */
package fr.torrolix.catp.ui.splash

import fr.torrolix.catp.repo.model.Theme

sealed class SplashUiModel {
    class NewsAppLoaded(val imageUrl: String?) : SplashUiModel()
    class ConnectivityError : SplashUiModel()
    class Error(val message: String?) : SplashUiModel()
    class GetThemeModel(val theme: Theme?) : SplashUiModel()
}
