/*
 * An empty type with no fields or methods, holding no data.
 */
package com.jd.jr.nj.android.bean;

public class InsuranceOverview {

}
