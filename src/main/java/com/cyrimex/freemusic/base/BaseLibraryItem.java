/*
 * Abstract TitleBarActivity subclass that adds no members, so its subclasses inherit
 * TitleBarActivity unchanged.
 */
package com.cyrimex.freemusic.base;

import com.cyrimex.freemusic.library.base.TitleBarActivity;

public abstract class BaseLibraryItem extends TitleBarActivity {

}
