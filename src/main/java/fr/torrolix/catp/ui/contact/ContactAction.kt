/*
 * Single action that asks a contact screen to load its contact.
 */
package fr.torrolix.catp.ui.contact

sealed class ContactAction {
    class InitContact: ContactAction()
}
