/*
 * Log sink contract: on/off switch, writing one string entry with success flag, byte encoding,
 * teardown.
 */
package com.jd.jrapp.library.log.spi;

public interface LogWriter {

	void setEnabled(boolean enable);

	boolean isEnabled();

	boolean write(String entry);

    byte[] encode(byte[] data);

	void destroy();

}
