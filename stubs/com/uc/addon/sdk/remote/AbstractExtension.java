// Stand-in for the browser's add-on SDK: the base of an extension that the browser invokes.
package com.uc.addon.sdk.remote;

import android.content.Context;

public abstract class AbstractExtension {
    private Context context;
    private Browser browser;

    /** The host's one way to hand the extension its context and browser, before onInvoke. */
    public final void attach(Context context, Browser browser) {
        this.context = context;
        this.browser = browser;
    }

    public final Browser getBrowser() {
        return browser;
    }

    public final Context getApplicationContext() {
        return context;
    }

    public abstract void onInvoke();
}
