// Stand-in for the Facebook Android SDK 3.x SessionDefaultAudience.
package com.facebook;

/** Stand-in for the Facebook Android SDK 3.x SessionDefaultAudience (recorded only). */
public enum SessionDefaultAudience {
    EVERYONE
}
