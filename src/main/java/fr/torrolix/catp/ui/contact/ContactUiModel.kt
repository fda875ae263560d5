/*
 * States a contact screen can render: the loaded contact, a loading flag, or one of three failure
 * kinds.
 */
package fr.torrolix.catp.ui.contact

sealed class ContactUiModel {
    class Error(val message: String?): ContactUiModel()
    class ConnectivityError: ContactUiModel()
    class ConnectivityTimeout: ContactUiModel()
    class Loading(val isLoading: Boolean): ContactUiModel()
    class Contact(val contact: fr.torrolix.catp.repo.model.Contact): ContactUiModel()

}
