/*
 * Single hook that turns one byte array into another before writing.
 */
package com.jd.jrapp.library.log.spi;

/**
 * 对要写入的数据进行转换
 */
public interface ByteTransformer {
    byte[] transform(byte[] data);
}
