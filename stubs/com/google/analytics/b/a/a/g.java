// Stand-in for the analytics value kinds (shrunk name g).
package com.google.analytics.b.a.a;

public enum g {
    STRING, LIST, MAP, INTEGER, BOOLEAN
}
