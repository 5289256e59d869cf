/*
 * One configurable entry with six snake_case strings, where biz_url sits beside alternate_address.
 * show_title is the only field that can be replaced, through setShow_title.
 */
package com.jd.jr.nj.android.bean;

public class Function {
    private String alternate_address;
    private String biz_url;
    private String config_id;
    private String event_id;
    private String pic_url;
    private String show_title;

    public String getAlternate_address() {
        return alternate_address;
    }

    public String getBiz_url() {
        return biz_url;
    }

    public String getConfig_id() {
        return config_id;
    }

    public String getEvent_id() {
        return event_id;
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getShow_title() {
        return show_title;
    }

    public void setShow_title(String show_title) {
        this.show_title = show_title;
    }
}
