/*
 * Plain data for one menu row; the adapter assigns index.
 */
package com.jd.jrapp.library.widget.popmenu;

public class MenuItem {
	long index = 0;
	public String title = null;
	public int value = 0;
	public Object tag = null;
	public String subtitle = null;
	public boolean selected = false;
}
