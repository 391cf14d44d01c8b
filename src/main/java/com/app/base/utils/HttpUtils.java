/*
 * Uploads a local file to uploadUrl as a multipart form with a token and a key. Everything is
 * reported through one listener: the raw response body on success, JSON error text on failure, and
 * progress as a percent map.
 */
package com.app.base.utils;

import com.bellelia.app.utils.UploadUtil;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.util.Collections;

public class HttpUtils {
    //七牛表单上传地址
    public static String uploadUrl = "https://upload.qiniup.com";

    public static void uploadMedia(String uptoken, String path, String key, UploadUtil.onListener listener) {
        // The request is tagged with the file path, so OkGo can cancel it by that path.
        OkGo.<String>post(uploadUrl).tag(path)
                .params("token", uptoken)
                .params("key", key)
                .params("file", new File(path))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        listener.OnListener(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("error", String.valueOf(response.getException()));
                        // Errors arrive through the same OnListener as success, as {"error":
                        // "<exception>"}, so the caller has to inspect the text to tell them
                        // apart.
                        listener.OnListener(jsonObject.toString());
                    }

                    @Override
                    public void uploadProgress(Progress progress) {
                        // Integer percent: 512 of 2048 bytes gives 25.
                        listener.OnProgress(Collections.singletonMap("percent", progress.currentSize * 100 / progress.totalSize));
                    }
                });
    }
}
