/*
 * Reads an input stream to its end on its own thread and gathers the text in a buffer. getContent
 * blocks until run has finished and then returns the whole text. The isStopped flag and this
 * object's monitor coordinate the two: run sets the flag and then notifies under the lock.
 */
package com.jd.jr.autodata.Utils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 吞入IO内容
 */

public class StreamGobbler implements Runnable {

    private InputStream inputStream;
    private StringBuilder buf;
    /**
     * When true, each line is followed by the platform line separator; otherwise lines are joined
     * with nothing between them.
     */
    private boolean enter = false;
    private volatile boolean isStopped = false;

    public StreamGobbler(InputStream inputStream) {
        this.inputStream = inputStream;
        buf = new StringBuilder();
        isStopped = false;
    }

    public StreamGobbler(InputStream inputStream, boolean enter) {
        this.inputStream = inputStream;
        buf = new StringBuilder();
        isStopped = false ;
        this.enter = enter;
    }

    private void streamClose(Closeable obj) {
        try {
            obj.close();
        } catch (Exception e) {
            // 关闭失败时忽略
        }
    }

    public String getContent() {
        // Checked outside the lock as a fast path and again inside it. Run sets the flag before
        // taking the lock, so the notify can't slip in between the inner check and wait.
        if(!isStopped){
            synchronized(this){
                try {
                    if(!isStopped){
                        // If interrupted while waiting, the method goes on and returns what the
                        // buffer holds so far, which may be partial.
                        this.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return buf.toString();
    }

    @Override
    public void run() {
        BufferedReader inputStreamReader = null;
        try {
            inputStreamReader = new BufferedReader(new InputStreamReader(inputStream));
            String nextLine = "";
            if (enter) {
                nextLine = System.getProperty("line.separator");
            }
            String line;
            while ((line = inputStreamReader.readLine()) != null) {
                // readLine strips line endings, so they only come back when enter is set.
                buf.append(line + nextLine);
            }
        } catch (IOException e) {
        } finally {
            streamClose(inputStreamReader);
            streamClose(inputStream);
            // Done in finally, so a waiting getContent is released even when reading ends in an
            // IOException, and gets the text read up to that point.
            isStopped = true ;
            synchronized (this) {
                this.notify();
            }
        }
    }
}
