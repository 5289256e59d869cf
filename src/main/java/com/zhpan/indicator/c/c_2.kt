/*
 * A source-only marker for value parameters and fields.
 */
package com.zhpan.indicator.c

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD)
annotation class c_2
