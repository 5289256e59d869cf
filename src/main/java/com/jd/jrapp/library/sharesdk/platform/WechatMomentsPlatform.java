/*
 * Sends shares to the WeChat timeline by reusing the whole WechatPlatform flow and overriding only
 * the name and the two places that build a request. The name makes attach fetch, and onDestroy
 * remove, the ShareManager request stored under WechatMoments instead of Wechat. sendMessage and
 * shareText build the same SendMessageToWX request as the parent but set the scene to
 * SCENE_TIMELINE instead of SCENE_SESSION.
 */
package com.jd.jrapp.library.sharesdk.platform;

import android.text.TextUtils;

import com.jd.jrapp.library.sharesdk.image.ShareImageUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;

/**
 * <p>
 * 微信朋友圈平台分享实现
 */

public class WechatMomentsPlatform extends WechatPlatform {

    public static final String PLATFORM_NAME_MOMENTS = "WechatMoments";

    @Override
    protected String getPlatformName() {
        return PLATFORM_NAME_MOMENTS;
    }

    @Override
    protected void sendMessage(WXMediaMessage message, String transaction) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = ShareImageUtils.appendTimestamp(transaction);
        req.message = message;
        req.scene = SCENE_TIMELINE;
        // A true result only means WeChat took the request, so the activity closes and the outcome
        // comes later through onResp. False reports failure with an empty message.
        boolean result = wxApi.sendReq(req);
        if (result) {
            activity.finish();
        } else {
            finishShare(result, "");
        }
    }

    @Override
    protected void shareText(final String text) {
        if (wxApi == null) {
            finishShare(false, "初始化分享失败");
            return;
        }
        if (TextUtils.isEmpty(text)) {
            finishShare(false, "分享内容为空");
            return;
        }
        WXTextObject textObject = new WXTextObject();
        textObject.text = text;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObject;
        msg.description = text;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = ShareImageUtils.appendTimestamp("text");
        req.message = msg;
        req.scene = SCENE_TIMELINE;
        boolean result = wxApi.sendReq(req);
        if (result) {
            activity.finish();
        } else {
            finishShare(result, "");
        }
    }
}
