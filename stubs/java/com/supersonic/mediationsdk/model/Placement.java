// Stand-in for the Supersonic (ironSource) mediation SDK (not served): only the type of a reward placement is
// named by the app.
package com.supersonic.mediationsdk.model;

/**
 * Empty here; the SDK's placement carries the reward name and amount.
 */
public class Placement {
}
