/*
 * Holds the content and texts of a share panel: ids, channels, link title, subtitle and URLs,
 * image, popup titles, jump targets and success/fail texts. The title, subtitle, image and result
 * texts have defaults. asBundle() and the Bundle constructor convert it to and from an Android
 * Bundle, storing the two ForwardBeans as nested Bundles. The round trip covers only some fields:
 * hideTool, needJump, h5url, ad, tools and params are neither written nor read, so they come back
 * at their declared defaults.
 */
package com.jd.jrapp.library.common.source;

import android.os.Bundle;

import com.jd.jrapp.library.common.bean.export.Bundleable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SharePannelResponse implements Serializable,Bundleable {
    public static final long serialVersionUID = 6452341219293950116L;

    /**
     * 基本情况下不变的key
     */
    public String id = "";
    /**
     * 与打点相关的id
     */
    public String shareId = "";
    /**
     * 分享的产品名称
     */
    public String productName = "";
    /**
     * 与产品关联的产品id
     */
    public String productId = "";
    /**
     * 分享附带的额外参数(扩展用)
     */
    public String additional = "";
    /**
     * 分享平台
     */
    public ArrayList<String> channels;
    /**
     * 标题
     */
    public String linkTitle = "示例应用";
    /**
     * 描述内容
     */
    public String linkSubtitle = "我在示例应用发现了一个不错的投资项目，快来看看吧！";
    /**
     * 链接
     */
    public ArrayList<String> link ;
    /**
     * 分享图片地址
     */
    public String imageUrl = "https://cdn.example/statics/logo.jpg";
    /**
     * 虚拟弹框 分享标题
     */
    public String textTitle = "";
    /**
     * 虚拟弹框 分享副标题
     */
    public String textSubtitle = "";

    /*第三标题及其颜色*/
    public String textTitle3 ;
    public String textTitle3Colour ;
    public ForwardBean textTitle3JumpData ;//标题点击可以跳转

    /**
     * 传入箭头点击可以跳转的协议
     */
    public ForwardBean jumpData ;

    /**
     * 是否登录标识，默认"0"
     */
    public String isLogin = "0";
    /**
     * 分享成功时的文字
     */
    public String textSucess = "分享成功";
    /**
     * 分享失败时的文字
     */
    public String textFail = "分享失败";

    /**
     * 是否隐藏工具
     */
    public boolean hideTool = false;

    /**
     * 是否跳转
     * false:否，true:是
     */
    public boolean needJump = true;
    /**
     * 链接
     */
    public String h5url = "";
    /**
     *广告对象
     */
    public ShareAdBean ad;

    /**
     * Raw List with no element type, so items come out as Object and need a cast.
     */
    public List tools;

    public String params;

    /**
     * Null lists and null ForwardBeans are skipped, while plain strings are put even when null.
     */
    @Override
    public Bundle asBundle() {
        Bundle b = new Bundle();
        b.putString("id", id);
        b.putString("shareId", shareId);
        b.putString("productName",productName);
        b.putString("productId",productId);
        b.putString("additional",additional);
        if(channels!=null)
            b.putStringArrayList("channels",channels);
        b.putString("linkTitle",linkTitle);
        b.putString("linkSubtitle",linkSubtitle);
        if(link!=null)
            b.putStringArrayList("link",link);
        b.putString("imageUrl",imageUrl);
        b.putString("textTitle",textTitle);
        b.putString("textSubtitle",textSubtitle);
        b.putString("textTitle3",textTitle3);
        b.putString("textTitle3Colour",textTitle3Colour);
        if(textTitle3JumpData!=null)
            b.putBundle("textTitle3JumpData",textTitle3JumpData.asBundle());
        if(jumpData!=null)
            b.putBundle("jumpData",jumpData.asBundle());
        b.putString("isLogin",isLogin);
        b.putString("textSucess",textSucess);
        b.putString("textFail",textFail);
        return b;
    }

    /**
     * Needs a non-null Bundle, because b.getString on null throws NullPointerException. An absent
     * string key gives null, replacing defaults such as linkTitle, textSucess and isLogin "0".
     */
    public SharePannelResponse(Bundle b){
        id= b.getString("id");
        shareId = b.getString("shareId");
        productName = b.getString("productName");
        productId = b.getString("productId");
        additional = b.getString("additional");
        channels =  b.getStringArrayList("channels");
        linkTitle= b.getString("linkTitle");
        linkSubtitle= b.getString("linkSubtitle");
        link= b.getStringArrayList("link");
        imageUrl= b.getString("imageUrl");
        textTitle = b.getString("textTitle");
        textSubtitle = b.getString("textSubtitle");
        textTitle3 = b.getString("textTitle3");
        textTitle3Colour = b.getString("textTitle3Colour");
        // One local holds each nested Bundle in turn. A missing key leaves the ForwardBean null
        // instead of building an empty one.
        Bundle B = b.getBundle("textTitle3JumpData");
        if(B!=null)
            textTitle3JumpData = new ForwardBean(B);
        B = b.getBundle("jumpData");
        if(B!=null)
            jumpData = new ForwardBean(B);
        isLogin = b.getString("isLogin");
        textSucess = b.getString("textSucess");
        textFail = b.getString("textFail");
    }

    /**
     * Keeps every declared field default, including the default title, subtitle, image and result
     * texts.
     */
    public SharePannelResponse() {
    }
}
