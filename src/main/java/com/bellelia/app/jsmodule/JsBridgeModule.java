/*
 * Exposes native features to web pages through the JsBridge library under the module name
 * "module". Each @JSBridgeMethod receives a JBMap of arguments from JavaScript and starts a native
 * action on the current top activity: navigation, status bar, media picking, camera, file
 * transfer, third-party login or sharing. Results go back through JsBridgeTools, which looks up
 * the "success", "fail" or "progress" callback carried in that same JBMap. For asynchronous
 * actions a listener is attached to MainActivity, UploadUtil, MobShareUtil or SystemShareUtil
 * right after the action is launched. Each listener captures the originating dataMap, so the
 * result reaches the JavaScript call that asked for it. The only instance state is cacheMap,
 * filled and emptied by the event-listener methods.
 */
package com.bellelia.app.jsmodule;

import android.content.Intent;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.apkfuns.jsbridge.module.JBMap;
import com.apkfuns.jsbridge.module.JSBridgeMethod;
import com.apkfuns.jsbridge.module.JsModule;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.gyf.immersionbar.ImmersionBar;
import com.lzy.okgo.model.HttpHeaders;
import com.skl.permissionlib.PermissionUtil;
import com.skl.permissionlib.PermissionsInterface;
import com.bellelia.app.EventMessage;
import com.bellelia.app.MainActivity;
import com.bellelia.app.WebViewActivity;
import com.bellelia.app.utils.ImagePickerUtil;
import com.bellelia.app.utils.KuangUtil;
import com.bellelia.app.utils.MobShareUtil;
import com.bellelia.app.utils.SystemShareUtil;
import com.bellelia.app.utils.UploadUtil;
import com.bellelia.app.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import me.bzcoder.mediapicker.SmartMediaPicker;
import me.bzcoder.mediapicker.config.MediaPickerEnum;

import org.greenrobot.eventbus.EventBus;

/**
 * One instance serves every bridge call; apart from cacheMap, every method works only from its own
 * dataMap and the activity on top at call time.
 */
public class JsBridgeModule extends JsModule {

    /**
     * Raw map from the eventId given to addEventListener to its options string. Later
     * registrations with the same eventId replace earlier ones.
     */
    public HashMap cacheMap = new HashMap();

    @Override
    public String getModuleName() {
        // JavaScript reaches these methods by this name: the default callNative injected by
        // JsBridgeTools evals JsBridge.module.<eventName>(options), so renaming it breaks pages
        // that use that injection.
        return "module";
    }


    // 通知加载页面
    @JSBridgeMethod
    public void loadUrl(JBMap dataMap) {
        // The arguments are ignored. Only an EventBus message of type TYPE_LOAD_URL with an empty
        // payload is posted, and whichever subscriber receives it decides what to load.
        EventBus.getDefault().post(new EventMessage(EventMessage.TYPE_LOAD_URL, ""));
    }

    // 设置状态栏颜色
    @JSBridgeMethod
    public void setStatusBar(JBMap dataMap) {
        // The color and mode strings are passed through unchanged; their format is whatever
        // KuangUtil.setStatusBarColor accepts.
        KuangUtil.setStatusBarColor(dataMap.getString("color"), dataMap.getString("mode"));
    }

    // 设置webView占位
    @JSBridgeMethod
    public void webViewMargin(JBMap dataMap) {
        // The sign of marginTop is the only thing used. A value of 0 or more makes the top
        // activity fit system windows, leaving room for the status bar; a negative value such as
        // -1 lets content draw under it. Dark status-bar font and the disabled navigation bar
        // apply either way.
        int marginTop = dataMap.getInt("marginTop");
        ImmersionBar.with(ActivityUtils.getTopActivity())
                .fitsSystemWindows(marginTop >= 0)
                .statusBarDarkFont(true)
                .navigationBarEnable(false)
                .init();
    }

