/*
 * Fetches the theme from the API and keeps the last emitted one, which getTheme returns
 * synchronously; it stays null until requestTheme has emitted.
 */
package fr.torrolix.catp.repo.impl

import fr.torrolix.catp.repo.ThemeRepository
import fr.torrolix.catp.repo.model.Theme
import fr.torrolix.catp.repo.rest.API
import io.reactivex.Observable

object ThemeRepositoryImpl: ThemeRepository {

    private var theme: Theme? = null

    override fun requestTheme(): Observable<Theme> {
        return API.service.getTheme(30,0)
                .map { it.response.theme }
                .doOnNext { theme = it }
    }

    override fun getTheme(): Theme? {
        return theme
    }
}
