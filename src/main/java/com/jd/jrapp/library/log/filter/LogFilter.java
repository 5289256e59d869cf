/*
 * Default LogWriter used by LogConfig. It admits a message only if its byte length fits
 * LogConfig.mediumBufferSize, runs buffered blocks through the config's byte transformer before
 * they are written, and stops the cache on destroy.
 */
package com.jd.jrapp.library.log.filter;

import android.content.Context;

import com.jd.jrapp.library.log.LogManager;
import com.jd.jrapp.library.log.cache.CacheManager;
import com.jd.jrapp.library.log.config.LogConfig;
import com.jd.jrapp.library.log.spi.LogWriter;
import com.jd.jrapp.library.log.util.AppUtils;

import java.nio.charset.Charset;

public class LogFilter implements LogWriter {
    //上下文
    private Context context;
    //是否开启
    private boolean enabled = false;

    public LogFilter(Context context) {
        this.context = context;
    }

    @Override
    public byte[] encode(byte[] data) {
        if (data == null) {
            return null;
        }

        byte[] temp = data;
        if (LogManager.getConfig() != null) {
            temp = LogManager.getConfig().transform(temp);
        }

        return temp;
    }

    @Override
    public void destroy() {
        // Stopping the shared CacheManager drops queued entries and ends the worker thread.
        CacheManager.getInstance().stop();
    }

    @Override
    public boolean write(String message) {
        if(message == null) {
            return true;
        }

        try {
            //校验日志长度
            int length = message.getBytes(Charset.defaultCharset()).length;
            if(length > LogConfig.mediumBufferSize) {
                return false;
            }

        } catch (Exception e) {
            AppUtils.logException(e);
        } catch (Throwable e) {
            AppUtils.logException(e);
        }
        return true;
    }

    @Override
    public void setEnabled(boolean bool) {
        enabled = bool;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }
}
