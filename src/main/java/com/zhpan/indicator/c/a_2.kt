/*
 * Marks parameters or fields, with source retention, so the marker is dropped at compile time.
 */
package com.zhpan.indicator.c

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD)
annotation class a_2