    /**
     * 注册事件
     *
     * @param dataMap
     */
    @JSBridgeMethod
    public void addEventListener(JBMap dataMap) {

        Log.d("dataMap", dataMap.toString());
        String options = dataMap.getString("options");
        String eventId = dataMap.getString("eventId");
        // The options string is the event name the page listens for, such as "onBackPress". It is
        // stored under the page-supplied eventId.
        cacheMap.put(eventId, options);
        // For onBackPress this method only logs; the stored entry is the only other effect.
        if (options.equals("onBackPress")) {
            Log.e("JsBridage", " onbackPress...");
        }
    }

    @JSBridgeMethod
    public void removeEventListener(JBMap dataMap) {

        String options = dataMap.getString("options");
        JBMap success = dataMap.getJBMap("success");
        // The eventId to remove is read from the nested "success" map. addEventListener reads it
        // from the top level, so callers must shape the two requests differently.
        String eventId = success.getString("eventId");
        cacheMap.remove(eventId);
    }


    /**
     * 加载外部连接的webview
     *
     * @param dataMap
     */
    @JSBridgeMethod
    public void openNavigationWebView(JBMap dataMap) {
        // title, navigationBarColor and titleColor default to empty strings when absent, so
        // WebViewActivity always receives all three extras.
        String pageUrl = dataMap.getString("pageUrl");
        String title = "";
        String navigationBarColor = "";
        String titleColor = "";
        if (dataMap.hasKey("title")) {
            title = dataMap.getString("title");
        }
        if (dataMap.hasKey("navigationBarColor")) {
            navigationBarColor = dataMap.getString("navigationBarColor");
        }
        if (dataMap.hasKey("titleColor")) {
            titleColor = dataMap.getString("titleColor");
        }
        Intent intent = new Intent(ActivityUtils.getTopActivity(), WebViewActivity.class);
        // Pages opened this way are always flagged isNew and hasTitle; only the url and the three
        // style strings vary.
        intent.putExtra("isNew", true);
        intent.putExtra("hasTitle", true);
        intent.putExtra("title", title);
        intent.putExtra("navigationBarColor", navigationBarColor);
        intent.putExtra("titleColor", titleColor);
        intent.putExtra("url", pageUrl);
        ActivityUtils.getTopActivity().startActivity(intent);
    }

    /**
     * 选择图片、视频
     *
     * @param dataMap
     */
    @JSBridgeMethod
    public void pickMedia(JBMap dataMap) {
        // Defaults apply when keys are missing: album source, at least 1 and at most 9 files. The
        // type and multiple keys are read without a hasKey check.
        String source = "album";// 选择模式，可为 album（相册），camera（拍摄）
        int minFiles = 1;// 最少选择文件数
        int maxFiles = 9;// 最多选择文件数
        if (dataMap.hasKey("source")) {
            source = dataMap.getString("source");
        }
        String type = dataMap.getString("type");
        boolean multiple = dataMap.getBoolean("multiple");
        if (dataMap.hasKey("minFiles")) {
            minFiles = dataMap.getInt("minFiles");
        }
        if (dataMap.hasKey("maxFiles")) {
            maxFiles = dataMap.getInt("maxFiles");
        }
        // Any source other than "album" is treated as the camera. There, "photo" opens camera mode
        // 0 and every other type opens mode 1; for example, source "camera" with type "video"
        // gives openCamera(1). The file counts and the multiple flag are ignored in camera mode.
        if (source.equals("album")) {
            if (type.equals("photo")) {
                ImagePickerUtil.showImagePicker(minFiles, maxFiles, multiple, true);
            } else if (type.equals("video")) {
                ImagePickerUtil.showVideoPicker(minFiles, maxFiles);
            } else {
                // Any album type other than "photo" or "video", for example "all", uses the mixed
                // picker.
                ImagePickerUtil.showAllPicker(minFiles, maxFiles, multiple);
            }
        } else {
            if (type.equals("photo")) {
                ImagePickerUtil.openCamera(0);
            } else {
                ImagePickerUtil.openCamera(1);
            }
        }

        // The picker result comes back through a static hook on MainActivity. It captures this
        // call's dataMap so imagePickerFinished answers the same JavaScript caller.
        MainActivity.setMediaListener((type1, result) -> {
            ImagePickerUtil.imagePickerFinished(dataMap, result);
        });
    }

