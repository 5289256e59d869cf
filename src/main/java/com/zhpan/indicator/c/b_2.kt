/*
 * A parameter or field marker that exists in source only.
 */
package com.zhpan.indicator.c

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD)
annotation class b_2
