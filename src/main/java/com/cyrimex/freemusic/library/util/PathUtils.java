package com.cyrimex.freemusic.library.util;

/**
 * Checks on path and text strings.
 */
public class PathUtils {

    /**
     * True for null and "". No trimming.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * True when there is no path to load, so the default icon is shown.
     */
    public static boolean isEmptyPath(String path) {
        return isEmpty(path);
    }

    /**
     * True for a usable, i.e. non-empty, path.
     */
    public static boolean isValidPath(String path) {
        return !isEmpty(path);
    }
}
