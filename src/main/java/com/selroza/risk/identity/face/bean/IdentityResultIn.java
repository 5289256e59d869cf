/*
 * Holds a face verify answer as read-only values: a status code, a message and an optional data
 * part.
 */
package com.selroza.risk.identity.face.bean;

import java.io.Serializable;

/**
 * The face verify answer: {code, msg, data{verifyId, promptMsg}}.
 */
public class IdentityResultIn implements Serializable {

    /**
     * No constructor or setter assigns these fields, so they stay 0 or null unless filled from
     * outside this class.
     */
    private int code;
    private String msg;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * May be null, so callers check it before reading verifyId or promptMsg.
     */
    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        private String verifyId;
        private String promptMsg;

        public String getVerifyId() {
            return verifyId;
        }

        public String getPromptMsg() {
            return promptMsg;
        }
    }
}
