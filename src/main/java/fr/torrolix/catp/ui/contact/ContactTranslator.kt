/*
 * Turns contact actions into UI models. Each InitContact subscribes to
 * ContactRepository.getContact and wraps each result in Contact, while any failure is logged and
 * mapped to an error model.
 */
package fr.torrolix.catp.ui.contact

import fr.torrolix.catp.di.RepositoryComponent
import fr.torrolix.catp.repo.ContactRepository
import fr.torrolix.catp.ui.base.BaseTranslator
import fr.torrolix.grandlac.helper.Logger
import io.reactivex.Observable
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.inject.Inject

class ContactTranslator: BaseTranslator<ContactAction, ContactUiModel>() {

    companion object {
        const val TAG = "ContactTranslator"
    }

    @Inject
    lateinit var contactRepository: ContactRepository

    override fun Observable<ContactAction>.reduce(): Observable<ContactUiModel> {
        return Observable.mergeArray(
            ofType(ContactAction.InitContact::class.java).getContact()
        )
            .onErrorReturn {
                // The returned model ends the stream, so InitContact actions that come later are
                // not processed.
                Logger.e(TAG, it)
                when {
                    // Order matters: ConnectException and NoRouteToHostException are
                    // SocketException subclasses, so checking them first sends a refused
                    // connection, for example, to ConnectivityError instead of
                    // ConnectivityTimeout.
                    it is UnknownHostException || it is NoRouteToHostException || it is ConnectException -> ContactUiModel.ConnectivityError()
                    it is SocketTimeoutException || it is SocketException -> ContactUiModel.ConnectivityTimeout()
                    else -> ContactUiModel.Error(it.message)
                }
            }
    }

    override fun inject(component: RepositoryComponent) {
        component.inject(this)
    }

    private fun Observable<ContactAction.InitContact>.getContact(): Observable<ContactUiModel> {
        return flatMap {
            contactObservable()
        }
    }

    private fun contactObservable(): Observable<ContactUiModel.Contact> {
        return contactRepository.getContact()
            .map { ContactUiModel.Contact(it) }
    }


}
