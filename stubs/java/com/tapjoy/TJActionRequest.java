// Stand-in for the Tapjoy SDK (not served): only the type is named by the app.
package com.tapjoy;

/**
 * Empty here; Tapjoy's interface has completed and cancelled.
 */
public interface TJActionRequest {
}
