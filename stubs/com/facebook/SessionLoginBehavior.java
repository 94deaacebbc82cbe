// Stand-in for the Facebook Android SDK 3.x SessionLoginBehavior.
package com.facebook;

/** Stand-in for the Facebook Android SDK 3.x SessionLoginBehavior (recorded only; there is no login UI). */
public enum SessionLoginBehavior {
    SSO_WITH_FALLBACK
}
