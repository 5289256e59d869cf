/*
 * Shows a non-cancelable prompt whose texts and button mode are set through chained setters and
 * applied in show(). One OnClickBottomListener is told which button was pressed. The dialog never
 * dismisses itself, so the listener decides what follows a click, including closing it. setSingle
 * picks between the button pair and the acknowledge button, and only one of the two is visible.
 */
package com.selroza.risk.identity.face.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selroza.risk.identity.face.R;

/**
 * The face check's prompt: a message with cancel and retry buttons, or a single acknowledge
 * button.
 */
public class VerityFaceDialog extends Dialog {

    /**
     * Only methods for buttons visible in the current mode can fire. With no listener set, clicks
     * do nothing.
     */
    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();

        void onSureKnowClick();
    }

    private String message;
    private String positive;
    private String negtive;
    private String sureKnow;
    private boolean single;
    private OnClickBottomListener listener;

    public VerityFaceDialog(Context context) {
        super(context);
        // With cancel off, a back press or a touch outside does not close the prompt, so it ends
        // only through the listener.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vf_dialog_warn);
        // The click handlers read the listener field at click time, so setOnClickBottomListener
        // works before or after the dialog is created.
        findViewById(R.id.vf_dialog_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPositiveClick();
                }
            }
        });
        findViewById(R.id.vf_dialog_negtive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNegtiveClick();
                }
            }
        });
        findViewById(R.id.vf_dialog_sure_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSureKnowClick();
                }
            }
        });
    }

    @Override
    public void show() {
        // Texts are applied after super.show() because the content view only exists once onCreate
        // has run on the first show. Setters called while the dialog is showing take effect on the
        // next show(). The message is set even when null or empty, which clears the layout's text.
        super.show();
        ((TextView) findViewById(R.id.vf_dialog_message)).setText(message);
        setText(R.id.vf_dialog_positive, positive);
        setText(R.id.vf_dialog_negtive, negtive);
        setText(R.id.vf_dialog_sure_know, sureKnow);
        findViewById(R.id.vf_dialog_two_buttons).setVisibility(single ? View.GONE : View.VISIBLE);
        findViewById(R.id.vf_dialog_sure_know).setVisibility(single ? View.VISIBLE : View.GONE);
    }

    /**
     * Null or empty labels leave the layout's default button text in place.
     */
    private void setText(int id, String text) {
        if (!TextUtils.isEmpty(text)) {
            ((TextView) findViewById(id)).setText(text);
        }
    }

    public VerityFaceDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public VerityFaceDialog setPositive(String positive) {
        this.positive = positive;
        return this;
    }

    public VerityFaceDialog setNegtive(String negtive) {
        this.negtive = negtive;
        return this;
    }

    public VerityFaceDialog setSureKnow(String sureKnow) {
        this.sureKnow = sureKnow;
        return this;
    }

    public VerityFaceDialog setSingle(boolean single) {
        this.single = single;
        return this;
    }

    public VerityFaceDialog setOnClickBottomListener(OnClickBottomListener listener) {
        this.listener = listener;
        return this;
    }
}
