// Stand-in for the browser's add-on SDK: the browser's utilities, here its language code.
package com.uc.addon.sdk.remote;

public class BrowserUtil {
    private String language = "en-us";

    public String getBrowserLanguage() {
        return language;
    }

    public void setBrowserLanguage(String language) {
        this.language = language;
    }
}
