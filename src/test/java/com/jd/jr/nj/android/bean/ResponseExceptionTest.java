package com.jd.jr.nj.android.bean;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A business error built from the response data reaches the dialog screen whole, through its Intent. */
@RunWith(RobolectricTestRunner.class)
public class ResponseExceptionTest {

    @Test
    public void survivesTheIntentToTheDialogScreen() {
        ResponseException sent = new Gson().fromJson("{\"res_code\":3202,\"info\":\"额度不足\",\"title\":\"提示\","
                + "\"btn\":\"去提额\",\"btn_bak\":\"去质押\",\"url\":\"native://pledge\",\"url_bak\":\"native://kdbhome\"}",
                ResponseException.class);
        Intent intent = new Intent().putExtra("response_exception", (Parcelable) sent);

        Parcel parcel = Parcel.obtain();
        intent.getExtras().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle extras = Bundle.CREATOR.createFromParcel(parcel);
        extras.setClassLoader(ResponseException.class.getClassLoader());
        ResponseException got = extras.getParcelable("response_exception");

        assertEquals(3202, got.getRes_code());
        assertEquals("额度不足", got.getInfo());
        assertEquals("提示", got.getTitle());
        assertEquals("去提额", got.getBtn());
        assertEquals("去质押", got.getBtn_bak());
        assertEquals("native://pledge", got.getUrl());
        assertEquals("native://kdbhome", got.getUrl_bak());
    }
}