    /**
     * 打开相机
     */
    @JSBridgeMethod
    public void openCamera(JBMap dataMap) {
        // All four permissions must be granted before the camera opens. If any is missing, a
        // request is shown and only allAgree continues. The other callbacks do nothing, so the
        // page gets no callback when the user refuses.
        String[] perms = {
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.CAMERA",
                "android.permission.RECORD_AUDIO"
        };
        if (PermissionUtils.isGranted(perms)) {
            openCameraForData(dataMap);
        } else {
            PermissionUtil.builder(ActivityUtils.getTopActivity())
                    .addPermissions(perms)
                    .addPerName("打开相机")
                    .execute(new PermissionsInterface() {
                        @Override
                        public void allAgree() {
                            openCameraForData(dataMap);
                        }

                        @Override
                        public void agree(String perm) {
                        }

                        @Override
                        public void refuse() {
                        }

                        @Override
                        public void refuse(String perm) {
                        }

                        @Override
                        public void refusAndNotPrompt(String perm) {
                        }
                    });
        }
    }

    private void openCameraForData(JBMap dataMap) {
        // maxDuration arrives in seconds and is scaled by 1000 for withMaxVideoLength; for
        // example, 30 gives 30000. It defaults to 15 * 1000 when the key is absent.
        int maxDuration;
        if (dataMap.hasKey("maxDuration")) {
            maxDuration = dataMap.getInt("maxDuration") * 1000;
        } else {
            maxDuration = 15 * 1000;
        }
        // The top activity must be a FragmentActivity, or this cast throws.
        SmartMediaPicker.builder((FragmentActivity) ActivityUtils.getTopActivity())
                .withMaxVideoLength(maxDuration)
                .withMediaPickerType(MediaPickerEnum.CAMERA)
                .build()
                .show();
        // Captures dataMap like pickMedia does, but through the separate camera hook, so
        // cameraFinished reports to this call.
        MainActivity.setCameraListener((type1, result) -> {
            ImagePickerUtil.cameraFinished(dataMap, result);
        });
    }

    /**
     *
     * @param dataMap     下载资源
     */
    @JSBridgeMethod
    public void download(JBMap dataMap) {
        String url = dataMap.getString("url");
        // UploadUtil reports status as JSON strings. One with an "error" key goes to fail and one
        // with a "success" key goes to success. Anything else is passed to the "progress"
        // callback, as are the maps from OnProgress.
        UploadUtil.downloadUpdate(url,new UploadUtil.onListener() {
            @Override
            public void OnListener(String string) {
               JsonObject jsonObject = GsonUtils.fromJson(string, JsonObject.class);
               if(jsonObject.has("error")){
                   // 完成出错
                   JsBridgeTools.callErrorHandlerResutl(dataMap,jsonObject);
               }else if(jsonObject.has("success")){
                   JsBridgeTools.callSuccessHandlerResutl(dataMap,jsonObject);
               }else{
                   JsBridgeTools.callHandlerResutl("progress", dataMap, jsonObject);
               }
            }

            @Override
            public void OnProgress(Map value) {
                JsBridgeTools.callProgressHandlerResutl(dataMap,value);
            }
        });

    }

    /**
     *
     * @param dataMap     下载资源
     */
    @JSBridgeMethod
    public void downloadWithFileName(JBMap dataMap) {
        String url = dataMap.getString("url");
        String fileName = dataMap.getString("fileName");
        // The result routing is identical to download; only the saved file name is chosen by the
        // caller.
        UploadUtil.downloadWithFileName(url,fileName,new UploadUtil.onListener() {
            @Override
            public void OnListener(String string) {
                JsonObject jsonObject = GsonUtils.fromJson(string, JsonObject.class);
                if(jsonObject.has("error")){
                    // 完成出错
                    JsBridgeTools.callErrorHandlerResutl(dataMap,jsonObject);
                }else if(jsonObject.has("success")){
                    JsBridgeTools.callSuccessHandlerResutl(dataMap,jsonObject);
                }else{
                    JsBridgeTools.callHandlerResutl("progress", dataMap, jsonObject);
                }
            }

            @Override
            public void OnProgress(Map value) {
                JsBridgeTools.callProgressHandlerResutl(dataMap,value);
            }
        });

    }

