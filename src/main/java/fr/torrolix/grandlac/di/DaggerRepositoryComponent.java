package fr.torrolix.grandlac.di;

import dagger.internal.Preconditions;

import fr.torrolix.grandlac.mvp.home.mvvm.HomeTranslator;
import fr.torrolix.grandlac.ui.validticket.ValidTicketTranslator;

/**
 * The component Dagger generates from RepositoryComponent, written by hand in the generated shape.
 * RepositoryModule provides nothing, so the module is not kept and no translator gets members.
 */
public final class DaggerRepositoryComponent implements RepositoryComponent {

  private DaggerRepositoryComponent(Builder builder) {
  }

  public static Builder builder() {
    return new Builder();
  }

  public static RepositoryComponent create() {
    return new Builder().build();
  }

  @Override
  public void inject(HomeTranslator homeTranslator) {
    // HomeTranslator has no injected members
  }

  @Override
  public void inject(ValidTicketTranslator validTicketTranslator) {
    // ValidTicketTranslator has no injected members
  }

  public static final class Builder {
    private Builder() {
    }

    public RepositoryComponent build() {
      return new DaggerRepositoryComponent(this);
    }

    /**
     * @deprecated This module is declared, but an instance is not used in the component.
     */
    @Deprecated
    public Builder repositoryModule(RepositoryModule repositoryModule) {
      Preconditions.checkNotNull(repositoryModule);
      return this;
    }
  }
}
