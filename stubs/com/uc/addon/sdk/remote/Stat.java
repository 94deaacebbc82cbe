// Stand-in for the browser's add-on SDK: the browser's statistics. Keeps the stats added.
package com.uc.addon.sdk.remote;

import java.util.ArrayList;
import java.util.List;

public class Stat {
    /** Each stat added, and at the same index the package that added it. */
    public final List<String> keys = new ArrayList<String>();
    public final List<String> packages = new ArrayList<String>();

    public void addStat(String pkg, String key) {
        packages.add(pkg);
        keys.add(key);
    }
}
