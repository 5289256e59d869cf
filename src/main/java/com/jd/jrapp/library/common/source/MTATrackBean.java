/*
 * Carries the fields of one MTA tracking event: event id, ela/eli values, channel position, extra
 * parameter maps and ad URL lists. asBundle() and the Bundle constructor convert it to and from an
 * Android Bundle, and it is also Serializable, so the same fields can travel in either form.
 * Several constructors and fillCommonData set trackType, trackKey and eventId together. The
 * two-key-value forms also copy ela and eli into parms1_value and parms2_value, which keeps the
 * key/value pairs and the MTA fields in step.
 */
package com.jd.jrapp.library.common.source;

import android.os.Bundle;

import com.jd.jrapp.library.common.BundleMapUtils;
import com.jd.jrapp.library.common.bean.export.Bundleable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * MTA 打点采集基本信息bean
 */
public class MTATrackBean implements Serializable, Bundleable {
	/**
	 * UID
	 */
	private static final long serialVersionUID = -5198733680190564764L;

	/**
	 * Default names for the first and second key of a key/value pair; parms1 and parms2 start with
	 * these.
	 */
	public static final String TRACK_KEY_NAME = "name";
	public static final String TRACK_KEY_POSITION = "position";

	public static final int NO_KEYVALUE = 0;//没有key value
	public static final int ONE_KEYVALUE = 1;//一对键值
	public static final int TWO_KEYVALUE = 2;//两对键值
	public int pageId = 0;//界面Id
	public int trackType = NO_KEYVALUE;//打点类型：NO_KEYVALUE、ONE_KEYVALUE、TWO_KEYVALUE
	public String trackKey = "";//打点key
	public String parms1 = TRACK_KEY_NAME;//第一组key的名称
	public String parms1_value = "";
	public String parms2 = TRACK_KEY_POSITION;//第二组key的名称
	public String parms2_value = "";
	public String sPoint = "";
	public String eventId = "";//要采集的eventId 做为MTA的点
	public String ela = "";//具体要采集到的打点key
	public String eli = "";//打点序列
	public String eliExposure = "";
	public String ctp = "";//传入的打点渠道位置

	public Map<String, Object> par;//eid，ela,eli之外的其他参数

	public String[] keys;//用于MTA的传入从服务端动态下发的事件id

	public String[] values;
	/***
	 * 以下为黄金相关的属性
	 */
	public boolean isZhongChou = true;//传入打点是否是众筹
	public String mEntranceCode = "";//黄金打点二级目录

	public String extraValue = "";//额外的打点值
	/***
	 * 以下为互动营销相关的属性
	 */
	public String articleType;//文章支付类型（文章ID）  //互动
	public String articleBussinessType;//文章业务类型   //互动
	public String bid="";//业务ID

	public String paramJson = "";//动态添加的参数

	//cms使用
	public String cmsParamater = "";
	/**
	 * Goes into the Bundle as a nested Bundle through BundleMapUtils and comes back as a HashMap
	 * cast from the returned map.
	 */
	public HashMap<String,String> extParam;

	public ArrayList<String> adClickUrl;
	public ArrayList<String> adShowUrl;
	public int adRequest = 0;

	/**
	 * Nullable members (par, extParam, keys, values, adClickUrl, adShowUrl) are put only when
	 * non-null, so a reader finds the key absent instead of holding a null value. Maps are stored
	 * as nested Bundles.
	 */
	@Override
	public Bundle asBundle() {
		Bundle b = new Bundle();
		b.putInt("pageId", pageId);
		b.putInt("trackType", trackType);
		b.putString("trackKey", trackKey);
		b.putString("parms1", parms1);
		b.putString("parms1_value", parms1_value);
		b.putString("parms2", parms2);
		b.putString("parms2_value", parms2_value);
		b.putString("sPoint", sPoint);
		b.putString("eventId", eventId);
		b.putString("ela", ela);
		b.putString("eli", eli);
		b.putString("eliExposure", eliExposure);
		b.putString("ctp", ctp);
		if (par != null){
			b.putBundle("par", BundleMapUtils.mapToBundle(par));
		}
		if(extParam!=null){
			b.putBundle("extParam", BundleMapUtils.stringMapToBundle(extParam));
		}
		if (keys != null){
			b.putStringArray("keys",keys);
		}
		if (values != null){
			b.putStringArray("values", values);
		}

		b.putBoolean("isZhongChou", isZhongChou);
		b.putString("mEntranceCode", mEntranceCode);
		b.putString("extraValue", extraValue);

		b.putString("articleType", articleType);
		b.putString("articleBussinessType", articleBussinessType);

		b.putString("bid", bid);

		b.putString("paramJson", paramJson);

		b.putString("cmsParamater",cmsParamater);


		b.putInt("adRequest",adRequest);

		if(adClickUrl!=null){
			b.putStringArrayList("adClickUrl",adClickUrl);
		}
		if(adShowUrl!=null){
			b.putStringArrayList("adShowUrl",adShowUrl);
		}
		return b;
	}

