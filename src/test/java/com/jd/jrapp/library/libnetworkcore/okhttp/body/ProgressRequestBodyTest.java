/*
 * Checks that ProgressRequestBody writes all 20000 bytes of the wrapped body to the sink, and that
 * its listener's last report is (20000 written, 20000 total).
 */
package com.jd.jrapp.library.libnetworkcore.okhttp.body;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;

public class ProgressRequestBodyTest {

    @Test
    public void reportsBytesWrittenUpToTheBodyLength() throws Exception {
        byte[] data = new byte[20000];
        final List<long[]> progress = new ArrayList<>();
        RequestBody body = new ProgressRequestBody(RequestBody.create(MediaType.parse("application/octet-stream"), data),
                (written, total) -> progress.add(new long[]{written, total}));
        Buffer sink = new Buffer();
        body.writeTo(sink);
        assertEquals(20000, sink.size());
        long[] last = progress.get(progress.size() - 1);
        assertEquals(20000, last[0]);
        assertEquals(20000, last[1]);
    }
}
