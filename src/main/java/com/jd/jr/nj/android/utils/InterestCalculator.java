/*
 * Arithmetic helpers for percent formatting, decimal-exact float subtraction and ceiling integer
 * division.
 */
package com.jd.jr.nj.android.utils;

import java.math.BigDecimal;
import java.text.NumberFormat;

/**
 * 数值计算工具
 */
public class InterestCalculator {

	/**
	 * 格式化数值(格式化百分比)
	 * 
	 * @param maximumIntegerDigits
	 *            整数部分最大位数
	 * @param minimumFractionDigits
	 *            小数部分最小位数
	 */
	public static String formatPercent(double value, int maximumIntegerDigits, int minimumFractionDigits) {
		NumberFormat percentFormat = NumberFormat.getPercentInstance();
		percentFormat.setMaximumIntegerDigits(maximumIntegerDigits);
		percentFormat.setMinimumFractionDigits(minimumFractionDigits);
		return percentFormat.format(value);
	}

	/**
	 * 精确减法
	 */
	public static float subtract(float v1, float v2) {
		// Float.toString gives the short decimal form, so 0.3f minus 0.1f subtracts exactly 0.3 -
		// 0.1.
		BigDecimal b1 = new BigDecimal(Float.toString(v1));
		BigDecimal b2 = new BigDecimal(Float.toString(v2));
		return b1.subtract(b2).floatValue();
	}

	public static int ceilDivide(int m, int n) {
		// For positive m and n this rounds up: (7 + 3 - 1) / 3 = 3.
		return (m + n - 1) / n;
	}
}
