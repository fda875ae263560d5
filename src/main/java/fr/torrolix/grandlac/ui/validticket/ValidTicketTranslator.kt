/*
 * Turns actions into no UI models, since reduce returns an empty stream; inject hands the
 * translator to the repository component.
 */
package fr.torrolix.grandlac.ui.validticket

import fr.torrolix.grandlac.di.RepositoryComponent
import fr.torrolix.grandlac.ui.base.BaseTranslator

import io.reactivex.Observable

class ValidTicketTranslator : BaseTranslator<ValidTicketAction, ValidTicketUiModel>() {
    override fun Observable<ValidTicketAction>.reduce(): Observable<ValidTicketUiModel> {
        return Observable.empty()
    }

    override fun inject(component: RepositoryComponent) {
        component.inject(this)
    }
}
