/*
 * A CommonData of CategoryFirst rows that has no members of its own.
 */
package com.jd.jr.nj.android.bean;

public class CategoryFirstList extends CommonData<CategoryFirst> {

}
