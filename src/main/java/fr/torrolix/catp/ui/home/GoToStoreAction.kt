/*
 * Callback that, when invoked, asks the owning HomeActivity to open the store at the external
 * app's Android URL.
 */
package fr.torrolix.catp.ui.home

import com.xwray.groupie.GroupAdapter
import fr.torrolix.catp.repo.model.ExternalApp

internal class GoToStoreAction(private val externalApp: ExternalApp, private val adapter: GroupAdapter<*>, private val owner: HomeActivity) : () -> Unit {
    override fun invoke() {
        owner.goToStore(externalApp.url_android)
    }
}
