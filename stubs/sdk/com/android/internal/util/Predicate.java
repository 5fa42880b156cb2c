/**
 * Stand-in for the Android platform's hidden interface com.android.internal.util.Predicate, which
 * Fresco 1.3.0 (the served version) calls from its memory cache. Android dropped it from the
 * framework in API 30, so the SDK 35 framework that Robolectric runs lacks it.
 */
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
