/*
 * Holds the add-on's process-wide string table. initialize picks a language code from the browser
 * or from a saved preference, loadLanguage parses that language's XML asset into a key-to-text
 * map, and getString looks keys up in that map. The single instance is created when the class
 * loads, so getInstance never returns null, but getString needs initialize to have run first so
 * the map exists. Adding an observer pushes a notification at once.
 */
package com.uc.addon.multilang;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Xml;

import com.uc.addon.sdk.remote.Browser;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import org.xmlpull.v1.XmlPullParser;

public final class LanguageManager extends Observable {
    private static LanguageManager instance;
    private String language;
    private HashMap<String, String> strings;
    private Browser browser;

    private LanguageManager() {
        // Code reported until a language is loaded.
        this.language = "en-us";
        this.browser = null;
    }

    public static LanguageManager getInstance() {
        return instance;
    }

    // Loads the string table for the given language from assets, falling back to en-us.
    private void loadLanguage(Context context, String lang) {
        InputStream is = null;
        this.language = lang;
        // The code is used as both folder and file name, so fr-fr opens addon/res/fr-fr/fr-fr.xml.
        try {
            is = context.getAssets().open("addon/res/" + lang + "/" + lang + ".xml");
        } catch (IOException e) {
            this.language = "en-us";
            // If en-us is also missing, is stays null; any exception during parsing below is
            // swallowed by the empty catch.
            try {
                is = context.getAssets().open("addon/res/en-us/en-us.xml");
            } catch (IOException ignored) {
            }
        }
        this.language = lang;
        XmlPullParser xmlPullParser = Xml.newPullParser();
        try {
            xmlPullParser.setInput(is, "utf-8");
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        // A fresh map for each parse replaces the previous language's entries
                        // instead of merging with them.
                        this.strings = new HashMap<String, String>();
                        break;
                    case XmlPullParser.START_TAG:
                        String name = xmlPullParser.getName();
                        // In the two-attribute form, attribute 0 is the key and attribute 1 is the
                        // text.
                        if ("string".equals(name) && xmlPullParser.getAttributeCount() == 2) {
                            this.strings.put(xmlPullParser.getAttributeValue(0), xmlPullParser.getAttributeValue(1));
                            break;
                        } else if ("string".equals(name) && xmlPullParser.getAttributeCount() == 1) {
                            // In the one-attribute form, the element's text becomes the value;
                            // nextText moves the parser to the end tag, so the next() call below
                            // continues after it.
                            this.strings.put(xmlPullParser.getAttributeValue(0), xmlPullParser.nextText());
                            break;
                        }
                }
                eventType = xmlPullParser.next();
            }
            is.close();
        } catch (Exception e) {
        }
    }

    public final void initialize(Context context, Browser browser) {
        // A null browser keeps the one from an earlier call, so later calls may pass null.
        if (browser != null) {
            this.browser = browser;
        }
        String lang = this.browser != null ? this.browser.util.getBrowserLanguage() : "";
        if (TextUtils.isEmpty(lang)) {
            loadLanguage(context, getSavedLanguage(context));
        } else if (lang.compareTo("ar-sa") == 0 || lang.compareTo("en-us") == 0 || lang.compareTo("es-la") == 0 || lang.compareTo("fr-fr") == 0 || lang.compareTo("id") == 0 || lang.compareTo("pt-br") == 0 || lang.compareTo("ru") == 0 || lang.compareTo("vi") == 0 || lang.compareTo("zh-cn") == 0 || lang.compareTo("zh-tw") == 0) {
            loadLanguage(context, lang);
            // Saving the accepted code lets a later start with no browser language reuse it.
            SharedPreferences.Editor editor = context.getSharedPreferences("uc_addon_multilang_last_lang", Context.MODE_PRIVATE).edit();
            editor.putString("last_lang", lang);
            editor.commit();
        } else {
            loadLanguage(context, getSavedLanguage(context));
        }
    }

    /**
     * Notifies every registered observer with a null argument, not only the new one, so existing
     * listeners run again too.
     */
    @Override
    public final void addObserver(Observer observer) {
        super.addObserver(observer);
        setChanged();
        notifyObservers();
        clearChanged();
    }

    public final String getString(String key) {
        // Missing keys give an empty string instead of null.
        return this.strings.containsKey(key) ? this.strings.get(key) : "";
    }

    public final boolean isLanguage(String language) {
        // compareTo returns 0 only for identical strings, so this is an exact, case-sensitive
        // match.
        return this.language.compareTo(language) == 0;
    }

    public final String getLanguage() {
        return this.language;
    }

    private static String getSavedLanguage(Context context) {
        // Returns en-us when no code has been saved yet.
        return context.getSharedPreferences("uc_addon_multilang_last_lang", Context.MODE_PRIVATE).getString("last_lang", "en-us");
    }

    static {
        instance = new LanguageManager();
    }
}
