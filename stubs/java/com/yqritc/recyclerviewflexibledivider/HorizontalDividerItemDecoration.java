// Stand-in for recyclerview-flexibledivider (not served): the horizontal divider and its builder.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;

import androidx.core.content.ContextCompat;

public class HorizontalDividerItemDecoration extends FlexibleDividerDecoration {

    public HorizontalDividerItemDecoration(Builder builder) {
        super(builder.color, builder.size, builder.visibilityProvider);
    }

    public static class Builder {
        private final Context context;
        /**
         * Without colorResId this fixed grey is used, where the library falls back to the theme's
         * list divider drawable.
         */
        private int color = 0xFFDDDDDD;
        private int size = 2;
        private VisibilityProvider visibilityProvider;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder colorResId(int colorResId) {
            color = ContextCompat.getColor(context, colorResId);
            return this;
        }

        public Builder size(int size) {
            this.size = size;
            return this;
        }

        public Builder visibilityProvider(VisibilityProvider provider) {
            visibilityProvider = provider;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
