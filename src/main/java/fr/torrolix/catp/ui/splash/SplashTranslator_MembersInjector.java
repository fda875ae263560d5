/*
 * Implements Dagger's MembersInjector for SplashTranslator with three providers, given at
 * construction or through create. Each injectMembers call asks every provider for a value and
 * stores it in the translator through the matching static inject method, in the order news,
 * stations, theme. The static methods write one field each and can be called on their own with
 * ready repositories.
 */
package fr.torrolix.catp.ui.splash;

import dagger.MembersInjector;

import fr.torrolix.catp.repo.NewsRepository;
import fr.torrolix.catp.repo.StationsRepository;
import fr.torrolix.catp.repo.ThemeRepository;

import javax.inject.Provider;

public final class SplashTranslator_MembersInjector implements MembersInjector<SplashTranslator> {
  private final Provider<NewsRepository> newsRepositoryProvider;

  private final Provider<StationsRepository> stationsRepositoryProvider;

  private final Provider<ThemeRepository> themeRepositoryProvider;

  public SplashTranslator_MembersInjector(
      Provider<NewsRepository> newsRepositoryProvider,
      Provider<StationsRepository> stationsRepositoryProvider,
      Provider<ThemeRepository> themeRepositoryProvider) {
    this.newsRepositoryProvider = newsRepositoryProvider;
    this.stationsRepositoryProvider = stationsRepositoryProvider;
    this.themeRepositoryProvider = themeRepositoryProvider;
  }

  public static MembersInjector<SplashTranslator> create(
      Provider<NewsRepository> newsRepositoryProvider,
      Provider<StationsRepository> stationsRepositoryProvider,
      Provider<ThemeRepository> themeRepositoryProvider) {
    return new SplashTranslator_MembersInjector(newsRepositoryProvider, stationsRepositoryProvider, themeRepositoryProvider);
  }

  @Override
  public void injectMembers(SplashTranslator instance) {
    // If a get throws, the fields set before it keep their new values and the later ones stay as
    // they were.
    injectNewsRepository(instance, newsRepositoryProvider.get());
    injectStationsRepository(instance, stationsRepositoryProvider.get());
    injectThemeRepository(instance, themeRepositoryProvider.get());
  }

  /**
   * Writes the field directly, so the field must be visible from this package.
   */
  public static void injectNewsRepository(SplashTranslator instance, NewsRepository newsRepository) {
    instance.newsRepository = newsRepository;
  }

  public static void injectStationsRepository(SplashTranslator instance, StationsRepository stationsRepository) {
    instance.stationsRepository = stationsRepository;
  }

  public static void injectThemeRepository(SplashTranslator instance, ThemeRepository themeRepository) {
    instance.themeRepository = themeRepository;
  }
}
