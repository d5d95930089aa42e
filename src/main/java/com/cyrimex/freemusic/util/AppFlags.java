/*
 * Holds one global mutable boolean, which starts out false.
 */
package com.cyrimex.freemusic.util;

public class AppFlags {

    public static boolean featureFlag = false;
}
