/*
 * File helpers that delete a file tree depth-first and total a directory's byte size, then format
 * that size as an M, G or T string with a chosen number of decimals. getFormattedSize chains
 * calculateSize into formatBytes with two decimals.
 */
package com.jd.jr.nj.android.utils;

import java.io.File;
import java.math.BigDecimal;

public class FileUtils {

	/**
	 * 递归删除目录下的所有文件
	 */
	public static void deleteRecursively(File fileOrDirectory) {
		// Null or missing paths are a no-op. Delete results are never checked, so a file that
		// cannot be removed is skipped silently.
		if (fileOrDirectory == null || !fileOrDirectory.exists()) {
			return;
		}

		if (fileOrDirectory.isFile()) {
			fileOrDirectory.delete();
			return;
		}

		// listFiles returns null for an unreadable directory, and then nothing is deleted.
		// Otherwise children go first, since a directory must be empty before its own delete
		// succeeds.
		File[] children = fileOrDirectory.listFiles();
		if (children != null) {
			if (children.length == 0) {
				fileOrDirectory.delete();
				return;
			}
			for (File child : children) {
				if (child != null) {
					deleteRecursively(child);
				}
			}

			fileOrDirectory.delete();
		}
	}

	/**
	 * 格式化大小
	 */
	public static String getFormattedSize(File dirFile){
		long sizeOfDir = calculateSize(dirFile);
		return formatBytes(sizeOfDir, 2);
	}

	public static long calculateSize(File dirFile){
		long folderSize = 0;
		if (dirFile == null){
			return 0;
		}
		try {
			// If dirFile is a plain file or unreadable, listFiles returns null and the loop
			// throws. The catch then returns whatever total was gathered, which is 0 in that case.
			for (File file : dirFile.listFiles()) {
				if (file.isDirectory()) {
					folderSize += calculateSize(file);
				} else {
					folderSize += file.length();
				}
			}
		} catch (Exception ex){
			ex.printStackTrace();
		}
		return folderSize;
	}

	/**
	 * 转化文件大小
	 *
	 * @param sizeOfByte  文件byte数目
	 * @param scale    保留的小数点位数
	 * @return 例如：返回16.59M 或 返回3.43G
	 */
	public static String formatBytes(double sizeOfByte, int scale) {
		if (sizeOfByte < 0) {
			throw new IllegalArgumentException("sizeOfByte must >= 0");
		}
		if (scale < 0) {
			throw new IllegalArgumentException("scale must >= 0");
		}
		// Example: 17,396,000 bytes is 16.5901... MB, below 1 GB, so scale 2 gives "16.59M". Every
		// size under 1 GB, including 0 ("0.00M"), uses M.
		double megaByte = sizeOfByte / 1024 / 1024;
		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) { // 省略单位GB
			// Going through Double.toString rounds the decimal text of the value rather than the
			// double's exact binary expansion.
			BigDecimal result1 = new BigDecimal(Double.toString(megaByte));
			return result1.setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString() + "M";
		}
		double teraBytes = gigaByte / 1024;
		if (teraBytes < 1) { // 省略单位TB
			BigDecimal result2 = new BigDecimal(Double.toString(gigaByte));
			return result2.setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString() + "G";
		} else {
			BigDecimal result3 = new BigDecimal(teraBytes);
			return result3.setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString() + "T";
		}
	}
}
