// Stand-in for OkGo's base request (com.lzy.okgo.request.base.Request): runs it as an OkHttp call,
// callbacks on the main thread.
package com.lzy.okgo.request.base;

import android.os.Handler;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    protected final String url;
    private Object tag;
    /**
     * This starts at 0, so a request is never retried unless retryCount is called, while OkGo
     * takes its global retry count, which is 3 unless changed.
     */
    private int retryCount;
    private final HttpHeaders headers = new HttpHeaders();

    public Request(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R retryCount(int retryCount) {
        this.retryCount = retryCount;
        return (R) this;
    }

    public R headers(HttpHeaders headers) {
        this.headers.headersMap.putAll(headers.headersMap);
        return (R) this;
    }

    /** The body to send; null for a GET. */
    protected RequestBody generateRequestBody() {
        return null;
    }

    public void execute(AbsCallback<T> callback) {
        Handler delivery = OkGo.getInstance().getDelivery();
        delivery.post(() -> callback.onStart(this));
        Call call;
        try {
            okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url).tag(tag).headers(Headers.of(headers.headersMap));
            RequestBody body = generateRequestBody();
            if (body != null) builder.post(new RequestBody() {
                @Override
                public MediaType contentType() {
                    return body.contentType();
                }

                @Override
                public long contentLength() throws IOException {
                    return body.contentLength();
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    Progress progress = new Progress();
                    progress.totalSize = contentLength();
                    BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                        @Override
                        public void write(Buffer source, long byteCount) throws IOException {
                            super.write(source, byteCount);
                            if (progress.add(byteCount)) delivery.post(() -> callback.uploadProgress(progress));
                        }
                    });
                    body.writeTo(counting);
                    counting.flush();
                }
            });
            call = OkGo.getInstance().getOkHttpClient().newCall(builder.build());
        } catch (Exception e) {
            fail(callback, e, null);
            return;
        }
        call.enqueue(new Callback() {
            private int retried;

            @Override
            public void onFailure(Call call, IOException e) {
                // Every IOException is retried here, while OkGo retries only a
                // SocketTimeoutException and passes other failures straight to onError.
                if (retried++ < retryCount) call.clone().enqueue(this);
                else fail(callback, e, null);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                try {
                    if (raw.code() == 404 || raw.code() >= 500) throw new IOException("HTTP " + raw.code() + " " + raw.message());
                    T body = callback.convertResponse(raw);
                    delivery.post(() -> {
                        callback.onSuccess(new Response<>(body, raw, null));
                        callback.onFinish();
                    });
                } catch (Throwable e) {
                    fail(callback, e, raw);
                }
            }
        });
    }

    private void fail(AbsCallback<T> callback, Throwable e, okhttp3.Response raw) {
        OkGo.getInstance().getDelivery().post(() -> {
            callback.onError(new Response<>(null, raw, e));
            callback.onFinish();
        });
    }
}
