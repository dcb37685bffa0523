// Stand-in for the StartApp ad SDK, which is not rebuilt here: an ad that needs no network.
package com.startapp.android.publish;

/**
 * Empty here, unlike StartApp's Ad, which has its own loading and readiness methods.
 */
public class Ad {
}
