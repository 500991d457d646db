/*
 * Resolves one authority string when the class loads. Each listed config class is probed by
 * reflection for a static AUTHORITY field, and the built-in default is used when none yields a
 * value.
 */
package com.alrirex.android.sdk._internal;

import java.lang.reflect.Field;

public final class AuthorityLookup {

    private static final String[] CONFIG_CLASS_NAMES = {
            "com.alrirex.android.Config",
    };

    private static final String DEFAULT_AUTHORITY = "com.alrirex.sdk";

    public static final String authority;

    static {
        String tmpAuthority = null;
        // A later class in the list overrides an earlier one. A missing class or field, or a value
        // that is not a String, is swallowed and leaves the previous result in place.
        for (String className : CONFIG_CLASS_NAMES) {
            try {
                final Class<?> cls = Class.forName(className);
                final Field f = cls.getDeclaredField("AUTHORITY");
                tmpAuthority = (String) f.get(null);
            } catch (Throwable ignored) {
            }
        }
        authority = tmpAuthority == null ? DEFAULT_AUTHORITY : tmpAuthority;
    }

}
