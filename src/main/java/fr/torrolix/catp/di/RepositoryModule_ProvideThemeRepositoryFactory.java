/*
 * Wraps RepositoryModule.provideThemeRepository as a Dagger Factory. get() forwards the held
 * module to provideInstance, which forwards it to the proxy, so each request invokes the module
 * method again.
 */
package fr.torrolix.catp.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import fr.torrolix.catp.repo.ThemeRepository;

public final class RepositoryModule_ProvideThemeRepositoryFactory implements Factory<ThemeRepository> {
  private final RepositoryModule module;

  public RepositoryModule_ProvideThemeRepositoryFactory(RepositoryModule module) {
    this.module = module;
  }

  @Override
  public ThemeRepository get() {
    return provideInstance(module);
  }

  public static ThemeRepository provideInstance(RepositoryModule module) {
    return proxyProvideThemeRepository(module);
  }

  public static RepositoryModule_ProvideThemeRepositoryFactory create(RepositoryModule module) {
    return new RepositoryModule_ProvideThemeRepositoryFactory(module);
  }

  public static ThemeRepository proxyProvideThemeRepository(RepositoryModule instance) {
    // checkNotNull turns a null from the module into a NullPointerException carrying this message,
    // so injection sites can rely on a non-null ThemeRepository.
    return Preconditions.checkNotNull(instance.provideThemeRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