    @JSBridgeMethod
    public void uploadFile(JBMap dataMap) {
        //上传文件
        JBMap data = dataMap.getJBMap("data");
        // The upload arguments sit under "data", not at the top level of dataMap.
        String url = data.getString("url");
        String filePath = data.getString("filePath");
        JBMap header = data.getJBMap("header");
        JBMap formdata = data.getJBMap("formData");


        HttpHeaders httpHeaders = new HttpHeaders();

        // Each header value is copied as a string into the OkGo headers. A null or empty header
        // map sends no extra headers.
        if (header != null && !header.isEmpty()) {
            Set<String> keys = header.keySet();
            for (String key : keys) {
                String value = header.getString(key);
                httpHeaders.put(key, value);
            }
        }


        UploadUtil.uploadFile(url, filePath, httpHeaders, formdata,new UploadUtil.onListener() {
            @Override
            public void OnListener(String string) {

                try {


                    JsonObject jsonObject = GsonUtils.fromJson(string, JsonObject.class);
                    // The server reply must be JSON with a numeric "code". A nonzero code, for
                    // example {"code":401}, sends the raw reply string to fail. Code 0 sends the
                    // parsed object to success. A missing code or a non-JSON body throws, and fail
                    // then receives "exception " plus the message.
                    if (0 != jsonObject.get("code").getAsDouble()) {
                        // 完成出错
                        JsBridgeTools.callErrorHandlerResutl(dataMap, string);
                    } else {
                        JsBridgeTools.callSuccessHandlerResutl(dataMap, jsonObject);
                    }
                } catch (Exception e) {
                    JsBridgeTools.callErrorHandlerResutl(dataMap, "exception " + e.getMessage());
                }
            }

            @Override
            public void OnProgress(Map value) {
                JsBridgeTools.callProgressHandlerResutl(dataMap, value);
            }
        });

    }

    @JSBridgeMethod
    public void uploadFileWithFormData(JBMap dataMap) {

        //通过表单的方式上传视频或者图片
        JBMap data = dataMap.getJBMap("data");
        String url = data.getString("url");
        String filePath = data.getString("filePath");
        // fileKey is passed to UploadUtil together with the file path; header copying and result
        // handling match uploadFile.
        String fileKey = data.getString("fileKey");
        JBMap header = data.getJBMap("header");

        JBMap formdata = data.getJBMap("formData");


        HttpHeaders httpHeaders = new HttpHeaders();

        if (header != null && !header.isEmpty()) {
            Set<String> keys = header.keySet();
            for (String key : keys) {
                String value = header.getString(key);
                httpHeaders.put(key, value);
            }
        }


        UploadUtil.uploadMediaFileWithFormData(url, filePath,fileKey, httpHeaders, formdata,new UploadUtil.onListener() {
            @Override
            public void OnListener(String string) {

                try {
                    JsonObject jsonObject = GsonUtils.fromJson(string, JsonObject.class);
                    if (0 != jsonObject.get("code").getAsDouble()) {
                        // 完成出错
                        JsBridgeTools.callErrorHandlerResutl(dataMap, string);
                    } else {
                        JsBridgeTools.callSuccessHandlerResutl(dataMap, jsonObject);
                    }
                } catch (Exception e) {
                    JsBridgeTools.callErrorHandlerResutl(dataMap, "exception " + e.getMessage());
                }

            }

            @Override
            public void OnProgress(Map value) {
                JsBridgeTools.callProgressHandlerResutl(dataMap, value);
            }
        });
    }

    /**
     * 微信相关的模块
     */

    //判断当前设备是否安装微信
    @JSBridgeMethod
    public void isWechatInstalled(JBMap dataMap) {
        // Replies with a boolean through the success callback, never through fail.
        JsBridgeTools.callSuccessHandlerResutl(dataMap, Utils.checkThirdInstalled("wechat"));
    }

