/*
 * Supplies PushApiInterface from ApplicationModule.providePushApi. The static chain from
 * provideInstance to proxyProvidePushApi lets callers skip the factory object; every call reaches
 * the module anew, so reuse of one PushApiInterface depends on whoever wraps this factory.
 */
package fr.torrolix.catp.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import fr.torrolix.catp.repo.rest.PushApiInterface;

public final class ApplicationModule_ProvidePushApiFactory
    implements Factory<PushApiInterface> {
  private final ApplicationModule module;

  public ApplicationModule_ProvidePushApiFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public PushApiInterface get() {
    return provideInstance(module);
  }

  public static PushApiInterface provideInstance(ApplicationModule module) {
    return proxyProvidePushApi(module);
  }

  public static ApplicationModule_ProvidePushApiFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvidePushApiFactory(module);
  }

  /**
   * A null from providePushApi is rejected here with the message below.
   */
  public static PushApiInterface proxyProvidePushApi(ApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.providePushApi(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
