/*
 * Activity-level component. Its Builder only insists on an AppComponent before build; the built
 * component keeps nothing, and inject leaves the target as it is.
 */
package unnamed;

import com.zenvevik.baselib.base.BaseActivity;
import dagger.internal.Preconditions;

public final class DaggerActivityComponent {
  /**
   * The builder's AppComponent is not kept.
   */
  private DaggerActivityComponent(Builder builder) {
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * BaseActivity has no injected members, so nothing is set.
   */
  public void inject(BaseActivity<?> target) {
  }

  public static final class Builder {
    private AppComponent appComponent;

    private Builder() {}

    public DaggerActivityComponent build() {
      // Without appModule(...), build throws IllegalStateException naming AppComponent.
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerActivityComponent(this);
    }

    public Builder appModule(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
