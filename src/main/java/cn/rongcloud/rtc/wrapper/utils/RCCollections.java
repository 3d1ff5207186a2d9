package cn.rongcloud.rtc.wrapper.utils;

import java.util.Collection;

/**
 * Null-safe helpers for collections that are checked and logged.
 */
public class RCCollections {

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * "null" for a null collection, else its items in order, e.g. "[a, b]".
     */
    public static String toString(Collection<?> collection) {
        return String.valueOf(collection);
    }
}
