package fr.torrolix.catp.ui.splash

import fr.torrolix.catp.di.RepositoryComponent
import fr.torrolix.catp.repo.NewsRepository
import fr.torrolix.catp.repo.StationsRepository
import fr.torrolix.catp.repo.ThemeRepository
import fr.torrolix.catp.ui.base.BaseTranslator

import io.reactivex.Observable

import java.net.UnknownHostException

import javax.inject.Inject

class SplashTranslator : BaseTranslator<Action, SplashUiModel>() {

    @Inject lateinit var newsRepository: NewsRepository
    @Inject lateinit var stationsRepository: StationsRepository
    @Inject lateinit var themeRepository: ThemeRepository

    override fun inject(component: RepositoryComponent) {
        component.inject(this)
    }

    /**
     * Errors from either stream pass through onErrorReturn, which emits one error model and then
     * completes; sendAction then subscribes to the actions again, so later actions are still
     * handled.
     */
    override fun Observable<Action>.reduce(): Observable<SplashUiModel> = Observable.mergeArray( // on merge tous les flux et on collectera les actions simultanées
            init(ofType(Action.Init::class.java)),
            getTheme(ofType(Action.RequestTheme::class.java))
    ).onErrorReturn {
        when (it) {
            // on n'est pas connecté à internet
            is UnknownHostException -> SplashUiModel.ConnectivityError()
            // on a bien une réponse du server mais elle contient une erreur
            else -> SplashUiModel.Error(it.message)
        }
    }

    private fun init(inits: Observable<Action.Init>): Observable<SplashUiModel> = inits
            .flatMap {
                // Each Init starts its own request. flatMap keeps earlier requests running, so the
                // results of overlapping inits can interleave.
                newsRepository.getNewsApp(it.ratio)
                        .map { SplashUiModel.NewsAppLoaded(it) }
            }

    private fun getTheme(themes: Observable<Action.RequestTheme>): Observable<SplashUiModel> = themes
            .flatMap {
                themeRepository.requestTheme()
                        .flatMap { Observable.empty<SplashUiModel>() }
            }

}
