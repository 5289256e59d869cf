package com.jd.idcard;

import java.util.UUID;

/**
 * The session id of this process's ID-card requests, made once on first use.
 */
public final class SessionProvider {

    private static volatile String sessionId;

    private SessionProvider() {
    }

    public static String getSessionId() {
        if (sessionId == null) {
            synchronized (SessionProvider.class) {
                if (sessionId == null) {
                    sessionId = UUID.randomUUID().toString();
                }
            }
        }
        return sessionId;
    }
}
