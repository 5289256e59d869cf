/*
 * Builds an editable share message for a product and offers copying it or sending by SMS.
 * parseArguments stores the share entity and an optional poster. initViews wires both buttons and
 * asks ShareUtils to shorten the entity's URL. Only when the shortened URL arrives does it build
 * the text and reveal the editor and buttons. That URL appears in the text and also replaces the
 * entity's URL before sending by SMS.
 */
package com.jd.jr.nj.android.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.Poster;
import com.jd.jr.nj.android.bean.ShareEntity;
import com.jd.jr.nj.android.listener.StringCallback;
import com.jd.jr.nj.android.ui.view.SpinView;
import com.jd.jr.nj.android.utils.ShareUtils;
import com.jd.jr.nj.android.utils.ToastUtils;

public class ShareTextFragment extends BaseSearchFragment {
    private EditText textEdit;
    private SpinView progressView;
    private ViewGroup bottomButtons;

    private Poster poster;
    private ShareEntity shareEntity;
    /**
     * Shortened link, null until the callback in initViews delivers it; the buttons stay hidden
     * until then.
     */
    private String url;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_text_poster;
    }

    @Override
    protected void parseArguments(Bundle arguments) {
        shareEntity = arguments.getParcelable("share_url");
        poster = arguments.getParcelable("share_poster");
    }

    @Override
    protected void initViews() {
        textEdit = (EditText) findViewById(R.id.et_share_text);
        progressView = (SpinView) findViewById(R.id.sv_share_fragment_progress);
        bottomButtons = (ViewGroup) findViewById(R.id.layout_share_fragment_bottom_buttons);
        Button copyButton = (Button) findViewById(R.id.btn_share_fragment_bottom_left);
        Button shareButton = (Button) findViewById(R.id.btn_share_fragment_bottom_right);

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 复制文案
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the box's current content, so any edits the user made are included.
                cm.setText(textEdit.getText().toString());
                ToastUtils.showLongToast(context, "复制成功，可以发给朋友们了");
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the shortened link into the entity; the SMS call receives the entity, not
                // the edited text.
                shareEntity.setUrl(url);
                ShareUtils.sendSms(activity, shareEntity);
            }
        });

        ShareUtils.shortenUrlWithType(context, shareEntity.getUrl(), 5, new StringCallback() {
            @Override
            public void onResult(String shareUrl) {
                url = shareUrl;
                // Built before the editor is made visible, so the text box never appears empty.
                buildShareText();
                progressView.setVisibility(View.INVISIBLE);
                textEdit.setVisibility(View.VISIBLE);
                bottomButtons.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Example: title T, price 9.9 and coupon 5 give "【示例商城】T", a blank line, "示例商城价：¥9.9", "抢购链接："
     * plus the URL, then "专享券：¥5"; without a price the price line is dropped and the label becomes
     * "访问链接：".
     */
    private void buildShareText() {
        StringBuilder sb = new StringBuilder();
        sb.append("【示例商城】").append(shareEntity.getTitle()).append("\n");
        sb.append("\n");
        if (poster != null && !TextUtils.isEmpty(poster.getGood_price())) {
            sb.append("示例商城价：").append("\u00a5").append(poster.getGood_price()).append("\n");
        }
        sb.append(buildLinkLabel()).append(url);
        if (poster != null && !TextUtils.isEmpty(poster.getCoupon_discount())) {
            sb.append("\n");
            sb.append("专享券：").append("\u00a5").append(poster.getCoupon_discount());
        }
        textEdit.setText(sb.toString());
    }

    /**
     * Uses the same price test as buildShareText, so the label changes exactly when the price line
     * is present or absent.
     */
    private String buildLinkLabel() {
        if (poster == null || TextUtils.isEmpty(poster.getGood_price())) {
            return "访问链接：";
        }
        return "抢购链接：";
    }
}
