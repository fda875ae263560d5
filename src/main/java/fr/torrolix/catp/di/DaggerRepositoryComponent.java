/*
 * Fills the repository members of the app's UI translator objects from one RepositoryModule. Calls
 * run in a fixed order: builder(), then repositoryModule(...), then build(), then any inject
 * overload. Each inject overload hands its translator to a private helper, and that helper sets
 * each member through the translator's MembersInjector. It gets each repository value from a
 * factory's static proxy method, which asks the module for it. The component keeps no repository
 * itself: every inject call asks the module again for every member, so whether two translators
 * share an instance depends only on what the module returns.
 */
package fr.torrolix.catp.di;

import dagger.internal.Preconditions;

import fr.torrolix.catp.ui.cgv.CGVTranslator;
import fr.torrolix.catp.ui.contact.ContactTranslator;
import fr.torrolix.catp.ui.contact.ContactTranslator_MembersInjector;
import fr.torrolix.catp.ui.map.MapTranslator;
import fr.torrolix.catp.ui.map.MapTranslator_MembersInjector;
import fr.torrolix.catp.ui.plan.PlanTranslator;
import fr.torrolix.catp.ui.plan.PlanTranslator_MembersInjector;
import fr.torrolix.catp.ui.prices.PricesTranslator;
import fr.torrolix.catp.ui.prices.PricesTranslator_MembersInjector;
import fr.torrolix.catp.ui.schedules.SchedulesTranslator;
import fr.torrolix.catp.ui.schedules.SchedulesTranslator_MembersInjector;
import fr.torrolix.catp.ui.search.SearchScreenTranslator;
import fr.torrolix.catp.ui.search.SearchScreenTranslator_MembersInjector;
import fr.torrolix.catp.ui.splash.SplashTranslator;
import fr.torrolix.catp.ui.splash.SplashTranslator_MembersInjector;
import fr.torrolix.catp.ui.ticket.TicketTranslator;
import fr.torrolix.catp.ui.ticket.TicketTranslator_MembersInjector;
import fr.torrolix.catp.ui.trafficinfos.TrafficInfosTranslator;
import fr.torrolix.catp.ui.trafficinfos.TrafficInfosTranslator_MembersInjector;

/**
 * The type Dagger repository component.
 */
public final class DaggerRepositoryComponent implements RepositoryComponent {
  /**
   * Copied from the Builder in initialize and read by every inject helper. build() refuses to
   * construct without it, so it is non-null for the component's whole life.
   */
  private RepositoryModule repositoryModule;

  /**
   * Only Builder.build reaches this, and only after the module check has passed.
   */
  private DaggerRepositoryComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Builder builder.
   *
   * @return the builder
   */
  public static Builder builder() {
    // The new Builder holds no module, so calling build() on it right away fails until
    // repositoryModule(...) has been given one.
    return new Builder();
  }

  /**
   * Copies the builder's module reference into this component. Setting a different module on the
   * same Builder after build() does not change a component that was already built.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    this.repositoryModule = builder.repositoryModule;
  }

  @Override
  public void inject(SplashTranslator translator) {
    // The helper returns its argument, and this overload drops that return value, so callers only
    // see the members being set on the translator they passed in.
    injectSplashTranslator(translator);
  }

  @Override
  public void inject(MapTranslator translator) {
    injectMapTranslator(translator);
  }

  @Override
  public void inject(CGVTranslator translator) {
    // CGVTranslator has no injected members
  }

  @Override
  public void inject(PricesTranslator translator) {
    injectPricesTranslator(translator);
  }

  @Override
  public void inject(ContactTranslator translator) {
    injectContactTranslator(translator);
  }

  @Override
  public void inject(SchedulesTranslator translator) {
    injectSchedulesTranslator(translator);
  }

  @Override
  public void inject(TicketTranslator translator) {
    injectTicketTranslator(translator);
  }

  @Override
  public void inject(SearchScreenTranslator translator) {
    injectSearchScreenTranslator(translator);
  }

  @Override
  public void inject(PlanTranslator translator) {
    injectPlanTranslator(translator);
  }

  @Override
  public void inject(TrafficInfosTranslator translator) {
    injectTrafficInfosTranslator(translator);
  }

  /**
   * Sets the splash translator's three members in order: stations, news, theme. A failing
   * provider, such as one whose module method returns null, throws there, so the members before it
   * stay set and the ones after it stay unset.
   */
  private SplashTranslator injectSplashTranslator(SplashTranslator instance) {
    SplashTranslator_MembersInjector.injectStationsRepository(instance, RepositoryModule_ProvideStationsRepositoryFactory.proxyProvideStationsRepository(repositoryModule));
    SplashTranslator_MembersInjector.injectNewsRepository(instance, RepositoryModule_ProvideNewsRepositoryFactory.proxyProvideNewsRepository(repositoryModule));
    SplashTranslator_MembersInjector.injectThemeRepository(instance, RepositoryModule_ProvideThemeRepositoryFactory.proxyProvideThemeRepository(repositoryModule));
    return instance;
  }

