package com.google.tagmanager;

import com.google.analytics.b.a.a.b;
import com.google.analytics.b.a.a.d;
import com.google.analytics.b.a.a.g;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds the empty defaults for each supported value kind, plus one shared instance that signals a
 * failed conversion.
 */
final class y {
    private static final Object a;
    private static Long b_3;
    private static Double c;
    private static x d;
    private static String e;
    private static Boolean f;
    private static List<Object> g_2;
    private static Map<Object, Object> h;
    // Marker returned when a value cannot be converted.
    private static b i_2;

    static {
        a = null;
        b_3 = new Long(0);
        c = new Double(0.0d);
        d = x.a();
        e = new String("");
        f = new Boolean(false);
        g_2 = new ArrayList(0);
        h = new HashMap();
        // Must run after e is assigned. Conversions compare against this exact instance by
        // reference, so it is built only once.
        i_2 = a(e);
    }

    public static b a() {
        return i_2;
    }

    /**
     * Turns a string, list, map, number, boolean or x into a b. A b passes through unchanged. A
     * single unconvertible element anywhere makes the whole result the marker.
     */
    private static b a(Object value) {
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
                b value2 = a(o);
                // A partial list is never returned; the marker propagates up through every nesting
                // level.
                if (value2 == i_2) {
                    return i_2;
                }
                // This flag stays set once any element's r() is true. It sets b(true) on the list
                // below.
                if (containsAppendables || value2.r()) {
                    containsAppendables = true;
                } else {
                    containsAppendables = false;
                }
                builder.b(value2);
            }
            hasAppendables = containsAppendables;
        } else if (value instanceof Map) {
            builder.a(g.MAP);
            boolean containsAppendables2 = false;
            for (Map.Entry entry : (Set<Map.Entry>) ((Map) value).entrySet()) {
                b key = a(entry.getKey());
                b value3 = a(entry.getValue());
                // Both key and value are converted before the check, so a failing key still
                // converts its value first.
                if (key == i_2 || value3 == i_2) {
                    return i_2;
                }
                if (containsAppendables2 || key.r() || value3.r()) {
                    containsAppendables2 = true;
                } else {
                    containsAppendables2 = false;
                }
                builder.c(key);
                builder.d(value3);
            }
            hasAppendables = containsAppendables2;
        } else if ((value instanceof Double) || (value instanceof Float) || ((value instanceof x) && ((x) value).b())) {
            builder.a(g.STRING).a(value.toString());
        } else {
            boolean isInteger;
            if ((value instanceof Byte) || (value instanceof Short) || (value instanceof Integer) || (value instanceof Long)) {
                isInteger = true;
            } else {
                isInteger = (value instanceof x) && ((x) value).c();
            }
            if (isInteger) {
                d builderIntegerType = builder.a(g.INTEGER);
                long longValue = 0;
                // An x accepted by c() is not a Number, so it is stored as 0.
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
                return i_2;
            }
        }
        if (hasAppendables) {
            builder.b(true);
        }
        return builder.a();
    }
}
