/*
 * Wraps another OkHttp request body so that each chunk written to the network reports cumulative
 * progress to an IJRRequestProgressListener. writeTo puts a ProgressSink between the caller's sink
 * and the wrapped body. Each write through that sink adds its byte count and calls the listener
 * with the running total and contentLength(). Length and media type come from the wrapped body.
 */
package com.jd.jrapp.library.libnetworkcore.okhttp.body;

import com.jd.jrapp.library.libnetworkbase.IJRRequestProgressListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody extends RequestBody {
    //实际的待包装请求体
    private RequestBody delegate;
    //进度回调接口
    private IJRRequestProgressListener progressListener;

    public ProgressRequestBody(RequestBody delegate,IJRRequestProgressListener progressListener){
        this.delegate=delegate;
        this.progressListener=progressListener;
    }

    @Override
    public long contentLength() {
        try {
            //返回上传内容的总长度，文件的话，可以是文件的总长度
            return delegate.contentLength();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // -1 is OkHttp's value for an unknown length, so a listener may receive -1 as the total.
        return -1;
    }

    @Override
    public MediaType contentType() {
        //上传内容的文本类型，字节数据可以设置为：application/octet-stream
        return delegate.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        //创建一个自定义的ProgressSink
        ProgressSink progressSink=new ProgressSink(sink);
        //包装完成的BufferedSink
        BufferedSink bufferedSink= Okio.buffer(progressSink);
        //写入
        delegate.writeTo(bufferedSink);
        //必须flush
        bufferedSink.flush();
    }

    protected final class ProgressSink extends ForwardingSink{
        private long bytesWritten=0L;

        public ProgressSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            //统计已经写入的请求的byte
            bytesWritten+=byteCount;
            if(progressListener!=null){
                // contentLength() is queried again on every write. For example, a 3000-byte body
                // written in chunks of 2048 and 952 bytes reports (2048, 3000) and then (3000,
                // 3000).
                progressListener.onRequestProgress(bytesWritten,contentLength());
            }
        }
    }
}
