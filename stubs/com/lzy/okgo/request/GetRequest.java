package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

/** Stands in for OkGo's GetRequest (com.lzy.okgo.request.GetRequest). */
public class GetRequest<T> extends Request<T, GetRequest<T>> {
    public GetRequest(String url) {
        super(url);
    }
}
