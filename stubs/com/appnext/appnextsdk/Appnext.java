// Stand-in for the Appnext ad SDK, which is not rebuilt here: MainActivity only declares a field of it.
package com.appnext.appnextsdk;

/**
 * Empty here, unlike the Appnext SDK's class, which has a constructor and ad methods.
 */
public class Appnext {
}
