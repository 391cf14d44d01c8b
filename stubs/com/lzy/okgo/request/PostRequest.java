// Stand-in for OkGo's PostRequest (com.lzy.okgo.request.PostRequest): a JSON body, or form fields
// and files as multipart.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PostRequest<T> extends Request<T, PostRequest<T>> {
    private RequestBody json;
    private final MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> upJson(String json) {
        this.json = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json);
        return this;
    }

    public PostRequest<T> params(String key, String value) {
        if (value != null) form.addFormDataPart(key, value);
        return this;
    }

    public PostRequest<T> params(String key, File file) {
        form.addFormDataPart(key, file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        return this;
    }

    @Override
    protected RequestBody generateRequestBody() {
        // Fields without files still go as multipart here, while OkGo sends them as a url-encoded
        // form unless multipart is asked for.
        return json != null ? json : form.build();
    }
}
