/*
 * Read-only view of a button: title, URL, type, text and jump target.
 */
package com.jd.jrapp.library.common.source;

public interface ButtonInfo {
    String getTitle();

    String getUrl();

    int getType();

    String getText();

    ForwardBean getJumpData();
}
