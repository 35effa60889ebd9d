/*
 * Groups the ad SDK's constant sets. ControllerMode carries an int value equal to its ordinal.
 * BackAction uses plain int constants rather than an enum, and ProductType and WebState are bare
 * enums.
 */
package zalsavel;

/**
 * Constants of the Supersonic ads SDK compiled into the app.
 */
public final class SdkEnums {

    private SdkEnums() {
    }

    /**
     * Debug modes of the SDK; MODE_0 is the release mode, where the SDK logs nothing.
     */
    public enum ControllerMode {
        MODE_0(0),
        MODE_1(1),
        MODE_2(2),
        MODE_3(3);

        public final int value;

        ControllerMode(int value) {
            this.value = value;
        }
    }

    /**
     * Ad products the controller serves.
     */
    public enum ProductType {
        OfferWall,
        Interstitial,
        RewardedVideo
    }

    /**
     * State of the controller page in the SDK's web view.
     */
    public enum WebState {
        NotReady,
        Loading,
        Ready,
        Failed
    }

    /**
     * What the back key does while an ad of the SDK is shown.
     */
    public static final class BackAction {
        /**
         * The values run from 0 to 2. Callers compare plain ints, so any other int matches none of
         * these constants.
         */
        public static final int NONE = 0;
        public static final int EXIT = 1;
        public static final int NAVIGATE = 2;

        private BackAction() {
        }
    }
}
