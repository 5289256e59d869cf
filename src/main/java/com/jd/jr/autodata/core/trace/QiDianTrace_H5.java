/*
 * Lets H5 pages log into the shared QiDianTrace store. Each call formats one "*"-separated record
 * that starts with the current millis and hands it to appendLog, which applies the lock and the
 * upload threshold. A null context records nothing.
 */
package com.jd.jr.autodata.core.trace;

import android.content.Context;

/**
 * 跟H5交互打点
 */
public final class QiDianTrace_H5 {

    private QiDianTrace_H5() {
    }

    static void logPage(Context context, String from, String to) {
        if (context != null) {
            QiDianTrace.getInstance().appendLog(System.currentTimeMillis() + "*h5_to*" + QiDianTrace.replace(from) + "*" + QiDianTrace.replace(to));
        }
    }

    static void logView(Context context, String b_id, String o_id, String pageName, String ele_name, String msg) {
        if (context != null) {
            StringBuilder builder = new StringBuilder();
            builder.append(System.currentTimeMillis());
            builder.append("*h5_");
            builder.append(QiDianTrace.replace(b_id));
            builder.append("*");
            builder.append(QiDianTrace.replace(o_id));
            builder.append("*");
            builder.append(QiDianTrace.replace(pageName));
            builder.append(":");
            builder.append(QiDianTrace.replace(ele_name));
            builder.append("*");
            if (msg != null) {
                msg = msg.trim();
                if (msg.length() > 0) {
                    // Keeps at most ten characters of the trimmed message: "Hello World!" (12
                    // characters) becomes "Hello Worl", and a ten-character message stays whole.
                    if (msg.length() > 9) {
                        msg = msg.substring(0, 10);
                    }
                    builder.append(QiDianTrace.replace(msg));
                }
            }
            QiDianTrace.getInstance().appendLog(builder.toString());
        }
    }
}