  /**
   * The largest helper, with nine members. Stations, theme, HERE, favorite and location come from
   * the same providers the other helpers use. The theme repository goes to the member spelled
   * injectThemRepository.
   */
  private MapTranslator injectMapTranslator(MapTranslator instance) {
    MapTranslator_MembersInjector.injectPoiRepository(instance, RepositoryModule_ProvidePoiRepositoryFactory.proxyProvidePoiRepository(repositoryModule));
    MapTranslator_MembersInjector.injectStationsRepository(instance, RepositoryModule_ProvideStationsRepositoryFactory.proxyProvideStationsRepository(repositoryModule));
    MapTranslator_MembersInjector.injectLineSectionsRepository(instance, RepositoryModule_ProvideLineSectionsRepositoryFactory.proxyProvideLineSectionsRepository(repositoryModule));
    MapTranslator_MembersInjector.injectRealTimeRepository(instance, RepositoryModule_ProvideRealTimeRepositoryFactory.proxyProvideRealTimeRepository(repositoryModule));
    MapTranslator_MembersInjector.injectItineraryRepository(instance, RepositoryModule_ProvideItineraryRepositoryFactory.proxyProvideItineraryRepository(repositoryModule));
    MapTranslator_MembersInjector.injectFavoriteRepository(instance, RepositoryModule_FavoriteRepositoryFactory.proxyFavoriteRepository(repositoryModule));
    MapTranslator_MembersInjector.injectHERERepository(instance, RepositoryModule_ProvideHERERepositoryFactory.proxyProvideHERERepository(repositoryModule));
    MapTranslator_MembersInjector.injectLocationRepo(instance, RepositoryModule_ProvideLocationRepositoryFactory.proxyProvideLocationRepository(repositoryModule));
    MapTranslator_MembersInjector.injectThemRepository(instance, RepositoryModule_ProvideThemeRepositoryFactory.proxyProvideThemeRepository(repositoryModule));
    return instance;
  }

  /**
   * Single-member helper: one prices repository, asked for fresh from the module on each inject
   * call.
   */
  private PricesTranslator injectPricesTranslator(PricesTranslator instance) {
    PricesTranslator_MembersInjector.injectPricesRepository(instance, RepositoryModule_ProvidePricesRepositoryFactory.proxyProvidePricesRepository(repositoryModule));
    return instance;
  }

  /**
   * Single-member helper: one contact repository from the module.
   */
  private ContactTranslator injectContactTranslator(ContactTranslator instance) {
    ContactTranslator_MembersInjector.injectContactRepository(instance, RepositoryModule_ProvideContactRepositoryFactory.proxyProvideContactRepository(repositoryModule));
    return instance;
  }

  /**
   * Six members. The boarding-id member is fed by the factory spelled ProvideBoardindIds, which
   * calls the module's provideBoardindIdsRepository. The lines, real-time and traffic-infos
   * providers here are the same ones that MapTranslator and TrafficInfosTranslator use.
   */
  private SchedulesTranslator injectSchedulesTranslator(SchedulesTranslator instance) {
    SchedulesTranslator_MembersInjector.injectStationsRepository(instance, RepositoryModule_ProvideStationsRepositoryFactory.proxyProvideStationsRepository(repositoryModule));
    SchedulesTranslator_MembersInjector.injectLinesRepository(instance, RepositoryModule_ProvideLinesRepositoryFactory.proxyProvideLinesRepository(repositoryModule));
    SchedulesTranslator_MembersInjector.injectRealTimeRepository(instance, RepositoryModule_ProvideRealTimeRepositoryFactory.proxyProvideRealTimeRepository(repositoryModule));
    SchedulesTranslator_MembersInjector.injectBoardingIdRepository(instance, RepositoryModule_ProvideBoardindIdsRepositoryFactory.proxyProvideBoardindIdsRepository(repositoryModule));
    SchedulesTranslator_MembersInjector.injectScheduleRepository(instance, RepositoryModule_ProvideScheduleRepositoryFactory.proxyProvideScheduleRepository(repositoryModule));
    SchedulesTranslator_MembersInjector.injectTrafficInfosRepository(instance, RepositoryModule_ProvideTrafficInfosRepositoryFactory.proxyProvideTrafficInfosRepository(repositoryModule));
    return instance;
  }

