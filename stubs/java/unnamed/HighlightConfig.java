package unnamed;

import android.view.View;

/**
 * Replacement for NewbieGuide's HighlightOptions (not served): what a tap on a highlight does.
 */
public class HighlightConfig {
    final View.OnClickListener onClickListener;

    private HighlightConfig(Builder builder) {
        this.onClickListener = builder.onClickListener;
    }

    public static class Builder {
        private View.OnClickListener onClickListener;

        public Builder setOnClickListener(View.OnClickListener listener) { this.onClickListener = listener; return this; }

        public HighlightConfig build() { return new HighlightConfig(this); }
    }
}
