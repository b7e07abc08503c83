package com.dranonix.analyselibrary;

import java.util.HashSet;
import java.util.Set;

/**
 * View classes whose clicks are not tracked automatically.
 */
class ClassFilter {
    /**
     * Matching is by exact class, so a subclass of an excluded class is still tracked.
     */
    private static final Set<Class<?>> excluded = new HashSet<>();

    static boolean isExcluded(Class<?> viewClass) {
        return excluded.contains(viewClass);
    }
}
