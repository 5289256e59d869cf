/*
 * Empty event; its arrival alone is what receivers react to.
 */
package com.jd.jr.nj.android.bean.event;

public class UserRoleChangedEvent {

}
