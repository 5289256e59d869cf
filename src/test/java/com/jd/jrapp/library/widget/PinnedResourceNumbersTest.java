package com.jd.jrapp.library.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PinnedResourceNumbersTest {

    /**
     * Every number the hand-written R names resolves to the resource of that name (attr and anim
     * excepted: aapt 1 keeps attr as the first type, so their numbers can't be pinned).
     */
    @Test
    public void handWrittenNumbersNameTheSameResources() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        int checked = 0;
        for (Class<?> type : R.class.getDeclaredClasses()) {
            String name = type.getSimpleName();
            if (name.equals("attr") || name.equals("anim") || name.equals("styleable")) {
                continue;
            }
            for (Field field : type.getFields()) {
                int id = field.getInt(null);
                assertEquals(name + "/" + field.getName(), field.getName(), context.getResources().getResourceEntryName(id));
                assertEquals(name + "/" + field.getName(), name, context.getResources().getResourceTypeName(id));
                checked++;
            }
        }
        assertEquals(context.getString(com.jd.jrapp.library.downloader.R.string.app_name), context.getString(com.jd.jr.nj.android.R.string.app_name));
        assertEquals(256, checked);
    }
}
