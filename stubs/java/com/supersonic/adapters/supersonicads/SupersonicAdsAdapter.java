// Stand-in for the Supersonic (ironSource) mediation SDK (not served): only the type of its Supersonic
// ads adapter is named by the app.
package com.supersonic.adapters.supersonicads;

public class SupersonicAdsAdapter {
}
