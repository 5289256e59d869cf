package com.jd.jrapp.library.common.source;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JumpBeansTest {

    @Test
    public void forwardBeanCrossesModulesAsBundle() {
        ExtendForwardParamter param = new ExtendForwardParamter();
        param.orderId = "o-1";
        param.kplMap = new HashMap<>();
        param.kplMap.put("sku", "100012");
        ForwardBean bean = new ForwardBean("5", "https://m.example.com/goods", "p-1", param);

        ForwardBean back = new ForwardBean(bean.asBundle());
        assertEquals("5", back.jumpType);
        assertEquals("https://m.example.com/goods", back.jumpUrl);
        assertEquals("o-1", back.param.orderId);
        assertEquals("100012", back.param.kplMap.get("sku"));
    }

    @Test
    public void trackBeanKeepsItsParameterMaps() {
        MTATrackBean bean = new MTATrackBean();
        bean.eventId = "commission_rule";
        Map<String, Object> par = new HashMap<>();
        par.put("position", 3);
        par.put("name", "规则");
        bean.par = par;
        bean.extParam = new HashMap<>();
        bean.extParam.put("from", "detail");

        Bundle bundle = bean.asBundle();
        MTATrackBean back = new MTATrackBean(bundle);
        assertEquals("commission_rule", back.eventId);
        assertEquals(3, back.par.get("position"));
        assertEquals("规则", back.par.get("name"));
        assertEquals("detail", back.extParam.get("from"));
    }
}
