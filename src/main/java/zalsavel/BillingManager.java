/*
 * Builds a PaymentProvider for an activity, registers its listeners, then starts setup. When the
 * provider reports completion, a throttled purchase verification runs. Its boolean result is
 * compared with the state CryptoUtils reports. On a mismatch the result is passed by reflection to
 * a static method that takes a boolean, and a false result also overwrites the stored state. When
 * inventory arrives, the premium SKU's price and currency are copied into AppPreferences. Both
 * listeners are attached before startSetup is called.
 */
package zalsavel;

import com.zalsavel.mangarock.android.screens.BaseActivity;

public final class BillingManager {
    /**
     * Logger tagged "IAPHELPER". It records each verification result at debug level and warns when
     * verification cannot be started.
     */
    private static final TagLogger iapConfig = TagLogger.builder().tag("IAPHELPER").build();
    /**
     * Throttle keyed "verify_purchases" with the value 600L. tryAcquire on it decides whether a
     * completion may start a verification.
     */
    private static final TimedThrottle verifyThrottle = new TimedThrottle("verify_purchases", 600L);

    public static PaymentProvider create(BaseActivity activity) {
        PaymentProvider paymentProvider = new PaymentProvider(activity);
        PaymentProvider.CompletionCallback callback = new PaymentProvider.CompletionCallback() {
            @Override
            public final void onComplete() {
                // A completion that the throttle refuses starts no verification and has no other
                // effect.
                if (!BillingManager.verifyThrottle.tryAcquire()) {
                    return;
                }
                try {
                    PaymentProvider.BooleanCallback resultCallback = new PaymentProvider.BooleanCallback() {
                        @Override
                        public final void onResult(boolean verified) {
                            try {
                                iapConfig.debug("onVerifyPurchased " + verified);
                                // Only a result that differs from the stored state leads to any
                                // action. A matching result is only logged.
                                if (CryptoUtils.checkState() != verified) {
                                    // A true result is forwarded and the method returns at once,
                                    // so the stored state is left as it is. Only a false result
                                    // reaches saveState below.
                                    if (verified) {
                                        try {
                                            Object[] args = {verified};
                                            ((Class) ReflectionHelper.lookup(new char[]{}))
                                                    .getMethod("", boolean.class).invoke(null, args);
                                            return;
                                        } catch (Throwable e) {
                                            // For an exception thrown by the invoked method, the
                                            // caught exception wraps it, and getCause rethrows
                                            // that method's own exception.
                                            throw e.getCause();
                                        }
                                    }
                                    try {
                                        Object[] args = {verified};
                                        ((Class) ReflectionHelper.lookup(new char[]{}))
                                                .getMethod("", boolean.class).invoke(null, args);
                                    } catch (Throwable e) {
                                        throw e.getCause();
                                    }
                                    // Runs only for a false result, after it has been forwarded.
                                    // It replaces the stored state through saveState.
                                    CryptoUtils.saveState("");
                                }
                            } catch (Throwable thrown) {
                                // Passes any throwable, checked or not, out of onResult, whose
                                // signature declares none.
                                throw sneakyThrow(thrown);
                            }
                        }

                        // Rethrows any throwable without declaring it.
                        private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                            // The unchecked cast to T lets the compiler accept the throw without a
                            // throws clause. At runtime the original throwable propagates
                            // unchanged.
                            throw (T) thrown;
                        }
                    };
                    // verifyPurchases delivers its answer to resultCallback. An
                    // IllegalStateException raised while starting is logged as a warning and not
                    // propagated.
                    paymentProvider.provider.verifyPurchases(resultCallback);
                } catch (IllegalStateException e) {
                    iapConfig.warn(e.getMessage(), new Object[0]);
                }
            }
        };
        paymentProvider.provider.setCompletionListener(callback);

        PaymentProvider.ProgressListener progressListener = new PaymentProvider.ProgressListener() {
            @Override
            public final void onProgress(Inventory inventory) {
                String premiumSku = AppPreferences.getPremiumSku();
                // The premium SKU is read from AppPreferences each time, and that SKU's price is
                // looked up in the inventory's skuDetails and stored as a float.
                AppPreferences.setPremiumPrice(Float.valueOf(inventory.skuDetails.get(premiumSku).price).floatValue());
                String premiumSku2 = AppPreferences.getPremiumSku();
                AppPreferences.setPremiumCurrency(inventory.skuDetails.get(premiumSku2).currency);
            }

            // Cancellation leaves the stored price and currency unchanged.
            @Override
            public final void onCancel() {
            }
        };
        paymentProvider.provider.setProgressListener(progressListener);
        // Setup starts only once both the completion and progress listeners are in place.
        paymentProvider.provider.startSetup();
        return paymentProvider;
    }

}
