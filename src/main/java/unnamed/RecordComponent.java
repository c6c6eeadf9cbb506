package unnamed;

import com.zenvevik.record.ui.RecordActivity;

/**
 * Gives RecordActivity a ModuleUpgradePresenter, made by RecordModule through
 * RecordPresenterFactory.
 */
public final class RecordComponent implements RecordMembersInjector {
  private dae<ModuleUpgradePresenter> presenterProvider;

  private RecordComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    this.presenterProvider = cud.a(RecordPresenterFactory.create(builder.module));
  }

  @Override
  public void injectMembers(RecordActivity target) {
    injectActivity(target);
  }

  private RecordActivity injectActivity(RecordActivity instance) {
    // Calls presenterProvider.b() on every injection.
    ViewInjector.injectView(instance, presenterProvider.b());
    return instance;
  }

  public static final class Builder {
    private RecordModule module;

    private AppComponent appComponent;

    private Builder() {}

    /**
     * The module defaults to a new one. appComponent must be set even though initialize reads only
     * the module.
     */
    public RecordMembersInjector build() {
      if (module == null) {
        this.module = new RecordModule();
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new RecordComponent(this);
    }

    public Builder module(RecordModule module) {
      this.module = cuf.a(module);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = cuf.a(appComponent);
      return this;
    }
  }
}
