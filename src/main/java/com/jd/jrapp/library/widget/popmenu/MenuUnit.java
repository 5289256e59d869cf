/*
 * Serializable group pairing a heading with its menu items.
 */
package com.jd.jrapp.library.widget.popmenu;

import java.io.Serializable;
import java.util.List;

public class MenuUnit implements Serializable {
	public String unitTitle;
	public List<MenuItem> menuUnits;
}
