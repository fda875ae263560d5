/*
 * Implements Dagger's MembersInjector for ContactTranslator. Each injectMembers call asks the
 * provider for a ContactRepository and writes it into the translator's field through the static
 * injectContactRepository, which also serves callers that already hold a repository.
 */
package fr.torrolix.catp.ui.contact;

import dagger.MembersInjector;

import fr.torrolix.catp.repo.ContactRepository;

import javax.inject.Provider;

public final class ContactTranslator_MembersInjector implements MembersInjector<ContactTranslator> {
  private final Provider<ContactRepository> contactRepositoryProvider;

  public ContactTranslator_MembersInjector(
      Provider<ContactRepository> contactRepositoryProvider) {
    this.contactRepositoryProvider = contactRepositoryProvider;
  }

  public static MembersInjector<ContactTranslator> create(
      Provider<ContactRepository> contactRepositoryProvider) {
    return new ContactTranslator_MembersInjector(contactRepositoryProvider);
  }

  @Override
  public void injectMembers(ContactTranslator instance) {
    // A new get is made on each call, so whether translators share a repository depends on the
    // provider's scope.
    injectContactRepository(instance, contactRepositoryProvider.get());
  }

  public static void injectContactRepository(ContactTranslator instance, ContactRepository contactRepository) {
    instance.contactRepository = contactRepository;
  }
}
