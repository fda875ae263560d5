/*
 * Declares a reactive theme request and a synchronous accessor that may return null.
 */
package fr.torrolix.catp.repo

import fr.torrolix.catp.repo.model.Theme
import io.reactivex.Observable

interface ThemeRepository {
    fun requestTheme(): Observable<Theme>
    fun getTheme(): Theme?
}
