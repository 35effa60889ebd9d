/*
 * Holds the settings of one ad request, built through Builder: context, ad id, space size, mode,
 * testMode and the listener that AdDispatcher notifies with ads or an error.
 */
package zalsavel;

import android.content.Context;

import java.lang.ref.WeakReference;

public final class AdConfig {
    public Context context;
    public String adId;
    public AdSpaceSize adSpace;
    boolean testMode;
    public int mode;
    AdLoadListener callback;

    public static final class Builder {
        private boolean testMode;
        private int mode;
        /**
         * Held weakly until build(), which reads it once; if the context has been collected by
         * then, the built config carries a null context.
         */
        private final WeakReference<Context> contextRef;
        private final String id;
        private final AdSpaceSize adSpace;
        private final AdLoadListener callback;
        
        /**
         * Starts with mode 1 and testMode false; only mode can be changed afterwards, through
         * setMode.
         */
        public Builder(Context context, String id, AdSpaceSize adSpace,
                AdLoadListener listener) {
            this.testMode = false;
            this.mode = 1;
            this.contextRef = new WeakReference<Context>(context);
            this.id = id;
            this.adSpace = adSpace;
            this.callback = listener;
        }

        public final Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public final AdConfig build() {
            AdConfig config = new AdConfig();
            config.context = this.contextRef.get();
            config.adId = this.id;
            config.adSpace = this.adSpace;
            config.testMode = this.testMode;
            config.callback = this.callback;
            config.mode = this.mode;
            return config;
        }
    }
}
