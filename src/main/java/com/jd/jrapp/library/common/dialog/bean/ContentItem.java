/*
 * One block of dialog content; type says which block it is, and the constructor used decides which
 * fields are filled.
 */
package com.jd.jrapp.library.common.dialog.bean;

import java.util.List;

/**
 * CommonDialog正文的一项，type：0图片，1标题，2消息，3段落
 */
public class ContentItem {

    public int type;
    public String imageUrl;
    public int imageRes;
    public CharSequence title;
    public CharSequence message;
    public List<Paragraph> paragraphs;

    /**
     * Each constructor sets type plus one group of fields and leaves the rest null or 0; nothing
     * checks that type matches the constructor used.
     */
    public ContentItem(int type, String imageUrl) {
        this.type = type;
        this.imageUrl = imageUrl;
    }

    public ContentItem(int type, int imageRes) {
        this.type = type;
        this.imageRes = imageRes;
    }

    public ContentItem(int type, CharSequence title, CharSequence message) {
        this.type = type;
        this.title = title;
        this.message = message;
    }

    public ContentItem(int type, CharSequence title, List<Paragraph> paragraphs) {
        this.type = type;
        this.title = title;
        this.paragraphs = paragraphs;
    }
}
