/*
 * Wires MainActivity to its presenter. The Builder falls back to a new CarModule and demands an
 * AppComponent. The constructor wraps the module's providePresenter in DoubleCheck, and inject
 * hands that presenter to ViewInjector, so one component gives every inject call the same
 * CarPresenter.
 */
package unnamed;

import com.zenvevik.ai.ui.MainActivity;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class CarComponent {
  private Provider<CarPresenter> presenterProvider;

  private CarComponent(final Builder builder) {
    // DoubleCheck calls get once and caches the result thread-safely.
    this.presenterProvider = DoubleCheck.provider(new Factory<CarPresenter>() {
      @Override
      public CarPresenter get() {
        // A null from providePresenter throws NullPointerException with this message instead of
        // reaching the activity.
        return Preconditions.checkNotNull(builder.carModule.providePresenter(), "Cannot return null from a non-@Nullable @Provides method");
      }
    });
  }

  public static Builder builder() {
    return new Builder();
  }

  public void inject(MainActivity target) {
    ViewInjector.injectView(target, presenterProvider.get());
  }

  public static final class Builder {
    private CarModule carModule;

    private AppComponent appComponent;

    private Builder() {}

    public CarComponent build() {
      if (carModule == null) {
        this.carModule = new CarModule();
      }
      // build throws IllegalStateException naming AppComponent unless appModule was called first.
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new CarComponent(this);
    }

    public Builder carModule(CarModule carModule) {
      this.carModule = Preconditions.checkNotNull(carModule);
      return this;
    }

    /**
     * Despite its name this setter takes the AppComponent; null is rejected here, not at build.
     */
    public Builder appModule(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
