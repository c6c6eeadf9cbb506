/*
 * Application-level component. Its Builder takes a LegacyModule and DebugFlags, creates a default
 * for each one not supplied, and returns a component that keeps neither. The setters reject null
 * at once.
 */
package unnamed;

import dagger.internal.Preconditions;

public final class DaggerAppComponent implements AppComponent {
  private DaggerAppComponent(Builder builder) {
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private LegacyModule legacyModule;

    private DebugFlags debugFlags;

    private Builder() {}

    public AppComponent build() {
      // Because of these defaults, build never fails for a missing module.
      if (legacyModule == null) {
        this.legacyModule = new LegacyModule();
      }
      if (debugFlags == null) {
        this.debugFlags = new DebugFlags();
      }
      return new DaggerAppComponent(this);
    }

    public Builder legacyModule(LegacyModule legacyModule) {
      this.legacyModule = Preconditions.checkNotNull(legacyModule);
      return this;
    }

    public Builder debugFlags(DebugFlags debugFlags) {
      this.debugFlags = Preconditions.checkNotNull(debugFlags);
      return this;
    }
  }
}
