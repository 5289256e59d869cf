package com.jd.jrapp.library.framework.permission;

import android.view.View;

/**
 * Texts and click listener of the permission dialogs for one request; empty texts fall back to
 * the defaults. The *Reject fields serve the dialog shown after a refusal.
 */
public class DialogPramsConfig {

    /** 业务模块标识 */
    public String tag;

    public String title;
    public String tipsMsg;
    public String btnOkayText;
    public String btnCancelText;
    public View.OnClickListener clickListener;

    public String titleReject;
    public String tipsMsgReject;
    public String btnOkayTextReject;
    public String btnCancelTextReject;
    public View.OnClickListener clickListenerReject;

    public DialogPramsConfig(String tag) {
        this.tag = tag;
    }
}
