/*
 * An empty class: it declares no fields or methods, so nothing in it runs.
 */
package com.cyrimex.freemusic.ads;

public class AdPlaceholder {
}
