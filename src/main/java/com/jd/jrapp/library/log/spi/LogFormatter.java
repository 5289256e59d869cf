/*
 * One-method contract: given a LogEntry, produce the string to output.
 */
package com.jd.jrapp.library.log.spi;

import com.jd.jrapp.library.log.entry.LogEntry;

/**
 * 对日志值对象进行格式化。
 */
public interface LogFormatter {

	String format(LogEntry entry);
	
}
