package com.jd.jrapp.library.downloader.core.runner;

/**
 * A running download.
 */
public interface TaskRunner {

    void start();
}