	/**
	 * Rebuilds a bean from a Bundle written by asBundle(); a null Bundle leaves every field at its
	 * declared default. Missing int and boolean keys read as 0 and false, so isZhongChou becomes
	 * false, not true, when its key is absent.
	 */
	public MTATrackBean(Bundle b){
		if(b == null)
			return;
		pageId = b.getInt("pageId");
		trackType = b.getInt("trackType");
		trackKey = b.getString("trackKey");
		// Only parms1 passes its current value as fallback, so it keeps "name" when the key is
		// missing. Other missing string keys, parms2 included, become null instead of their
		// defaults.
		parms1 = b.getString("parms1",parms1);
		parms1_value = b.getString("parms1_value");
		parms2 = b.getString("parms2");
		parms2_value = b.getString("parms2_value");
		sPoint = b.getString("sPoint");
		eventId = b.getString("eventId");
		ela = b.getString("ela");
		eli = b.getString("eli");
		eliExposure = b.getString("eliExposure");
		ctp = b.getString("ctp");
		Bundle bundle = b.getBundle("par");
		if(bundle != null){
			par = BundleMapUtils.bundleToMap(bundle);
		}
		Bundle extBundle = b.getBundle("extParam");
		if(extBundle != null){
			extParam = (HashMap)BundleMapUtils.bundleToStringMap(extBundle);
		}
		keys = b.getStringArray("keys");
		values = b.getStringArray("values");

		isZhongChou = b.getBoolean("isZhongChou");
		mEntranceCode = b.getString("mEntranceCode");
		extraValue = b.getString("extraValue");

		articleType = b.getString("articleType");
		articleBussinessType = b.getString("articleBussinessType");

		bid = b.getString("bid");

		paramJson = b.getString("paramJson");

		cmsParamater = b.getString("cmsParamater");

		adRequest = b.getInt("adRequest");

		adClickUrl = b.getStringArrayList("adClickUrl");
		adShowUrl = b.getStringArrayList("adShowUrl");

	}

    /**
     * Sets the same fields as the four-string constructor. Example:
     * fillCommonData("c","h","p","7") gives trackType = TWO_KEYVALUE, trackKey = eventId = "h",
     * ela = parms1_value = "p", eli = parms2_value = "7" and ctp = "c".
     */
    public void fillCommonData(String ctp, String headerType, String poCode, String id){
        this.ctp = ctp;
        this.trackType = TWO_KEYVALUE;
        this.trackKey = headerType;
        this.eventId = headerType;
        this.ela = poCode;
        this.eli = id;
        this.parms1_value = poCode;
        this.parms2_value = id;
    }

	public MTATrackBean(){

	}
	
	public MTATrackBean(int pageId){
		this.pageId = pageId;
	}
	
	/**
	 * trackKey doubles as eventId here; the three-argument form lets the two differ.
	 */
	public MTATrackBean(int trackType, String trackKey){
		this.trackType = trackType;
		this.trackKey = trackKey;
		this.eventId = trackKey;
	}
	
	/**
	 * Leaves trackType at NO_KEYVALUE while copying eventId into trackKey.
	 */
	public MTATrackBean(String eventId){
		this.eventId = eventId;
		this.trackKey = eventId;
	}
	
	public MTATrackBean(int trackType, String trackKey, String eventId){
		this.trackType = trackType;
		this.trackKey = trackKey;
		this.eventId = eventId;
	}

	public MTATrackBean(String  ctp,String eid,String ela, String eli){
        this.ctp = ctp;
        this.trackType = TWO_KEYVALUE;
        this.trackKey = eid;
        this.eventId = eid;
        this.ela = ela;
        this.eli = eli;
		this.parms1_value = ela;
		this.parms2_value = eli;
    }
	
}