  /**
   * Two members, stations and HERE, set in that order.
   */
  private TicketTranslator injectTicketTranslator(TicketTranslator instance) {
    TicketTranslator_MembersInjector.injectStationsRepository(instance, RepositoryModule_ProvideStationsRepositoryFactory.proxyProvideStationsRepository(repositoryModule));
    TicketTranslator_MembersInjector.injectHERERepository(instance, RepositoryModule_ProvideHERERepositoryFactory.proxyProvideHERERepository(repositoryModule));
    return instance;
  }

  /**
   * Five members. Favorites come from the same factory MapTranslator uses, and history comes from
   * the module's historyRepository method.
   */
  private SearchScreenTranslator injectSearchScreenTranslator(SearchScreenTranslator instance) {
    SearchScreenTranslator_MembersInjector.injectStationsRepository(instance, RepositoryModule_ProvideStationsRepositoryFactory.proxyProvideStationsRepository(repositoryModule));
    SearchScreenTranslator_MembersInjector.injectHistoryRepository(instance, RepositoryModule_HistoryRepositoryFactory.proxyHistoryRepository(repositoryModule));
    SearchScreenTranslator_MembersInjector.injectFavoritesRepository(instance, RepositoryModule_FavoriteRepositoryFactory.proxyFavoriteRepository(repositoryModule));
    SearchScreenTranslator_MembersInjector.injectHERERepository(instance, RepositoryModule_ProvideHERERepositoryFactory.proxyProvideHERERepository(repositoryModule));
    // The same provider feeds MapTranslator's LocationRepo.
    SearchScreenTranslator_MembersInjector.injectLocationRepo(instance, RepositoryModule_ProvideLocationRepositoryFactory.proxyProvideLocationRepository(repositoryModule));
    return instance;
  }

  /**
   * Single member, taken from the module's providesPlansRepository method through its factory.
   */
  private PlanTranslator injectPlanTranslator(PlanTranslator instance) {
    PlanTranslator_MembersInjector.injectPlansRepository(instance, RepositoryModule_ProvidesPlansRepositoryFactory.proxyProvidesPlansRepository(repositoryModule));
    return instance;
  }

  /**
   * Two members, traffic infos then lines, both taken from providers that also feed
   * SchedulesTranslator.
   */
  private TrafficInfosTranslator injectTrafficInfosTranslator(TrafficInfosTranslator instance) {
    TrafficInfosTranslator_MembersInjector.injectTrafficInfosRepository(instance, RepositoryModule_ProvideTrafficInfosRepositoryFactory.proxyProvideTrafficInfosRepository(repositoryModule));
    TrafficInfosTranslator_MembersInjector.injectLinesRepository(instance, RepositoryModule_ProvideLinesRepositoryFactory.proxyProvideLinesRepository(repositoryModule));
    return instance;
  }

  /**
   * The type Builder.
   */
  public static final class Builder {
    /**
     * Stays null until repositoryModule(...) is called. A later call replaces the module that
     * build() will use.
     */
    private RepositoryModule repositoryModule;

    private Builder() {
    }

    /**
     * Build repository component.
     *
     * @return the repository component
     */
    public RepositoryComponent build() {
      // Throws IllegalStateException naming RepositoryModule when no module was ever set, so a
      // component can't exist with a null module.
      Preconditions.checkBuilderRequirement(repositoryModule, RepositoryModule.class);
      return new DaggerRepositoryComponent(this);
    }

    /**
     * Repository module builder.
     *
     * @param repositoryModule the repository module
     * @return the builder
     */
    public Builder repositoryModule(RepositoryModule repositoryModule) {
      // A null argument throws NullPointerException right here, so the missing module shows up at
      // the builder call rather than at a later inject call.
      this.repositoryModule = Preconditions.checkNotNull(repositoryModule);
      // Returns the same Builder, which allows builder().repositoryModule(m).build() chaining.
      return this;
    }
  }
}
