/*
 * Single-method contract; implementations return the uuid string on request.
 */
package com.jd.jrapp.library.log.spi;

public interface DeviceIdProvider {
    String uuid();
}
