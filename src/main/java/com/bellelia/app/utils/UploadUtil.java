/*
 * Uploads local files and downloads remote ones over HTTP, and reports every outcome to an
 * onListener as a JSON string and progress as a map. uploadMediaFileWithFormData sends a multipart
 * form straight through a new OkHttp client. uploadFile turns the file into bytes, re-encoding
 * images as JPEG through Utils.getDiskBitmap or else reading raw bytes with readFile, and then
 * posts them as Base64 inside a JSON body through OkGo, whose replies reach
 * requestFinsishedHandler. Both download methods save through OkGo's FileCallback. When the saved
 * path ends in "apk", they ask InstallUtil for install permission before calling installApk.
 */
package com.bellelia.app.utils;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UploadUtil {
    /**
     * Static, so one listener is shared by every caller, and each setListener call replaces the
     * previous one.
     */
    private static onListener mListener;

    /**
     * OnListener receives a JSON string, which is either the server's body or an error or success
     * object built in this class; OnProgress receives a map with totalUnitCount,
     * completedUnitCount and percent.
     */
    public interface onListener{
        void OnListener(String message);

        void OnProgress(Map map);
    }

    public static void setListener(onListener listener) {
        mListener = listener;
    }

    /**
     * OkGo callback used by uploadMediaFile. It forwards the raw response body to the listener on
     * both success and error, sends a code-99 JSON object when the body cannot be read, and turns
     * upload progress into a percent map.
     */
    private static class requestFinsishedHandler extends StringCallback {

        /**
         * May be null; every callback checks it before use.
         */
        private final onListener listener;
        public requestFinsishedHandler(onListener listener) {
            this.listener = listener;
        }

        @Override
        public void onStart(com.lzy.okgo.request.base.Request<String, ? extends com.lzy.okgo.request.base.Request> request) {
            Log.e("upload","开始");
        }

        @Override
        public void onSuccess(com.lzy.okgo.model.Response<String> response) {
            //正常返回时调用
            okhttp3.Response rawResponse = response.getRawResponse();
            try {
                // The body is read from the raw OkHttp response, and an OkHttp body can be
                // consumed only once.
                String string = rawResponse.body().string();
                if (listener != null) {
                    listener.OnListener(string);
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (listener != null) {
                    // The fallback has the same shape as a server reply (code 99, empty
                    // returnData, an errorMessage), so the listener can parse a single format.
                    HashMap jsonObject = new HashMap();
                    jsonObject.put("code", 99);
                    jsonObject.put("returnData", "");
                    jsonObject.put("errorMessage", "数据转换失败");
                    listener.OnListener(GsonUtils.toJson(jsonObject));
                }
            }
        }

        @Override
        public void onCacheSuccess(com.lzy.okgo.model.Response<String> response) {
            //缓存
            Log.e("upload","缓存 == " +  response.toString());
        }

        @Override
        public void onError(com.lzy.okgo.model.Response<String> response) {
            //错误
            Log.e("upload","失败 == " +  response.toString());
            okhttp3.Response rawResponse = response.getRawResponse();
            // The server's error body is forwarded where it exists. Catching Exception rather than
            // only IOException means any failure here, including a missing raw response, falls
            // back to the code-99 object.
            try {
                String string = rawResponse.body().string();
                if (listener != null) {
                    listener.OnListener(string);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    HashMap jsonObject = new HashMap();
                    jsonObject.put("code", 99);
                    jsonObject.put("returnData", "");
                    jsonObject.put("errorMessage", "数据转换失败");
                    listener.OnListener(GsonUtils.toJson(jsonObject));
                }
            }
        }

        @Override
        public void onFinish() {
            //完成
            Log.e("upload","完成"   );
        }

        @Override
        public void uploadProgress(Progress progress) {
            //上传进度
            Log.e("upload","上传进度 == " +  progress.currentSize);

            long dLProgress = progress.currentSize;
            long dLSize = progress.totalSize;

            if (listener != null) {
                HashMap jsonObject = new HashMap();
                jsonObject.put("totalUnitCount",dLSize);
                jsonObject.put("completedUnitCount",dLProgress);
                // The value is multiplied by 100 before the integer division so the result is not
                // cut to 0: 350 of 1000 bytes gives 35000 / 1000 = 35.
                jsonObject.put("percent",dLProgress * 100 / dLSize);
                listener.OnProgress(jsonObject);
            }
        }

        @Override
        public void downloadProgress(Progress progress) {
            //下载进度
            Log.e("upload","下载进度" );
        }

        @Override
        public String convertResponse(Response response) throws Throwable {
            return null;
        }
    }

    /**
     * Posts a multipart form with the file part, a formData part and a content-type part. When
     * headers is null, a form-urlencoded Content-Type header is used. The reply goes to the
     * listener from OkHttp's background thread, not the main thread.
     */
    public static void uploadMediaFileWithFormData(String url, String filePath, String fileKey, HttpHeaders headers, Object formData, onListener listener) {
        if (headers == null) {
            headers = new HttpHeaders();
            headers.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        }
        HashMap hashMap = new HashMap();
        if (url == null && listener != null) {
            hashMap.put("error", "url is empty");
            listener.OnListener(GsonUtils.toJson(hashMap));
            return;
        }
        if (filePath == null && listener != null) {
            hashMap.put("error", "filePath is empty");
            listener.OnListener(GsonUtils.toJson(hashMap));
            return;
        }

        File file = new File(filePath);
        // The file name is the text after the last "/", and the type is the text after its last
        // ".": "/a/clip.final.mp4" gives "clip.final.mp4" and "mp4". A name with no dot yields the
        // whole name as the type.
        String[] filePathSplit = filePath.split("/");
        String fullFileName = filePathSplit[filePathSplit.length - 1];
        String[] fullFileNameArray = fullFileName.split("\\.");
        String realType = fullFileNameArray[fullFileNameArray.length - 1];
        String dataString = "";
        if (formData != null){
            // The toString() result is encoded as a JSON string, so the part carries a quoted
            // string. For example, {a=1} becomes "{a=1}" with the quotes included.
            dataString = GsonUtils.toJson(formData.toString());
        }

        String methodName = "file";
        if (!StringUtils.isEmpty(fileKey)) {
            // The file part's field name is fileKey when it is non-empty, and "file" otherwise.
            methodName = fileKey;
        }

        RequestBody requestFile = RequestBody.create(MediaType.parse(getMimeTypeWithFileType(realType)), file);
        RequestBody formBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                /*第一个参数是表单字段的key，第二个参数是文件名，第三个参数传递文件*/
                .addFormDataPart(methodName, fullFileName, requestFile)
                .addFormDataPart("formData", dataString)
                .addFormDataPart("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8")
                .build();
        // The headers from the OkGo HttpHeaders map are copied into OkHttp Headers, because this
        // request bypasses OkGo.
        Request request = new Request.Builder().url(url).headers(Headers.of(headers.headersMap)).post(formBody).build();
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e("上传", e.toString());
                if (listener != null) {
                    // String.valueOf turns a missing exception message into the text "null", so
                    // the listener always receives a non-null string.
                    listener.OnListener(String.valueOf(e.getMessage()));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //成功返回的字符串，响应体只能读取一次
                String body = response.body().string();
                LogUtils.e("上传", body);

                if (listener != null) {
                    listener.OnListener(body);
                }
            }
        });
    }

    /**
     * Matches the extension by substring, in this order: "mp4" or "3gp" gives video/, "mp3" gives
     * audio/, "pdf" gives application/, and anything else gives image/, with the extension
     * appended. For example, "jpg" becomes "image/jpg".
     */
    private static String getMimeTypeWithFileType(String fileType) {
        if (fileType.contains("mp4") || fileType.contains("3gp")) {
            return "video/" + fileType;
        } else if (fileType.contains("mp3")) {
            return "audio/" + fileType;
        } else if (fileType.contains("pdf")) {
            return "application/" + fileType;
        }
        return "image/" + fileType;
    }

    /**
     * Reads the file into bytes and passes them to uploadMediaFile. When headers is null, a JSON
     * Content-Type header is used. Images are decoded and re-compressed as JPEG at quality 100.
     */
    public static void uploadFile(String url, String filePath, HttpHeaders headers, Object formData, onListener listener) {
        if (headers == null) {
            headers = new HttpHeaders();
            headers.put("Content-Type", "application/json;charset=UTF-8");
        }
        HashMap hashMap = new HashMap();
        if (url == null && listener != null) {
            hashMap.put("error", "url is empty");
            listener.OnListener(GsonUtils.toJson(hashMap));
            return;
        }
        if (filePath == null && listener != null) {
            hashMap.put("error", "filePath is empty");
            listener.OnListener(GsonUtils.toJson(hashMap));
            return;
        }

        Bitmap bitMap = Utils.getDiskBitmap(filePath);

        byte[] mediaData = null;
        mediaData = ConvertUtils.bitmap2Bytes(bitMap, Bitmap.CompressFormat.JPEG,100);

        // A null bitmap means the file is missing or is not a decodable image. In that case the
        // raw bytes are read instead, so video, audio and other files still get sent.
        if (bitMap == null) {
            mediaData = readFile(new File(filePath));
        }
        if (mediaData == null && listener != null) {
            hashMap.put("error", "file can not be read");
            listener.OnListener(GsonUtils.toJson(hashMap));
            return;
        }
        uploadMediaFile(mediaData,url,filePath,headers,formData,listener);
    }

    /**
     * Builds the JSON body {base64Data, formData, type}, where formData is present only when it
     * was given. The body is posted with OkGo, retried up to 3 times and tagged with filePath, and
     * its callbacks go to requestFinsishedHandler.
     */
    private static void uploadMediaFile(byte[] bytes,String url,String filePath, HttpHeaders headers, Object formData, onListener listener) {
        String base64Encode2String = EncodeUtils.base64Encode2String(bytes);
        Map<Object, Object>  filePut= new HashMap<>();
        filePut.put("base64Data", base64Encode2String);
        if (formData != null) {
            filePut.put("formData", GsonUtils.toJson(formData.toString()));
        }
        // The type is the text after the last dot, lowercased: "/x/Photo.JPG" gives "jpg". It is
        // taken from the path, not from the bytes being sent.
        int num = filePath.lastIndexOf(".");
        char[] stringTemp = filePath.toCharArray();
        String type = String.copyValueOf(stringTemp, num + 1, stringTemp.length - num - 1);
        filePut.put("type", type.toLowerCase());
        PostRequest postRequest = OkGo.<String>post(url).tag(filePath).retryCount(3);
        postRequest.headers(headers);
        postRequest.upJson(GsonUtils.toJson(filePut))
                .execute(new requestFinsishedHandler(listener));
    }

    /**
     * Reads the whole file into an array sized by its length. It returns null on any exception,
     * such as a missing or unreadable file, and uploadFile treats that null as "cannot be read".
     */
    public static byte[] readFile (File file){
        RandomAccessFile rf = null;
        byte[] data;
        try {
            rf = new RandomAccessFile(file, "r");
            data = new byte[(int) rf.length()];
            rf.readFully(data);
        } catch (Exception exception) {
            data = null;
            exception.printStackTrace();
        } finally {
            // The close happens in finally, so the handle is released on both the success path and
            // the failure path.
            closeQuietly(rf);
        }
        return data;
    }

    /**
     * Accepts null. A failure while closing is printed and never thrown, so callers in finally
     * blocks cannot lose their own result.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Saves the download into the public Downloads directory, named fileName plus the extension of
     * the URL path. A URL whose path is "/f/app.apk" with fileName "update" saves as "update.apk",
     * because getPath drops any query string.
     */
    public static void downloadWithFileName(String url,String fileName, onListener listener){
        // This one object is shared by the callbacks below, so the success and error replies add
        // their properties to it.
        JsonObject jsonObject = new JsonObject();
        if (listener != null) {
            if (url == null || url.isEmpty()) {
                jsonObject.addProperty("error", "url 不能为空");
                listener.OnListener(GsonUtils.toJson(jsonObject));
                return;
            }
        }
        String realFileName = fileName + "." + FileUtils.getFileExtension(Uri.parse(url).getPath());
        GetRequest getRequest = OkGo.<File>get(url).tag(url);
        getRequest.execute(new FileCallback(PathUtils.getExternalDownloadsPath(), realFileName) {  //文件下载时，可以指定下载的文件目录和文件名
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<File> response) {
                LogUtils.e("下载文件成功DDDDD" + response.body().length());
                String path = response.body().getAbsolutePath();
                LogUtils.e("path == " + path);
                // APK downloads first check the install permission. If it is denied, the settings
                // screen is opened and the install runs only if permission is granted there.
                if (path.endsWith("apk")) {
                    InstallUtil.checkInstallPermission(ActivityUtils.getTopActivity(), new InstallUtil.InstallPermissionCallBack() {
                        @Override
                        public void onGranted() {
                            installApk(path);
                        }

                        @Override
                        public void onDenied() {
                            InstallUtil.openInstallPermissionSetting(ActivityUtils.getTopActivity(), new InstallUtil.InstallPermissionCallBack() {
                                @Override
                                public void onGranted() {
                                    installApk(path);
                                }

                                @Override public void onDenied() {
                                    LogUtils.e("用户取消权限");
                                }
                            });
                        }
                    });
                }
                // The listener is told of success whether or not the file is an APK, independently
                // of the install flow.
                if (listener != null) {
                    jsonObject.addProperty("success", "下载成功");
                    jsonObject.addProperty("path", path);
                    listener.OnListener(GsonUtils.toJson(jsonObject));
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<File> response) {
                super.onError(response);
                LogUtils.e("下载文件出错DDDDD" + response.message());
                if (listener != null) {
                    jsonObject.addProperty("error", "下载失败");
                    listener.OnListener(GsonUtils.toJson(jsonObject));
                }
            }

            @Override
            public void downloadProgress(Progress progress) {
                super.downloadProgress(progress);
                Log.d("看看", String.valueOf(progress.fraction));
                long dLProgress = progress.currentSize;
                long dLSize = progress.totalSize;

                if (listener != null) {
                    // This local map hides the outer jsonObject, so progress reports never change
                    // the object used for the success and error replies.
                    HashMap jsonObject = new HashMap();
                    jsonObject.put("totalUnitCount",dLSize);
                    jsonObject.put("completedUnitCount",dLProgress);
                    jsonObject.put("percent",dLProgress * 100 / dLSize);
                    listener.OnProgress(jsonObject);
                }
                LogUtils.e("文件总大小" + dLSize);
                LogUtils.e("文件下载的进度DDDDD" + dLProgress);
            }
        });
    }

    //升级专用
    public static void downloadUpdate(String url, onListener listener){
        // Works like downloadWithFileName, except that the saved name is the URL path's last
        // segment and the file goes to the app's own external download directory. For example, a
        // path "/f/app-2.apk" saves as "app-2.apk".
        JsonObject jsonObject = new JsonObject();
        if (listener != null) {
            if (url == null || url.isEmpty()) {
                jsonObject.addProperty("error", "url 不能为空");
                listener.OnListener(GsonUtils.toJson(jsonObject));
                return;
            }
        }
        String[] urlSplit = Uri.parse(url).getPath().split("/");
        String realFileName = urlSplit[urlSplit.length - 1];
        GetRequest getRequest = OkGo.<File>get(url).tag(url);
        getRequest.execute(new FileCallback(PathUtils.getExternalAppDownloadPath(), realFileName) {  //文件下载时，可以指定下载的文件目录和文件名
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<File> response) {
                LogUtils.e("下载文件成功DDDDD" + response.body().length());
                String path = response.body().getAbsolutePath();
                LogUtils.e("path == " + path);
                if (path.endsWith("apk")) {
                    InstallUtil.checkInstallPermission(ActivityUtils.getTopActivity(), new InstallUtil.InstallPermissionCallBack() {
                        @Override
                        public void onGranted() {
                            installApk(path);
                        }

                        @Override
                        public void onDenied() {
                            InstallUtil.openInstallPermissionSetting(ActivityUtils.getTopActivity(), new InstallUtil.InstallPermissionCallBack() {
                                @Override
                                public void onGranted() {
                                    installApk(path);
                                }

                                @Override public void onDenied() {
                                    LogUtils.e("用户取消权限");
                                }
                            });
                        }
                    });
                }
                if (listener != null) {
                    jsonObject.addProperty("success", "下载成功");
                    jsonObject.addProperty("path", path);
                    listener.OnListener(GsonUtils.toJson(jsonObject));
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<File> response) {
                super.onError(response);
                LogUtils.e("下载文件出错DDDDD" + response.message());
                if (listener != null) {
                    jsonObject.addProperty("error", "下载失败");
                    listener.OnListener(GsonUtils.toJson(jsonObject));
                }
            }

            @Override
            public void downloadProgress(Progress progress) {
                super.downloadProgress(progress);
                Log.d("看看", String.valueOf(progress.fraction));
                long dLProgress = progress.currentSize;
                long dLSize = progress.totalSize;

                if (listener != null) {
                    HashMap jsonObject = new HashMap();
                    jsonObject.put("totalUnitCount",dLSize);
                    jsonObject.put("completedUnitCount",dLProgress);
                    jsonObject.put("percent",dLProgress * 100 / dLSize);
                    listener.OnProgress(jsonObject);
                }
                LogUtils.e("文件总大小" + dLSize);
                LogUtils.e("文件下载的进度DDDDD" + dLProgress);
            }
        });
    }

    /**
     * Installs from the current top activity; the outcome is only logged and is not reported to
     * any listener.
     */
    private static void installApk(String path) {
        InstallUtil.installAPK(ActivityUtils.getTopActivity(), path, new InstallUtil.InstallCallBack() {
            @Override
            public void onSuccess() {
                Log.d("kuang", "正在安装");
            }

            @Override
            public void onFail(Exception e) {
                Log.d("kuang", "安装失败" + e.toString());
            }
        });
    }
}
