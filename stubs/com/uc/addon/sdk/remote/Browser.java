// Stand-in for the browser's add-on SDK: the browser as an extension sees it. Keeps the urls run.
package com.uc.addon.sdk.remote;

import java.util.ArrayList;
import java.util.List;

public class Browser {
    public BrowserUtil util = new BrowserUtil();
    public Stat stat = new Stat();
    /** Each url run, and at the same index the flag it was run with. */
    public final List<String> urls = new ArrayList<String>();
    public final List<String> flags = new ArrayList<String>();

    public void runBrowser(String url, String flag) {
        urls.add(url);
        flags.add(flag);
    }
}
