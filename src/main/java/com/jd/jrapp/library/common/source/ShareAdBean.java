package com.jd.jrapp.library.common.source;

import java.io.Serializable;

/**
 * 分享面板的广告对象
 */
public class ShareAdBean implements Serializable {
}