    @JSBridgeMethod
    public void wxLogin(JBMap dataMap) {
        // A new MobShareUtil is created per call, so each login has its own listener. That
        // listener is attached by MobShareListener after login has been started.
        Boolean isCancelAuthorized = dataMap.getBoolean("isCancelAuthorized");
        MobShareUtil shareUtils = new MobShareUtil();
        shareUtils.login(Wechat.NAME, isCancelAuthorized);
        MobShareListener(dataMap, shareUtils);
    }

    @JSBridgeMethod
    public void qqLogin(JBMap dataMap) {
        Boolean isCancelAuthorized = dataMap.getBoolean("isCancelAuthorized");
        MobShareUtil shareUtils = new MobShareUtil();
        shareUtils.login(QQ.NAME, isCancelAuthorized);
        MobShareListener(dataMap, shareUtils);
    }

    @JSBridgeMethod
    public void sinaWeiBoLogin(JBMap dataMap) {
        Boolean isCancelAuthorized = dataMap.getBoolean("isCancelAuthorized");
        MobShareUtil shareUtils = new MobShareUtil();
        shareUtils.login(SinaWeibo.NAME, isCancelAuthorized);
        MobShareListener(dataMap, shareUtils);
    }

    @JSBridgeMethod
    public void shareToWeChat(JBMap dataMap) {
        MobShareUtil shareUtils = new MobShareUtil();
        Map<String, Object> params = shareUtils.getShareParams(dataMap, Wechat.NAME);
        // Params are built for Wechat first. They are rebuilt for WechatMoments only when
        // data.target equals "WechatTimeline"; a missing or different target keeps the Wechat
        // params.
        if (dataMap.getJBMap("data").hasKey("target") && dataMap.getJBMap("data").getString("target").equals("WechatTimeline")) {
            //朋友圈
            params = shareUtils.getShareParams(dataMap, WechatMoments.NAME);
        }
        shareUtils.share(params);
        MobShareListener(dataMap, shareUtils);
    }

    @JSBridgeMethod
    public void shareToQQ(JBMap dataMap) {
        MobShareUtil shareUtils = new MobShareUtil();
        Map<String, Object> params = shareUtils.getShareParams(dataMap, QQ.NAME);
        shareUtils.share(params);
        MobShareListener(dataMap, shareUtils);
    }

    @JSBridgeMethod
    public void shareToSinaWeiBo(JBMap dataMap) {
        MobShareUtil shareUtils = new MobShareUtil();
        Map<String, Object> params = shareUtils.getShareParams(dataMap, SinaWeibo.NAME);
        shareUtils.share(params);
        MobShareListener(dataMap, shareUtils);
    }

    @JSBridgeMethod
    public void shareToSystem(JBMap dataMap) {

        MobShareUtil shareUtils = new MobShareUtil();
        // The three-argument getShareParams is called with no platform. Completion comes through
        // SystemShareUtil's static listener rather than MobShareUtil's.
        Map<String, Object> params = shareUtils.getShareParams(dataMap, null, false);
        SystemShareUtil.share(params);
        SystemShareUtil.setListener(new SystemShareUtil.onListener() {
            @Override
            public void OnListener(Map map) {
                String msg = (String) map.get("msg");
                // The result message decides the outcome: any msg containing "失败" goes to fail,
                // and everything else, including other texts, goes to success.
                if(msg.contains("失败")){
                    JsBridgeTools.callErrorHandlerResutl(dataMap, msg);
                }else{
                    JsBridgeTools.callSuccessHandlerResutl(dataMap, msg);
                }

            }
        });
    }

    /**
     * Routes a share or login result to the JS call that started it. On success, the string form
     * of the "DATA" entry is re-parsed, so it must be a JSON object. On error, the whole map is
     * handed to JsBridgeTools, which converts it to JSON.
     */
    private void MobShareListener(JBMap dataMap, MobShareUtil shareUtils) {
        shareUtils.setListener(new MobShareUtil.onListener() {
            @Override
            public void OnSuccessListener(Map map) {
                JsonObject returnData = new JsonParser().parse(map.get("DATA").toString()).getAsJsonObject();
                JsBridgeTools.callSuccessHandlerResutl(dataMap, returnData);
            }

            @Override
            public void OnErrorListener(Map map) {
                JsBridgeTools.callErrorHandlerResutl(dataMap, map);
            }
        });
    }

}
