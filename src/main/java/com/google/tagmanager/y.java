/*
 * Converts plain Java objects (strings, numbers, booleans, lists and maps) into b values built
 * through a d builder, recursing into list elements and into map keys and values. A single shared
 * failure value, built once at class load, is returned as soon as any part cannot be converted,
 * and callers detect it by reference. A container is flagged through builder.b(true) when any
 * nested value reports r() as true.
 */
package com.google.tagmanager;

import com.google.analytics.b.a.a.b;
import com.google.analytics.b.a.a.d;
import com.google.analytics.b.a.a.g;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class y {
    private static final Object defaultObject;
    private static Long defaultLong;
    private static Double defaultDouble;
    private static x defaultNumber;
    private static String defaultString;
    private static Boolean defaultBoolean;
    private static List<Object> defaultList;
    private static Map<Object, Object> defaultMap;
    // Marker returned when a value cannot be converted.
    private static b failedValue;

    static {
        defaultObject = null;
        defaultLong = new Long(0);
        defaultDouble = new Double(0.0d);
        defaultNumber = x.a();
        defaultString = new String("");
        defaultBoolean = new Boolean(false);
        defaultList = new ArrayList(0);
        defaultMap = new HashMap();
        // Must run after defaultString is assigned. Conversions compare against this exact
        // instance by reference, so it is built only once.
        failedValue = toValue(defaultString);
    }

    /**
     * Exposes the shared failure marker so callers can test a conversion result against it with
     * ==.
     */
    public static b a() {
        return failedValue;
    }

    private static b toValue(Object value) {
        boolean hasAppendables = false;
        d builder = b.s();
        if (value instanceof b) {
            return (b) value;
        }
        if (value instanceof String) {
            builder.a(g.STRING).a((String) value);
        } else if (value instanceof List) {
            builder.a(g.LIST);
            boolean containsAppendables = false;
            for (Object o : (List) value) {
                b element = toValue(o);
                // A failing element makes the whole list fail, so no partial list is ever
                // returned.
                if (element == failedValue) {
                    return failedValue;
                }
                // Once any element has r() true, the flag stays true for the rest of the loop; in
                // ["a", v] where only v has r() true, the list still gets flagged.
                if (containsAppendables || element.r()) {
                    containsAppendables = true;
                } else {
                    containsAppendables = false;
                }
                builder.b(element);
            }
            hasAppendables = containsAppendables;
        } else if (value instanceof Map) {
            builder.a(g.MAP);
            boolean containsAppendables = false;
            for (Map.Entry entry : (Set<Map.Entry>) ((Map) value).entrySet()) {
                b key = toValue(entry.getKey());
                b entryValue = toValue(entry.getValue());
                // Failure of either the key or the value discards the whole map.
                if (key == failedValue || entryValue == failedValue) {
                    return failedValue;
                }
                if (containsAppendables || key.r() || entryValue.r()) {
                    containsAppendables = true;
                } else {
                    containsAppendables = false;
                }
                builder.c(key);
                builder.d(entryValue);
            }
            hasAppendables = containsAppendables;
        } else if ((value instanceof Double) || (value instanceof Float) || ((value instanceof x) && ((x) value).b())) {
            builder.a(g.STRING).a(value.toString());
        } else {
            boolean isInteger;
            // Whole-number boxes widen to long, so a Byte 7 becomes INTEGER 7.
            if ((value instanceof Byte) || (value instanceof Short) || (value instanceof Integer) || (value instanceof Long)) {
                isInteger = true;
            } else {
                isInteger = (value instanceof x) && ((x) value).c();
            }
            if (isInteger) {
                d builderIntegerType = builder.a(g.INTEGER);
                long longValue = 0;
                // Input reaching here that is not a Number keeps longValue at 0.
                if (value instanceof Number) {
                    longValue = ((Number) value).longValue();
                } else {
                    i.a();
                }
                builderIntegerType.a(longValue);
            } else if (value instanceof Boolean) {
                builder.a(g.BOOLEAN).a(((Boolean) value).booleanValue());
            } else {
                new StringBuilder("Converting to Value from unknown object type: ")
                        .append(value == null ? "null" : value.getClass().toString()).toString();
                i.a();
                return failedValue;
            }
        }
        // Set only for lists and maps, because the other branches never change hasAppendables.
        if (hasAppendables) {
            builder.b(true);
        }
        return builder.a();
    }
}
