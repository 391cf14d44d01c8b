/*
 * Exposes native Android features to JavaScript running in a WebView. Each @JSBridgeMethod method
 * is reached under the module name returned by getModuleName and gets its arguments as a JBMap. It
 * answers through JsBridgeTools success, error, progress, complete or named handlers tied to that
 * same map. Many calls only forward work: live-stream controls become EventBus LiveEvent posts,
 * storage and device actions go to AppUtils or StorageManager, and picker, file, screenshot,
 * audio-status and payment results come back through static callbacks set on MainActivity. Event
 * subscriptions live in the static cacheMap, which all instances share, and the mediaPlayer field
 * is shared by the audio playback calls.
 */
package com.landavio.demo.JsModule;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.JsonObject;
import com.gyf.immersionbar.ImmersionBar;
import com.google.gson.JsonParser;
import c.k.a.b_2;

import com.app.base.StorageManager;
import com.app.base.event.LiveEvent;
import app.media.core.feature.stream.LiveParams;
import com.app.base.utils.AppUtils;
import com.app.base.utils.CacheUtils;
import com.app.base.utils.FileOpener;
import com.app.base.utils.HttpUtils;
import com.bellelia.app.utils.UploadUtil;
import com.app.base.utils.LiveEventUtils;
import com.app.base.utils.LocationUtils;
import com.bellelia.app.utils.ImagePickerUtil;
import com.iceteck.silicompressorr.SiliCompressor;
import me.bzcoder.mediapicker.SmartMediaPicker;
import me.bzcoder.mediapicker.config.MediaPickerEnum;
import androidx.fragment.app.FragmentActivity;
import com.app.base.utils.MediaUtils;
import com.app.base.utils.NotificationUtils;
import com.app.base.utils.QrCodeScanner;
import com.bellelia.app.utils.MobShareUtil;
import com.bellelia.app.utils.KuangUtil;
import com.bellelia.app.utils.Utils;
import com.bellelia.app.utils.SystemShareUtil;
import com.app.base.utils.UserAgentUtils;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.apkfuns.jsbridge.module.JBArray;
import com.apkfuns.jsbridge.module.JBMap;
import com.apkfuns.jsbridge.module.JSBridgeMethod;
import com.apkfuns.jsbridge.module.JsModule;
import com.landavio.demo.activity.FullScreenVideoActivity;
import com.landavio.demo.activity.MainActivity;
import com.landavio.demo.activity.MainApplication;
import com.landavio.demo.activity.WebViewActivity;
import com.landavio.demo.activity.zhibo.WatchActivity;
import com.landavio.demo.activity.zhibo.ZhiboActivity;
import com.landavio.demo.model.UserViewInfo;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.model.HttpHeaders;
import com.mob.pushsdk.MobPush;
import com.pingplusplus.android.Pingpp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.rtmp.TXLiveBase;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Unchecked warnings are suppressed for the whole class because raw HashMap, Map and List values
 * are built here and passed to the bridge and helper classes.
 */
@SuppressWarnings("unchecked")
public class JsBridgeModule extends JsModule {
    /**
     * Log tag for the compression progress, face verification and audio messages below; it is
     * public, static and not final, so any code can change it.
     */
    public static String TAG = "HQQ";

    // 缓存事件map
    public static HashMap cacheMap = new HashMap();

    /**
     * The one player shared by playAudio, pauseAudioPlay, resumeAudioPlay and stopAudioPlay. Every
     * release path here also sets it to null, so pause and resume do nothing before the first
     * playAudio, after playback completes or after a stop. stopRecordAudio uses its own local
     * player and never touches this field.
     */
    public MediaPlayer mediaPlayer;

    /**
     * Subscribes the page to a native event. The eventId is stored in cacheMap with the event name
     * as its value, and then a native listener for that name is installed. Each listener first
     * checks cacheMap.containsValue for its name, so it keeps replying while any subscription to
     * that name is cached and goes quiet once removeEventListener has removed the last one.
     * Replies always go to the map of the call that installed the listener.
     */
    @JSBridgeMethod
    public void addEventListener(final JBMap map) {
        Log.d("dataMap", map.toString());
        // The event name chooses the branch below and is also the value stored in cacheMap.
        final String options = map.getString("options");
        final String eventId = map.getString("eventId");

        // 缓存事件列表
        cacheMap.put(eventId, options);

        // The switch runs on the raw string, so a missing options value (null) throws
        // NullPointerException here, after the null entry has already been cached.
        switch (options) {
            case "onNetworkChange":
                // Network changes reach JavaScript only while subscribed, but updateNetworkInfo
                // runs on every change, so the injected networkInfo property stays current even
                // with no subscriber.
                AppUtils.setStateListener(new AppUtils.MapCallback() {
                    @Override
                    public void onResult(Map data) {
                        if (cacheMap.containsValue("onNetworkChange")){
                            JsBridgeTools.callSuccessHandlerResutl(map, data);
                        }
                        updateNetworkInfo(data);
                    }
                });
                break;
            case "onAppStateChange":
                // The eventId is also given to AppUtils, so removeEventListener can later withdraw
                // the same id through removeAppStateEvent.
                AppUtils.addAppStateEvent(eventId);
                AppUtils.setStateListener(new AppUtils.MapCallback() {
                    @Override
                    public void onResult(Map data) {
                        if (cacheMap.containsValue("onAppStateChange")){
                            JsBridgeTools.callSuccessHandlerResutl(map, data);
                        }
                    }
                });
                break;
            case "onBackPress":
                Log.e("JsBridage", " onbackPress...");
                // The back-press listener is installed before canGoBack is called, so anything
                // that call reports through the listener already has somewhere to go.
                JsBridgeTools.setListener(msg -> {
                    if (cacheMap.containsValue("onBackPress")){
                        JsBridgeTools.callSuccessHandlerResutl(map, msg);
                    }
                });
                JsBridgeTools.canGoBack();
                break;
            case "onNotification":
                // A notification saved earlier under the "notification" key is replayed once when
                // the page subscribes and then removed, so a later subscription does not get it
                // again. The containsValue test is always true at this point because the put above
                // just cached this subscription, so the replay depends only on whether a
                // notification is stored.
                String notification = SPUtils.getInstance().getString("notification");
                if (!TextUtils.isEmpty(notification) && cacheMap.containsValue("onNotification")){
                    JsBridgeTools.callSuccessHandlerResutl(map, GsonUtils.fromJson(notification, Map.class));
                    SPUtils.getInstance().remove("notification");
                }
                // Notifications that arrive after subscribing go through this listener for as long
                // as an onNotification entry stays in cacheMap.
                NotificationUtils.setNotificationListener(data -> {
                    if (cacheMap.containsValue("onNotification")){
                        JsBridgeTools.callSuccessHandlerResutl(map, data);
                    }
                });
                break;
            case "onPageStateChange":
                // removeEventListener clears this listener by passing null, which ends page-state
                // delivery for every subscriber at once.
                AppUtils.setPageStateListener(new AppUtils.PageStateListener() {
                    @Override
                    public void onPageStateChange(String msg) {
                        if (cacheMap.containsValue("onPageStateChange")){
                            JsBridgeTools.callSuccessHandlerResutl(map, msg);
                        }
                    }
                });
                break;
            // An unknown event name still stays in cacheMap but gets no native listener.
            default:
                break;
        }
    }

    /**
     * Wraps the network map under one key and injects it into the page, so the WebView receives an
     * object shaped like {networkInfo: {...}} rather than the bare map.
     */
    private void updateNetworkInfo(Map networkInfo) {
        HashMap<String, Object> property = new HashMap<>();
        property.put("networkInfo", networkInfo);
        JsBridgeTools.injectPropertyToWebView(property);
    }

    /**
     * Player events are handled entirely by LiveEventUtils, which keeps the map for its own
     * replies.
     */
    @JSBridgeMethod
    public void addPlayerEventListener(JBMap map) {
        LiveEventUtils.addPlayerEventListener(map);
    }

    /**
     * Push events are handled entirely by LiveEventUtils, like the player events above.
     */
    @JSBridgeMethod
    public void addPushEventListener(JBMap map) {
        LiveEventUtils.addPushEventListener(map);
    }

    /**
     * Replies {size: ...} using the top activity. If anything throws, the stack trace is printed
     * and no handler is called, so the page gets neither success nor error.
     */
    @JSBridgeMethod
    public void cacheSize(JBMap map) {
        try {
            JsonObject bridgeParams = new JsonObject();
            bridgeParams.addProperty("size", CacheUtils.getCacheSize(ActivityUtils.getTopActivity()));
            JsBridgeTools.callSuccessHandlerResutl(map, bridgeParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps platform "wechat", "sina" or "qq" to a ShareSDK platform name, and any other value
     * falls back to WeChat. A missing platform throws NullPointerException at the first equals.
     * After the logout call, MobShareListener routes the helper's result to this map.
     */
    @JSBridgeMethod
    public void cancelAuthorize(JBMap dataMap) {
        String target = dataMap.getString("platform");
        String platform = Wechat.NAME;
        if (target.equals("wechat")) {
            platform = Wechat.NAME;
        } else if (target.equals("sina")) {
            platform = SinaWeibo.NAME;
        } else if (target.equals("qq")) {
            platform = QQ.NAME;
        }
        MobShareUtil shareHelper = new MobShareUtil();
        shareHelper.wxLogout(platform);
        // 授权监听
        MobShareListener(dataMap, shareHelper);
    }

    /**
     * Always replies through the success handler with a boolean. If asking
     * NotificationManagerCompat throws, the answer is false rather than an error.
     */
    @JSBridgeMethod
    public void checkPushPermission(JBMap dataMap) {

        boolean isEnable = false;

        try {
            isEnable = NotificationManagerCompat.from(MainApplication.appContext).areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }

        JsBridgeTools.callSuccessHandlerResutl(dataMap, isEnable);
    }

    /**
     * Clears the cache for the top activity and sends no reply.
     */
    @JSBridgeMethod
    public void clearCache(JBMap map) {
        // 清除缓存
        CacheUtils.clearCache(ActivityUtils.getTopActivity());
    }

    /**
     * Removes one key through AppUtils, the same store used by getStorage and setStorage, and
     * sends no reply.
     */
    @JSBridgeMethod
    public void clearStorage(JBMap map) {
        String key = map.getString("key");
        AppUtils.clearStorage(key);
    }

    /**
     * An empty-payload LiveEvent, so whichever EventBus subscriber handles CLOSE_PLAYER does the
     * work, and the page gets no reply.
     */
    @JSBridgeMethod
    public void closePlayer(JBMap map) {
        // 停止拉流
        EventBus.getDefault().post(new LiveEvent(LiveEvent.CLOSE_PLAYER, ""));
    }

    /**
     * Same pattern as closePlayer, but with the CLOSE_PUSH_CONTAINER event.
     */
    @JSBridgeMethod
    public void closePushContainer(JBMap map) {
        // 结束推流
        EventBus.getDefault().post(new LiveEvent(LiveEvent.CLOSE_PUSH_CONTAINER, ""));
    }

    /**
     * Closes through a static call on WebViewActivity and sends no reply.
     */
    @JSBridgeMethod
    public void closeWebView(JBMap map) {
        WebViewActivity.finishActivity();
    }

    /**
     * Compresses on the calling thread and replies {path} or {path, data}. The output goes to the
     * external app cache directory.
     */
    @JSBridgeMethod
    public void compressImage(JBMap dataMap) {
        JsonObject bridgeParams = new JsonObject();
        String path = dataMap.getString("path");
        // Default quality when the caller gives none; for example, {path: "/x.jpg"} compresses at
        // 80, and {path: "/x.jpg", quality: 50} at 50.
        int quality = 80;
        if (dataMap.hasKey("quality")) {
            quality = dataMap.getInt("quality");
        }
        String compressPath = SiliCompressor.with(ActivityUtils.getTopActivity()).compress(path, quality, new File(PathUtils.getExternalAppCachePath()));
        bridgeParams.addProperty("path", compressPath);
        // data is added only when includeBase64 is present and true. It holds String.valueOf of
        // whatever cameraParamsHandler returns for the compressed file.
        if (dataMap.hasKey("includeBase64") && dataMap.getBoolean("includeBase64")) {
            bridgeParams.addProperty("data", String.valueOf(ImagePickerUtil.cameraParamsHandler(dataMap.getBoolean("includeBase64"), compressPath)));
        }
        JsBridgeTools.callSuccessHandlerResutl(dataMap, bridgeParams);
    }


    /**
     * Starts a video compression and answers later through the listener. Every call writes to the
     * same fixed output name, so a later compression overwrites the earlier result.
     */
    @JSBridgeMethod
    public void compressVideo(final JBMap dataMap) {
        String previousPath = dataMap.getString("path");
        int quality = dataMap.getInt("ratio");
        final String outputPath = PathUtils.getExternalAppCachePath() + "Acme.mp4";
        // The listener is the only reply path. a logs the percentage, onSuccess replies {path,
        // data}, b replies through the error handler with a failure message, and onStart does
        // nothing.
        b_2.a_2 listener = new b_2.a_2() {
            @Override
            public void onStart() {

            }

            @Override
            public void a(float percent) {
                Log.i(TAG, percent + "%");
            }

            @Override
            public void onSuccess() {
                JsonObject bridgeParams = new JsonObject();
                bridgeParams.addProperty("path", outputPath);
                // The empty default means data is always present in the success reply. It stays
                // empty when base64 was not requested or when encoding throws.
                String base64 = "";
                if (dataMap.hasKey("includeBase64") && dataMap.getBoolean("includeBase64")) {
                    try {
                        base64 = MediaUtils.encodeBase64(outputPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                bridgeParams.addProperty("data", base64);
                JsBridgeTools.callSuccessHandlerResutl(dataMap, bridgeParams);
            }

            @Override
            public void b() {
                JsonObject bridgeParams = new JsonObject();
                bridgeParams.addProperty("error", "压缩失败");
                JsBridgeTools.callErrorHandlerResutl(dataMap, bridgeParams);
            }
        };

        // ratio 0, 1 and 2 each start one of three b_2 calls. Any other value starts nothing, so
        // the listener is never invoked and the page never gets a reply.
        switch (quality) {
            case 0:
                b_2.b(previousPath, outputPath, listener);
                break;
            case 1:
                b_2.c(previousPath, outputPath, listener);
                break;
            case 2:
                b_2.a(previousPath, outputPath, listener);
                break;
            default:
                break;
        }
    }

    /**
     * Stores the page's homePage string in SPUtils under the same key, with no reply; a missing
     * value is stored as whatever getString returned.
     */
    @JSBridgeMethod
    public void config(JBMap map) {
        // 设置启动页
        String homePage = map.getString("homePage");
        SPUtils.getInstance().put("homePage", homePage);
    }

    /**
     * Deletes only a regular, existing file whose real location lies inside recordDirectory. Every
     * other path is ignored, and no reply is sent either way.
     */
    @JSBridgeMethod
    public void deleteAudioFile(JBMap map) {
        String path = map.getString("path");
        File file = new File(path);
        if (file.isFile()) {
            if (file.exists() && isInsideRecordDirectory(file)) {
                file.delete();
            }
        }
    }

    /**
     * Both paths are made canonical, so ".." parts and links are resolved before the prefix test.
     * The separator is added back because getCanonicalPath drops the trailing slash. For example,
     * with the base ".../acme/", the file ".../acme/a.wav" matches but ".../acme2/a.wav" does not.
     * Any IOException counts as outside.
     */
    private boolean isInsideRecordDirectory(File file) {
        try {
            String base = new File(recordDirectory()).getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns "<external storage root>/acme/" with a trailing slash. recordAudio passes this same
     * string to c.x.a.a.a_2.d().c, and deleteAudioFile accepts only paths under it.
     */
    private String recordDirectory() {
        return String.format(Locale.getDefault(), "%s/%s/",
                Environment.getExternalStorageDirectory().getAbsolutePath(), "acme");
    }

    /**
     * Replies "success" right after calling AppUtils, whatever that call did.
     */
    @JSBridgeMethod
    public void deleteNotificationTag(JBMap map) {
        String tag = map.getString("tag");
        AppUtils.deleteNotificationTag(tag);
        JsBridgeTools.callSuccessHandlerResutl(map, "success");
    }

    /**
     * Each result string is parsed as JSON and routed by key. If it has error, it goes to the
     * error handler; if it has success, to the success handler; otherwise it goes to the handler
     * named "progress". error is tested first, so an object holding both keys counts as a failure.
     * OnProgress feeds the separate progress handler.
     */
    @JSBridgeMethod
    public void download(final JBMap map) {
        String url = map.getString("url");
        UploadUtil.downloadUpdate(url, new UploadUtil.onListener() {
            @Override
            public void OnListener(String result) {
                //下载结果回调
                JsonObject jsonObject = GsonUtils.fromJson(result, JsonObject.class);
                // A result that is not a JSON object makes GsonUtils throw inside this callback,
                // and nothing reaches the page.
                if (jsonObject.has("error")) {
                    JsBridgeTools.callErrorHandlerResutl(map, jsonObject);
                } else if (jsonObject.has("success")) {
                    JsBridgeTools.callSuccessHandlerResutl(map, jsonObject);
                } else {
                    JsBridgeTools.callHandlerResutl("progress", map, jsonObject);
                }
            }

            @Override
            public void OnProgress(Map progress) {
                //下载进度
                JsBridgeTools.callProgressHandlerResutl(map, progress);
            }

        });
    }

    /**
     * Same result routing as download, but the downloaded file gets the caller's fileName.
     */
    @JSBridgeMethod
    public void downloadWithFileName(final JBMap map) {
        String url = map.getString("url");
        String fileName = map.getString("fileName");
        UploadUtil.downloadWithFileName(url, fileName, new UploadUtil.onListener() {
            @Override
            public void OnListener(String result) {
                //下载结果回调
                JsonObject jsonObject = GsonUtils.fromJson(result, JsonObject.class);
                if (jsonObject.has("error")) {
                    JsBridgeTools.callErrorHandlerResutl(map, jsonObject);
                } else if (jsonObject.has("success")) {
                    JsBridgeTools.callSuccessHandlerResutl(map, jsonObject);
                } else {
                    JsBridgeTools.callHandlerResutl("progress", map, jsonObject);
                }
            }

            @Override
            public void OnProgress(Map progress) {
                //下载进度
                JsBridgeTools.callProgressHandlerResutl(map, progress);
            }

        });
    }

    /**
     * Replies with whatever AppUtils returns for the clipboard, with no error path.
     */
    @JSBridgeMethod
    public void getClipboard(JBMap map) {
        JsBridgeTools.callSuccessHandlerResutl(map, AppUtils.getClipboard());
    }

    /**
     * Every onLocation report goes to this call's success handler. Because the listener is set
     * through a static setter, a later getCurrentPosition call installs its own listener with its
     * own map.
     */
    @JSBridgeMethod
    public void getCurrentPosition(final JBMap map) {
        LocationUtils.startLocation();
        LocationUtils.setLocationListener(new LocationUtils.LocationListener() {
            @Override
            public void onLocation(Map location) {
                JsBridgeTools.callSuccessHandlerResutl(map, location);
            }
        });
    }

    /**
     * Reads from the LOCAL scope of StorageManager, with an empty string as the default, so a
     * missing key replies "" rather than an error. Success and then complete always fire, in that
     * order.
     */
    @JSBridgeMethod
    public void getLocalStorage(JBMap map) {

        Log.e("dataMap", map.toString());

        String key = map.getString("key");
        String value = StorageManager.getInstance().get(key, "", StorageManager.LOCAL);

        JsBridgeTools.callSuccessHandlerResutl(map, value);
        JsBridgeTools.callCompleteHandlerResutl(map, "完成");
    }

    /**
     * Replies asynchronously with {token, provider}, where token is the push registration id and
     * provider is a fixed label.
     */
    @JSBridgeMethod
    public void getNotificationToken(final JBMap dataMap) {
        MobPush.getRegistrationId(registrationId -> {
            HashMap map = new HashMap();
            map.put("token", registrationId);
            map.put("provider", "MobTech");
            JsBridgeTools.callSuccessHandlerResutl(dataMap, map);
        });
    }

    /**
     * Same as getLocalStorage but reads the SESSION scope, with the same empty default and the
     * same success-then-complete order.
     */
    @JSBridgeMethod
    public void getSessionStorage(JBMap map) {

        Log.e("dataMap", map.toString());

        String key = map.getString("key");
        String value = StorageManager.getInstance().get(key, "", StorageManager.SESSION);

        JsBridgeTools.callSuccessHandlerResutl(map, value);
        JsBridgeTools.callCompleteHandlerResutl(map, "完成");
    }

    /**
     * Reads through AppUtils, the store shared with setStorage and clearStorage, not the
     * StorageManager scopes used by the Local and Session methods.
     */
    @JSBridgeMethod
    public void getStorage(JBMap map) {
        String key = map.getString("key");
        JsBridgeTools.callSuccessHandlerResutl(map, AppUtils.getStorage(key));
    }

    /**
     * Reads the verification fields from the nested data map and builds a c.s.b.q.b_2.f_2 with one
     * of two constructors, chosen by model. It packs that object and the display and video flags
     * into a Bundle, then starts one of two flows. Both flows reply in the same shapes: success
     * with sign, liveRate, similarity and userImageString, or error with the error's domain, code,
     * desc and reason.
     */
    @JSBridgeMethod
    public void huiyanAuth(JBMap map) {
        //传入验证sdk参数
        Log.d(TAG, "huiyanAuth");
        // Default kept for a model outside 0 to 2. The switch below maps model 0, 1 and 2 to
        // REFLECTION, ACT and NUM, so for example a model of 7 keeps NUM but still takes the
        // faceId branch, because only exactly 2 takes the name branch.
        c.s.b.r.a_2.c_2 clientModel = c.s.b.r.a_2.c_2.NUM;
        JBMap data = map.getJBMap("data");
        String faceId = "";
        // faceId is the only optional field and defaults to an empty string. Only the constructor
        // used when model is not 2 reads it.
        if (data.hasKey("faceId")) {
            faceId = data.getString("faceId");
        }
        String userName = data.getString("name");
        String userCardNumber = data.getString("idNo");
        String orderNo = data.getString("agreementNo");
        String userIp = data.getString("clientIp");
        String openApiAppId = data.getString("openApiAppId");
        String openApiAppVersion = data.getString("openApiAppVersion");
        String openApiNonce = data.getString("openApiNonce");
        String openApiUserId = data.getString("openApiUserId");
        String openApiSign = data.getString("openApiSign");
        String keyLicense = data.getString("keyLicence");
        boolean showSuccessPage = data.getBoolean("showSuccessPage");
        boolean showFailPage = data.getBoolean("showFailPage");
        boolean videoUpload = data.getBoolean("videoUpload");
        boolean videoCheck = data.getBoolean("videoCheck");
        boolean enableCloseEyes = data.getBoolean("enableCloseEyes");

        int modle = data.getInt("model");
        switch (modle) {
            case 0:
                clientModel = c.s.b.r.a_2.c_2.REFLECTION;
                break;
            case 1:
                clientModel = c.s.b.r.a_2.c_2.ACT;
                break;
            case 2:
                clientModel = c.s.b.r.a_2.c_2.NUM;
                break;
            default:
                break;
        }
        Bundle inputData = new Bundle();
        c.s.b.q.b_2.f_2 wbNorFaceVerifySdk;
        // Model 2 uses the constructor that takes name, the fixed "01" and the ID number. Every
        // other model uses the faceId constructor, which takes neither name nor ID number.
        if (modle == 2) {
            wbNorFaceVerifySdk = new c.s.b.q.b_2.f_2(userName,                   //姓名
                    "01", userCardNumber, orderNo, userIp, "gps",
                    openApiAppId,
                    openApiAppVersion,
                    openApiNonce,
                    openApiUserId,
                    openApiSign,
                    clientModel, keyLicense);
        } else {
            wbNorFaceVerifySdk = new c.s.b.q.b_2.f_2(faceId, orderNo, userIp, "gps",
                    openApiAppId,
                    openApiAppVersion,
                    openApiNonce,
                    openApiUserId,
                    openApiSign,
                    clientModel, keyLicense);
        }


        // The Bundle keys and fixed values such as colorMode "white" and compareType "idCard" are
        // passed as given to the m0 or n0 call below.
        inputData.putSerializable("inputData", wbNorFaceVerifySdk);
        //是否需要刷脸成功后显示成功页，刷脸失败显示失败页
        inputData.putBoolean("showSuccessPage", showSuccessPage);
        inputData.putBoolean("showFailPage", showFailPage);
        inputData.putString("colorMode", "white");

        //是否需要上传视频
        inputData.putBoolean("videoUpload", videoUpload);
        inputData.putBoolean("videoCheck", videoCheck);
        inputData.putBoolean("enableCloseEyes", enableCloseEyes);

        inputData.putString("compareType", "idCard");


        // Model 2 starts through m0 and every other model through n0. The callbacks have the same
        // structure, except that the failure texts in b differ slightly between the two branches.
        if (modle == 2) {
            c.s.b.q.b_2.L().m0(ActivityUtils.getTopActivity(), inputData, new c.s.b.p.b_2() {
                @Override
                public void a() {
                    //刷脸登录成功
                    Log.i(TAG, "onLoginSuccess");
                    // After the start callback, T0 delivers the result. A null result, a failed
                    // result with a null error, and a failed result with an error each reply
                    // through the error handler, and only f() being true replies success.
                    c.s.b.q.b_2.L().T0(ActivityUtils.getTopActivity(), result -> {
                        if (result != null) {
                            if (result.f()) {
                                Log.d(TAG, "刷脸成功! Sign=" + result.c() + "; liveRate=" + result.b() + "; similarity=" + result.d() + "userImageString=" + result.e());
                                JsonObject bridgeParams = new JsonObject();
                                bridgeParams.addProperty("sign", result.c());
                                bridgeParams.addProperty("liveRate", result.b());
                                bridgeParams.addProperty("similarity", result.d());
                                bridgeParams.addProperty("userImageString", result.e());
                                JsBridgeTools.callSuccessHandlerResutl(map, bridgeParams);
                            } else {
                                c.s.b.o.a_2 wbFaceError = result.a();
                                if (wbFaceError != null) {
                                    Log.d(TAG, "刷脸失败！domain=" + wbFaceError.c() + " ;code= " + wbFaceError.a() + " ;desc=" + wbFaceError.b() + ";reason=" + wbFaceError.d() + ";sign=" + result.c());
                                    JsonObject bridgeParams = new JsonObject();
                                    bridgeParams.addProperty("domain", wbFaceError.c());
                                    bridgeParams.addProperty("code", wbFaceError.a());
                                    bridgeParams.addProperty("desc", wbFaceError.b());
                                    bridgeParams.addProperty("reason", wbFaceError.d());
                                    bridgeParams.addProperty("reason", wbFaceError.d());
                                    bridgeParams.addProperty("sign", result.c());
                                    bridgeParams.addProperty("liveRate", result.b());
                                    bridgeParams.addProperty("similarity", result.d());

                                    // Only the compare-server domain adds an error text, so
                                    // failures in any other domain reply without an error key.
                                    if (wbFaceError.c().equals("WBFaceErrorDomainCompareServer")) {
                                        Log.d(TAG, "对比失败，liveRate=" + result.b() + "; similarity=" + result.d() + ";sign=" + result.c());
                                        bridgeParams.addProperty("error", "liveRate similarity sign对比失败");
                                    }

                                    JsBridgeTools.callErrorHandlerResutl(map, bridgeParams);

                                } else {
                                    Log.e(TAG, "sdk返回error为空！");
                                    JsonObject bridgeParams = new JsonObject();
                                    bridgeParams.addProperty("error", "sdk返回error为空！");
                                    JsBridgeTools.callErrorHandlerResutl(map, bridgeParams);
                                }
                            }
                        } else {
                            Log.e(TAG, "sdk返回结果为空！");
                            JsonObject bridgeParams = new JsonObject();
                            bridgeParams.addProperty("error", "sdk返回结果为空！");
                            JsBridgeTools.callErrorHandlerResutl(map, bridgeParams);
                        }
                    });
                }

                @Override
                public void b(c.s.b.o.a_2 wbFaceError) {
                    Log.i(TAG, "onLoginFailed!");
                    if (wbFaceError != null) {
                        Log.d(TAG, "登录失败！domain=" + wbFaceError.c() + " ;code= " + wbFaceError.a() + " ;desc=" + wbFaceError.b() + ";reason=" + wbFaceError.d());
                        JsonObject bridgeParams = new JsonObject();
                        bridgeParams.addProperty("domain", wbFaceError.c());
                        bridgeParams.addProperty("code", wbFaceError.a());
                        bridgeParams.addProperty("desc", wbFaceError.b());
                        bridgeParams.addProperty("reason", wbFaceError.d());
                        if (wbFaceError.c().equals("WBFaceErrorDomainParams")) {
                            //传入参数有误
                            bridgeParams.addProperty("error", "传入参数有误");
                        } else if (!wbFaceError.c().equals("WBFaceErrorDomainDevices")) {
                            bridgeParams.addProperty("error", "登录刷脸sdk失败");
                        }
                        JsBridgeTools.callErrorHandlerResutl(map, bridgeParams);
                    } else {
                        Log.e(TAG, "sdk返回error为空！");
                        JsonObject bridgeParams = new JsonObject();
                        bridgeParams.addProperty("error", "sdk返回error为空！");
                        JsBridgeTools.callErrorHandlerResutl(map, bridgeParams);
                    }
                }
            });
        } else {
            // The same result handling as the model 2 branch, started through n0 instead of m0.
            c.s.b.q.b_2.L().n0(ActivityUtils.getTopActivity(), inputData, new c.s.b.p.b_2() {
                @Override
                public void a() { //开始刷脸认证
                    c.s.b.q.b_2.L().T0(ActivityUtils.getTopActivity(), result -> {
                        if (result != null) {
                            if (result.f()) {
                                Log.d(TAG, "刷脸成功! Sign=" + result.c() + "; liveRate=" + result.b() + "; similarity=" + result.d() + "userImageString=" + result.e());
                                JsonObject bridgeParams = new JsonObject();
                                bridgeParams.addProperty("sign", result.c());
                                bridgeParams.addProperty("liveRate", result.b());
                                bridgeParams.addProperty("similarity", result.d());
                                bridgeParams.addProperty("userImageString", result.e());
                                JsBridgeTools.callSuccessHandlerResutl(map, bridgeParams);
                            } else {
                                c.s.b.o.a_2 wbFaceError = result.a();
                                if (wbFaceError != null) {
                                    Log.d(TAG, "刷脸失败！domain=" + wbFaceError.c() + " ;code= " + wbFaceError.a() + " ;desc=" + wbFaceError.b() + ";reason=" + wbFaceError.d());
                                    JsonObject bridgeParams = new JsonObject();
                                    bridgeParams.addProperty("domain", wbFaceError.c());
                                    bridgeParams.addProperty("code", wbFaceError.a());
                                    bridgeParams.addProperty("desc", wbFaceError.b());
                                    bridgeParams.addProperty("reason", wbFaceError.d());
                                    bridgeParams.addProperty("reason", wbFaceError.d());
                                    bridgeParams.addProperty("sign", result.c());
                                    bridgeParams.addProperty("liveRate", result.b());
                                    bridgeParams.addProperty("similarity", result.d());

                                    if (wbFaceError.c().equals("WBFaceErrorDomainCompareServer")) {
                                        Log.d(TAG, "对比失败，liveRate=" + result.b() + "; similarity=" + result.d());
                                        bridgeParams.addProperty("error", "liveRate similarity sign对比失败");
                                    }
                                    JsBridgeTools.callErrorHandlerResutl(map, bridgeParams);

                                } else {
                                    Log.e(TAG, "sdk返回error为空！");
                                    JsonObject bridgeParams = new JsonObject();
                                    bridgeParams.addProperty("error", "sdk返回error为空！");
                                    JsBridgeTools.callErrorHandlerResutl(map, bridgeParams);
                                }
                            }
                        } else {
                            Log.e(TAG, "sdk返回结果为空！");
                            JsonObject bridgeParams = new JsonObject();
                            bridgeParams.addProperty("error", "sdk返回结果为空！");
                            JsBridgeTools.callErrorHandlerResutl(map, bridgeParams);
                        }
                    });
                }

                // Unlike the model 2 branch, this b gives the devices domain the generic failure
                // text too, so every non-null error here carries an error key.
                @Override
                public void b(c.s.b.o.a_2 wbFaceError) {
                    if (wbFaceError != null) {
                        Log.d(TAG, "登录失败！domain=" + wbFaceError.c() + " ;code= " + wbFaceError.a() + " ;desc=" + wbFaceError.b() + ";reason=" + wbFaceError.d());
                        JsonObject bridgeParams = new JsonObject();
                        bridgeParams.addProperty("domain", wbFaceError.c());
                        bridgeParams.addProperty("code", wbFaceError.a());
                        bridgeParams.addProperty("desc", wbFaceError.b());
                        bridgeParams.addProperty("reason", wbFaceError.d());
                        if (wbFaceError.c().equals("WBFaceErrorDomainParams"))
                            bridgeParams.addProperty("error", "传入参数有误");
                        else
                            bridgeParams.addProperty("error", "登录刷脸sdk失败");
                        JsBridgeTools.callErrorHandlerResutl(map, bridgeParams);
                    } else {
                        Log.e(TAG, "sdk返回error为空！");
                        JsonObject bridgeParams = new JsonObject();
                        bridgeParams.addProperty("error", "sdk返回error为空！");
                        JsBridgeTools.callErrorHandlerResutl(map, bridgeParams);
                    }
                }
            });
        }

    }

    /**
     * Opens a preview of the given urls starting at index, which defaults to 0. A missing urls
     * array gives an empty list, and no reply is sent.
     */
    @JSBridgeMethod
    public void imageBrowser(JBMap map) {
        int index = 0;
        if (map.hasKey("index")) {
            index = map.getInt("index");
        }
        JBArray urls = map.getJBArray("urls");
        List imageList = new ArrayList();
        if (urls != null) {
            for (int i = 0; i < urls.size(); i++) {
                // Each entry is cast to String, so a non-string entry throws ClassCastException
                // before the preview opens.
                imageList.add(new UserViewInfo((String) urls.get(i)));
            }
        }
        // The image list and then the index are given to the c.o.a_2 builder, along with the Dot
        // constant, before e() is called.
        c.o.a_2 previewBuilder = c.o.a_2.a(ActivityUtils.getTopActivity());
        previewBuilder.c(imageList);
        previewBuilder.b(index);
        previewBuilder.d(c.o.a_2.a_3.Dot);
        previewBuilder.e();
    }

    /**
     * Connects a MobShareUtil's results to one bridge call. On success, data["DATA"] is read as a
     * JSON object string and sent as a parsed object, so a missing DATA throws
     * NullPointerException at toString inside the callback. On error, the map is forwarded
     * unchanged.
     */
    @SuppressWarnings("unchecked")
    private void MobShareListener(final JBMap map, final MobShareUtil shareHelper) {
        shareHelper.setListener(new MobShareUtil.onListener() {
            @Override
            public void OnSuccessListener(Map data) {
                String str = data.get("DATA").toString();
                JsonObject jsonObject = new JsonParser().parse(str).getAsJsonObject();
                JsBridgeTools.callSuccessHandlerResutl(map, jsonObject);
            }

            @Override
            public void OnErrorListener(Map data) {
                // 错误信息回调
                JsBridgeTools.callErrorHandlerResutl(map, data);
            }
        });
    }
    /**
     * Records one video with the camera picker and replies through cameraFinished. maxDuration is
     * given in seconds and turned into milliseconds: 15 becomes 15000 by default, and maxDuration
     * 30 becomes 30000. The top activity must be a FragmentActivity or the cast throws.
     */
    @JSBridgeMethod
    public void openCamera(final JBMap dataMap) {
        int duration = 15 * 1000;
        if (dataMap.hasKey("maxDuration")) {
            duration = dataMap.getInt("maxDuration") * 1000;
        }
        SmartMediaPicker.Builder builder = SmartMediaPicker.builder((FragmentActivity) ActivityUtils.getTopActivity());
        //设置视频录制最长时间
        builder.withMaxVideoLength(duration);
        builder.withMediaPickerType(MediaPickerEnum.CAMERA);
        //开始录制视频
        builder.build().show();
        // The callback is registered after show(); its result goes to cameraFinished, which
        // replies with only the first entry.
        MainActivity.setCameraCallback((type, datas) -> cameraFinished(dataMap, datas));
    }

    /**
     * Opens a local file through FileOpener and sends no reply.
     */
    @JSBridgeMethod
    public void openFile(JBMap map) {
        String path = map.getString("path");
        Log.e("path ======", path);
        // Only a path that starts with a double quote is cleaned, and then every quote is removed.
        // For example, "\"/sdcard/a.pdf\"" becomes /sdcard/a.pdf.
        if(path.startsWith("\"")){
            path = path.replace("\"", "");
        }
        FileOpener.openFile(ActivityUtils.getTopActivity(), path);
    }

    /**
     * The link comes from the options key, not from url or link.
     */
    @JSBridgeMethod
    public void openLink(JBMap map) {
        String link = map.getString("options");
        AppUtils.openLink(link);
    }

    /**
     * Whatever AppUtils.openMap returns is passed straight to the error handler, and this method
     * never sends a success reply.
     */
    @JSBridgeMethod
    public void openMap(JBMap map) {
        JsBridgeTools.callErrorHandlerResutl(map, AppUtils.openMap(map));
    }

    /**
     * Opens a new WebViewActivity with a title bar. title, navigationBarColor and titleColor
     * default to empty strings when absent, and the page receives no reply.
     */
    @JSBridgeMethod
    public void openNavigationWebView(JBMap map) {
        String pageUrl = map.getString("pageUrl");
        String title = ""; // 导航label
        if (map.hasKey("title")) {
            title = map.getString("title");
        }
        String navigationBarColor = ""; // 背景颜色
        if (map.hasKey("navigationBarColor")) {
            navigationBarColor = map.getString("navigationBarColor");
        }
        String titleColor = "";
        if (map.hasKey("titleColor")) {
            titleColor = map.getString("titleColor");
        }
        Intent intent = new Intent(ActivityUtils.getTopActivity(), WebViewActivity.class);
        intent.putExtra("isNew", true);
        intent.putExtra("hasTitle", true);
        intent.putExtra("title", title);
        intent.putExtra("navigationBarColor", navigationBarColor);
        intent.putExtra("titleColor", titleColor);
        intent.putExtra("url", pageUrl);
        ActivityUtils.getTopActivity().startActivity(intent);
    }

    /**
     * Takes no argument map, so there is no callback to answer. It only injects the console script
     * into the WebView.
     */
    @JSBridgeMethod
    public void openVconsole() {
        JsBridgeTools.injectVconsoleToWebView();
    }

    /**
     * Opens the url in FullScreenVideoActivity, started from the top activity, with no reply.
     */
    @JSBridgeMethod
    public void openVideo(JBMap map) {
        String urlString = map.getString("url");
        Intent intent = new Intent();
        intent.putExtra("url", urlString);
        intent.setClass(ActivityUtils.getTopActivity(), FullScreenVideoActivity.class);
        ActivityUtils.getTopActivity().startActivity(intent);
    }

    /**
     * Same launch as openNavigationWebView, but with hasTitle false and no title or color extras.
     */
    @JSBridgeMethod
    public void openWebView(JBMap map) {
        String pageUrl = map.getString("pageUrl");
        Intent intent = new Intent(ActivityUtils.getTopActivity(), WebViewActivity.class);
        intent.putExtra("isNew", true);
        intent.putExtra("hasTitle", false);
        intent.putExtra("url", pageUrl);
        ActivityUtils.getTopActivity().startActivity(intent);
    }

    /**
     * Copies miniId, path, type and extMsg straight into the launch request. The result of sendReq
     * is ignored, so the page gets no reply.
     */
    @JSBridgeMethod
    public void openWXMini(JBMap map) {
        String username = map.getString("miniId");
        String path = map.getString("path");
        Integer type = map.getInt("type");
        String msg = map.getString("extMsg");

        String APP_ID = "YOUR_WECHAT_APP_ID"; // 微信id
        IWXAPI api = WXAPIFactory.createWXAPI(ActivityUtils.getTopActivity(), APP_ID);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = username; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径
        req.miniprogramType = type;// 可选打开 开发版，体验版和正式版
        req.extData = msg; // 可选
        api.sendReq(req);
    }

    /**
     * Pauses only when a player exists; otherwise the call is a silent no-op.
     */
    @JSBridgeMethod
    public void pauseAudioPlay(JBMap map) {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    /**
     * Posts PAUSE_PLAY with an empty payload for the player screen to handle.
     */
    @JSBridgeMethod
    public void pausePlay(JBMap map) {
        EventBus.getDefault().post(new LiveEvent(LiveEvent.PAUSE_PLAY, ""));
    }

    /**
     * Posts PAUSE_PUSH with an empty payload for the push screen to handle.
     */
    @JSBridgeMethod
    public void pausePush(JBMap map) {
        // 暂停
        EventBus.getDefault().post(new LiveEvent(LiveEvent.PAUSE_PUSH, ""));
    }

    /**
     * Calls g on the shared instance from c.x.a.a.a_2.d(). It is paired with resumeRecordAudio,
     * and neither sends a reply.
     */
    @JSBridgeMethod
    public void pauseRecordAudio(JBMap dataMap) {
        c.x.a.a.a_2.d().g();
    }

    /**
     * Opens the system chooser for any openable file type with request code 1009. The outcome
     * arrives through MainActivity's string callback and is sent as success.
     */
    @JSBridgeMethod
    public void pickFile(final JBMap dataMap) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");           //设置类型，任意类型，任意后缀
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        ActivityUtils.getTopActivity().startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), 1009);
        MainActivity.setStringCallback(result -> JsBridgeTools.callSuccessHandlerResutl(dataMap, result));
    }

    /**
     * Chooses the picker from source, type and counts, then replies through imagePickerFinished.
     * source defaults to "album", minFiles to 1 and maxFiles to 9, and multiple is passed as the
     * preview flag.
     */
    @JSBridgeMethod
    public void pickMedia(final JBMap dataMap) {
        String from = "album";
        if (dataMap.hasKey("source")) {
            from = dataMap.getString("source");
        }
        // type has no default, so a missing type throws NullPointerException at the first equals
        // below.
        String type = dataMap.getString("type");
        boolean enablePreView = dataMap.getBoolean("multiple");
        int minSelectNum = 1;
        if (dataMap.hasKey("minFiles")) {
            minSelectNum = dataMap.getInt("minFiles");
        }
        int maxSelectNum = 9;
        if (dataMap.hasKey("maxFiles")) {
            maxSelectNum = dataMap.getInt("maxFiles");
        }

        // From the album, "photo" and "video" get their own pickers and any other type gets the
        // mixed picker. Any source other than "album" opens the camera, with 0 for "photo" and 1
        // for everything else.
        if (from.equals("album")) {
            if (type.equals("photo")) {
                ImagePickerUtil.showImagePicker(minSelectNum, maxSelectNum, enablePreView, true);
            } else if (type.equals("video")) {
                ImagePickerUtil.showVideoPicker(minSelectNum, maxSelectNum);
            } else {
                ImagePickerUtil.showAllPicker(minSelectNum, maxSelectNum, enablePreView);
            }
        } else {
            if (type.equals("photo")) {
                ImagePickerUtil.openCamera(0);
            } else {
                ImagePickerUtil.openCamera(1);
            }
        }
        // The album callback ignores albumType and passes the selected media to
        // imagePickerFinished.
        MainActivity.setAlbumCallback((albumType, images) -> imagePickerFinished(dataMap, images));
    }

    /**
     * Plays one file at a time and reports {status} through the handler named "onStatus":
     * "playing" after start, "error" if loading fails, and "finish" at completion. The same
     * JsonObject is reused, so the finish reply overwrites the earlier status value.
     */
    @JSBridgeMethod
    public void playAudio(final JBMap map) {
        String path = map.getString("path");
        final JsonObject bridgeParams = new JsonObject();
        if (mediaPlayer != null) {
            // Any earlier player is released first, so starting a new file ends the old one
            // instead of leaving two playing.
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();
            bridgeParams.addProperty("status", "playing");
            JsBridgeTools.callHandlerResutl("onStatus", map, bridgeParams);
        } catch (IOException e) {
            mediaPlayer.release();
            mediaPlayer = null;
            bridgeParams.addProperty("status", "error");
            JsBridgeTools.callHandlerResutl("onStatus", map, bridgeParams);
            e.printStackTrace();
            return;
        }

        // The listener is attached after start(). It releases the player and clears the shared
        // field, so a pause or resume after completion does nothing.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                mediaPlayer.release();
                mediaPlayer = null;
                bridgeParams.addProperty("status", "finish");
                JsBridgeTools.callHandlerResutl("onStatus", map, bridgeParams);
            }
        });
    }

    /**
     * Opens ZhiboActivity with the control and licence values and no mode extra. The Intent is
     * started from the application context, which Android only allows with FLAG_ACTIVITY_NEW_TASK.
     */
    @JSBridgeMethod
    public void previewCamera(JBMap map) {
        String urlPath = map.getString("controlUrl");
        String licenseUrl = map.getString("licenseUrl");
        String licenseKey = map.getString("licenseKey");

        Intent intent = new Intent(MainApplication.appContext, ZhiboActivity.class);
        LiveParams params = new LiveParams();
        params.controlUrl = urlPath;
        params.licenseUrl = licenseUrl;
        params.licenseKey = licenseKey;

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("params", params);
        intent.putExtras(mBundle);
        MainApplication.appContext.startActivity(intent);
    }

    /**
     * Starts a QQ login through ShareSDK, passing isCancelAuthorized through, and routes the
     * result through MobShareListener.
     */
    @JSBridgeMethod
    public void qqLogin(JBMap map) {
        Boolean isCancelAuthorized = map.getBoolean("isCancelAuthorized");
        MobShareUtil shareHelper = new MobShareUtil();
        shareHelper.login(QQ.NAME, isCancelAuthorized);
        MobShareListener(map, shareHelper);
    }

    /**
     * Registers the push call with LiveEventUtils first, then opens ZhiboActivity with mode "PUSH"
     * and the rtmpUrl as the stream URL. Like previewCamera, it needs NEW_TASK because it starts
     * from the application context.
     */
    @JSBridgeMethod
    public void reStartPush(final JBMap map) {
        String urlPath = map.getString("controlUrl");
        String licenseUrl = map.getString("licenseUrl");
        String licenseKey = map.getString("licenseKey");
        String rtmppUrl = map.getString("rtmpUrl");

        LiveEventUtils.startPush(map);

        Intent intent = new Intent(MainApplication.appContext, ZhiboActivity.class);
        LiveParams params = new LiveParams();
        params.controlUrl = urlPath;
        params.licenseUrl = licenseUrl;
        params.licenseKey = licenseKey;
        params.streamUrl = rtmppUrl;

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("params", params);
        mBundle.putString("mode", "PUSH");
        intent.putExtras(mBundle);
        MainApplication.appContext.startActivity(intent);

    }

    /**
     * Configures the shared c.x.a.a.a_2 instance, calls k(), and immediately reports {status:
     * "prepare"} on "onStatus". It sets WAV, hands over recordDirectory, and applies 16000 through
     * l and 3 through i.
     */
    @JSBridgeMethod
    public void recordAudio(final JBMap dataMap) {
        c.x.a.a.a_2.d().a(c.x.a.a.b.a_2.a_3.WAV);
        String path = recordDirectory();         //文件路径
        c.x.a.a.a_2.d().c(path);
        c.x.a.a.b.a_2 recordConfig = c.x.a.a.a_2.d().e();
        recordConfig.l(16000);
        c.x.a.a.a_2.d().b(recordConfig);
        // The config is read again with e() before the second change and written back with b(), so
        // each change is applied to what the instance returns at that moment.
        recordConfig = c.x.a.a.a_2.d().e();
        recordConfig.i(3);
        c.x.a.a.a_2.d().b(recordConfig);
        c.x.a.a.a_2.d().k();
        JsonObject bridgeParams = new JsonObject();
        bridgeParams.addProperty("status", "prepare");
        JsBridgeTools.callHandlerResutl("onStatus", dataMap, bridgeParams);
        // Later status strings delivered through MainActivity's string callback are wrapped as
        // {status: result} on the same "onStatus" handler.
        MainActivity.setStringCallback(result -> {
            JsonObject statusParams = new JsonObject();
            statusParams.addProperty("status", result);
            JsBridgeTools.callHandlerResutl("onStatus", dataMap, statusParams);
        });
    }



    /**
     * Ends a subscription made by addEventListener. The eventId is read from the nested success
     * map, not from the top level where addEventListener reads it.
     */
    @JSBridgeMethod
    public void removeEventListener(JBMap map) {
        final String options = map.getString("options");
        JBMap callbackMap = map.getJBMap("success");
        String eventId = callbackMap.getString("eventId");

        // cache中删除对应事件
        cacheMap.remove(eventId);

        switch (options) {
            case "onAppStateChange":
                // A short toast shows the event name as the subscription is withdrawn.
                ToastUtils.showShort(options);
                AppUtils.removeAppStateEvent(eventId);
                break;
            case "onBackPress":
                JsBridgeTools.removeGobackListener();
                break;
            case "onPageStateChange":
                // Clearing the page-state listener stops delivery for every page-state subscriber,
                // not only this eventId.
                AppUtils.setPageStateListener(null);
                break;
            // onNetworkChange and onNotification keep their native listeners. Removing the
            // cacheMap entry is what silences them once no entry with that name remains.
            default:
                break;
        }
    }

    /**
     * Removes from the LOCAL scope. It replies success with true, or error with a delete-failed
     * message, and then complete in both cases.
     */
    @JSBridgeMethod
    public void removeLocalStorage(JBMap map) {
        Log.e("dataMap", map.toString());

        String key = map.getString("key");

        Boolean resultBool = StorageManager.getInstance().remove(key, StorageManager.LOCAL);

        if (resultBool) {
            JsBridgeTools.callSuccessHandlerResutl(map, true);
            JsBridgeTools.callCompleteHandlerResutl(map, "完成");
        } else {
            JsBridgeTools.callErrorHandlerResutl(map, "删除失败");
            JsBridgeTools.callCompleteHandlerResutl(map, "完成");
        }
    }

    /**
     * The SESSION counterpart of removeLocalStorage, with the same success-or-error then complete
     * order.
     */
    @JSBridgeMethod
    public void removeSessionStorage(JBMap map) {
        Log.e("dataMap", map.toString());

        String key = map.getString("key");

        Boolean resultBool = StorageManager.getInstance().remove(key, StorageManager.SESSION);

        if (resultBool) {
            JsBridgeTools.callSuccessHandlerResutl(map, true);
            JsBridgeTools.callCompleteHandlerResutl(map, "完成");
        } else {
            JsBridgeTools.callErrorHandlerResutl(map, "删除失败");
            JsBridgeTools.callCompleteHandlerResutl(map, "完成");
        }
    }

    /**
     * Restarts a paused player. After completion or stopAudioPlay the field is null, so nothing
     * happens.
     */
    @JSBridgeMethod
    public void resumeAudioPlay(JBMap map) {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    /**
     * Posts RESUME_PLAY with an empty payload, the counterpart of pausePlay.
     */
    @JSBridgeMethod
    public void resumePlay(JBMap map) {
        EventBus.getDefault().post(new LiveEvent(LiveEvent.RESUME_PLAY, ""));
    }

    /**
     * Posts RESUME_PUSH with an empty payload, the counterpart of pausePush.
     */
    @JSBridgeMethod
    public void resumePush(JBMap map) {
        // 重新推流
        EventBus.getDefault().post(new LiveEvent(LiveEvent.RESUME_PUSH, ""));
    }

    /**
     * Calls h on the shared instance, the counterpart of pauseRecordAudio, with no reply.
     */
    @JSBridgeMethod
    public void resumeRecordAudio(JBMap dataMap) {
        c.x.a.a.a_2.d().h();
    }

    /**
     * Saves every URL through AppUtils. timestamp defaults to true when absent, and the result is
     * routed by its msg text.
     */
    @JSBridgeMethod
    public void saveToAlbum(final JBMap dataMap) {
        boolean includeTimestamp = true;
        if (dataMap.hasKey("timestamp")) {
            includeTimestamp = dataMap.getBoolean("timestamp");
        }
        JBArray urlArray = dataMap.getJBArray("urls");
        // An empty array is rejected at once with an error {msg}, and AppUtils is never called.
        if (urlArray.isEmpty()){
            HashMap map = new HashMap();
            map.put("msg","urls不能为空");
            JsBridgeTools.callErrorHandlerResutl(dataMap, map);
            return;
        }
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < urlArray.size(); i++) {
            urls.add((String) urlArray.get(i));
        }
        AppUtils.saveToAlbum(urls, includeTimestamp, new AppUtils.MapCallback() {
            @Override
            public void onResult(Map data) {
                String msg = (String) data.get("msg");
                // Only the exact completion message counts as success; any other msg, including a
                // partial result, goes to the error handler with the whole map.
                if (msg.equals("保存完成")) {
                    JsBridgeTools.callSuccessHandlerResutl(dataMap, data);
                } else {
                    JsBridgeTools.callErrorHandlerResutl(dataMap, data);
                }
            }
        });
    }


    /**
     * QrCodeScanner receives the whole map and replies to it itself.
     */
    @JSBridgeMethod
    public void scanQRCode(JBMap map) {
        QrCodeScanner.scan(map);
    }

    /**
     * Calls MainActivity.startScan and replies with whatever string MainActivity later delivers
     * through its string callback.
     */
    @JSBridgeMethod
    public void screenshot(final JBMap dataMap) {
        MainActivity.startScan();
        MainActivity.setStringCallback(result -> JsBridgeTools.callSuccessHandlerResutl(dataMap, result));
    }
    // 美颜等级
    @JSBridgeMethod
    public void setBeautyLevel(JBMap map) {
        // The integer level is posted as its decimal string; for example, level 5 becomes the
        // payload "5".
        EventBus.getDefault().post(new LiveEvent(LiveEvent.BEAUTY_LEVEL, map.getInt("level") + ""));
    }

    // 美颜风格
    @JSBridgeMethod
    public void setBeautyStyle(JBMap map) {
        // Reads the same "level" key as setBeautyLevel but posts BEAUTY_STYLE.
        EventBus.getDefault().post(new LiveEvent(LiveEvent.BEAUTY_STYLE, map.getInt("level") + ""));
    }

    // 亮度
    @JSBridgeMethod
    public void setBrightness(JBMap map) {
        // The double is passed straight to AppUtils, and no range is checked here.
        AppUtils.setBrightness(map.getDouble("value"));
    }

    /**
     * Writes the text to the clipboard and always replies "success".
     */
    @JSBridgeMethod
    public void setClipboard(JBMap map){
        String text = map.getString("text");
        AppUtils.setClipboard(text);
        JsBridgeTools.callSuccessHandlerResutl(map, "success");
    }

    /**
     * Reads the integer "level" key and posts it as a string in a FACE_SLIM_LEVEL event.
     */
    @JSBridgeMethod
    public void setFaceSlimLevel(JBMap map) {
        EventBus.getDefault().post(new LiveEvent(LiveEvent.FACE_SLIM_LEVEL, map.getInt("level") + ""));
    }

    /**
     * Stores a string value in the LOCAL scope. It replies success with true, or error with a
     * save-failed message, and then complete in both cases.
     */
    @JSBridgeMethod
    public void setLocalStorage(JBMap map) {
        Log.e("dataMap", map.toString());

        String key = map.getString("key");
        String value = map.getString("value");


        Boolean resultBool = StorageManager.getInstance().put(key, value, StorageManager.LOCAL);

        if (resultBool) {
            JsBridgeTools.callSuccessHandlerResutl(map, true);
            JsBridgeTools.callCompleteHandlerResutl(map, "完成");
        } else {
            JsBridgeTools.callErrorHandlerResutl(map, "保存失败");
            JsBridgeTools.callCompleteHandlerResutl(map, "完成");
        }
    }

    /**
     * mirrorFlag is forwarded as the raw string, with no conversion.
     */
    @JSBridgeMethod
    public void setMirror(JBMap map) {
        EventBus.getDefault().post(new LiveEvent(LiveEvent.MIRROR, map.getString("mirrorFlag")));
    }

    /**
     * Sets the tag through AppUtils and always replies "success".
     */
    @JSBridgeMethod
    public void setNotificationTag(JBMap map) {
        String tag = map.getString("tag");
        AppUtils.setNotificationTag(tag);
        JsBridgeTools.callSuccessHandlerResutl(map, "success");
    }

    /**
     * The flag string is posted unchanged as the PLAYER_PAGE_SCROLL payload.
     */
    @JSBridgeMethod
    public void setPlayerPageScroll(JBMap map) {
        String level = map.getString("flag");
        EventBus.getDefault().post(new LiveEvent(LiveEvent.PLAYER_PAGE_SCROLL, level));
    }

    /**
     * The flag string is posted unchanged as the PUSH_PAGE_SCROLL payload.
     */
    @JSBridgeMethod
    public void setPushPageScroll(JBMap map) {
        String level = map.getString("flag");
        EventBus.getDefault().post(new LiveEvent(LiveEvent.PUSH_PAGE_SCROLL, level));
    }

    /**
     * Reads the integer quality and posts it as a string; for example, 2 becomes "2".
     */
    @JSBridgeMethod
    public void setQuality(JBMap map) {
        EventBus.getDefault().post(new LiveEvent(LiveEvent.QUALITY, map.getInt("quality") + ""));
    }

    /**
     * Reads the integer "level" key and posts it as a string in a RUDDY_LEVEL event.
     */
    @JSBridgeMethod
    public void setRuddyLevel(JBMap map) {
        EventBus.getDefault().post(new LiveEvent(LiveEvent.RUDDY_LEVEL, map.getInt("level") + ""));
    }

    /**
     * The SESSION counterpart of setLocalStorage, with the same reply order.
     */
    @JSBridgeMethod
    public void setSessionStorage(JBMap map) {
        Log.e("dataMap", map.toString());

        String key = map.getString("key");
        String value = map.getString("value");


        Boolean resultBool = StorageManager.getInstance().put(key, value, StorageManager.SESSION);

        if (resultBool) {
            JsBridgeTools.callSuccessHandlerResutl(map, true);
            JsBridgeTools.callCompleteHandlerResutl(map, "完成");
        } else {
            JsBridgeTools.callErrorHandlerResutl(map, "保存失败");
            JsBridgeTools.callCompleteHandlerResutl(map, "完成");
        }
    }

    /**
     * Passes color and mode straight to KuangUtil, with no reply.
     */
    @JSBridgeMethod
    public void setStatusBar(JBMap map) {
        KuangUtil.setStatusBarColor(map.getString("color"), map.getString("mode"));
    }

    /**
     * Unlike setLocalStorage, the value is passed as the raw object, so numbers and booleans reach
     * AppUtils without being turned into strings.
     */
    @JSBridgeMethod
    public void setStorage(JBMap map) {
        String key = map.getString("key");
        Object value = map.get("value");
        AppUtils.setStorage(key, value);
    }


    // 美白等级
    @JSBridgeMethod
    public void setWhitenessLevel(JBMap map) {
        // Reads the integer "level" key and posts it as a string in a WHITENESS_LEVEL event.
        EventBus.getDefault().post(new LiveEvent(LiveEvent.WHITENESS_LEVEL, map.getInt("level") + ""));
    }

    /**
     * Targets WeChat with isMini true, so the type sent is "miniprogram" whatever type the caller
     * gave.
     */
    @JSBridgeMethod
    public void shareToMiniProgram(JBMap map) {
        MobShareUtil shareHelper = new MobShareUtil();
        Map shareParams = getShareParams(map, Wechat.NAME, true);
        shareHelper.share(shareParams);

        // 分享监听
        MobShareListener(map, shareHelper);
    }

    /**
     * Builds the share parameters for QQ, shares, and routes the result through MobShareListener.
     */
    @JSBridgeMethod
    public void shareToQQ(JBMap map) {
        MobShareUtil shareHelper = new MobShareUtil();
        Map shareParams = getShareParams(map, QQ.NAME);
        shareHelper.share(shareParams);

        // 分享监听
        MobShareListener(map, shareHelper);
    }

    /**
     * Builds the share parameters for Sina Weibo and follows the same path as shareToQQ.
     */
    @JSBridgeMethod
    public void shareToSinaWeiBo(JBMap map) {
        MobShareUtil shareHelper = new MobShareUtil();
        Map shareParams = getShareParams(map, SinaWeibo.NAME);
        shareHelper.share(shareParams);

        // 分享监听
        MobShareListener(map, shareHelper);
    }

    /**
     * Builds the parameters with a null target, registers the listener before sharing, and routes
     * each result by its msg. A msg containing the failure word goes to the error handler, and
     * anything else to success; both send only the msg string.
     */
    @JSBridgeMethod
    public void shareToSystem(final JBMap map) {
        Map shareParams = getShareParams(map, null, false);

        SystemShareUtil.setListener(new SystemShareUtil.onListener() {
            @Override
            public void OnListener(Map data) {
                String msg = (String) data.get("msg");
                if (msg.contains("失败")) {
                    JsBridgeTools.callErrorHandlerResutl(map, msg);
                } else {
                    JsBridgeTools.callSuccessHandlerResutl(map, msg);
                }
            }
        });
        SystemShareUtil.share(shareParams);
    }

    /**
     * Shares to the WeChat chat by default. A data.target of "WechatTimeline" rebuilds the
     * parameters for Moments instead.
     */
    @JSBridgeMethod
    public void shareToWeChat(JBMap dataMap) {
        MobShareUtil shareHelper = new MobShareUtil();
        Map shareParams = getShareParams(dataMap, Wechat.NAME);

        // Rebuilding calls getShareParams a second time, so when appId and appSecret are given,
        // dev info is registered for Wechat first and then for WechatMoments.
        if (dataMap.getJBMap("data").hasKey("target") && dataMap.getJBMap("data").getString("target").equals("WechatTimeline")){
            shareParams = getShareParams(dataMap, WechatMoments.NAME);
        }

        shareHelper.share(shareParams);

        // 分享监听
        MobShareListener(dataMap, shareHelper);

    }

    /**
     * Starts a Sina Weibo login, the same pattern as qqLogin and wxLogin.
     */
    @JSBridgeMethod
    public void sinaWeiBoLogin(JBMap map) {
        Boolean isCancelAuthorized = map.getBoolean("isCancelAuthorized");
        MobShareUtil shareHelper = new MobShareUtil();
        shareHelper.login(SinaWeibo.NAME, isCancelAuthorized);
        MobShareListener(map, shareHelper);
    }

    @Override
    public String getModuleName() {
        return "module";
    }

    /**
     * Opens WatchActivity with controlUrl and playerUrl as the stream URL. It is started from the
     * application context, hence NEW_TASK.
     */
    @JSBridgeMethod
    public void startPlayer(JBMap map) {
        String urlPath = map.getString("controlUrl");
        String playerUrl = map.getString("playerUrl");

        LiveParams params = new LiveParams();
        params.controlUrl = urlPath;
        params.streamUrl = playerUrl;

        Intent intent = new Intent(MainApplication.appContext, WatchActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("params", params);
        intent.putExtras(mBundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MainApplication.appContext.startActivity(intent);
    }

    /**
     * Registers the push call with LiveEventUtils and then posts START_PUSH with the rtmpUrl as
     * payload, so a push screen that is already open starts the stream instead of a new activity
     * opening.
     */
    @JSBridgeMethod
    public void startPush(JBMap map) {
        String rtmppUrl = map.getString("rtmpUrl");

        LiveEventUtils.startPush(map);

        // 调起推流界面
        EventBus.getDefault().post(new LiveEvent(LiveEvent.START_PUSH, rtmppUrl));
    }

    /**
     * Stops, releases and clears the shared player, so a later resume does nothing until playAudio
     * runs again.
     */
    @JSBridgeMethod
    public void stopAudioPlay(JBMap map) {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Unregisters through LiveEventUtils first, then posts STOP_PUSH with controlUrl as the
     * payload.
     */
    @JSBridgeMethod
    public void stopPush(JBMap map) {

        // 停止推流
        LiveEventUtils.stopPush(map);

        String urlPath = map.getString("controlUrl");
        // 结束推流
        EventBus.getDefault().post(new LiveEvent(LiveEvent.STOP_PUSH, urlPath));
    }

    /**
     * Calls l() on the shared recorder instance and installs two reply paths: any string sent
     * through MainActivity's string callback, and the file passed to i. The file path replies
     * {path, duration}.
     */
    @JSBridgeMethod
    public void stopRecordAudio(final JBMap dataMap) {
        c.x.a.a.a_2.d().l();
        MainActivity.setStringCallback(result -> JsBridgeTools.callSuccessHandlerResutl(dataMap, result));

        c.x.a.a.a_2.d().i(recordFile -> {
            JsonObject bridgeParams = new JsonObject();
            bridgeParams.addProperty("path", recordFile.getPath());

            // A local player, separate from the mediaPlayer field, is used only to measure the new
            // file and is always released.
            MediaPlayer mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(recordFile.getPath());
                mediaPlayer.prepare();
                // getDuration is in milliseconds and is turned into seconds; for example, 2500
                // becomes 2.5. If prepare throws IOException, duration is left out and only path
                // is sent.
                double duration = mediaPlayer.getDuration() / 1000.0;
                bridgeParams.addProperty("duration", duration);

            } catch (IOException e) {
                e.printStackTrace();
            }
            mediaPlayer.release();
            JsBridgeTools.callSuccessHandlerResutl(dataMap, bridgeParams);
        });
    }

    /**
     * The new playerUrl is posted as the SWITCH_PLAYER_URL payload.
     */
    @JSBridgeMethod
    public void switchPlayerUrl(JBMap map) {
        String urlPath = map.getString("playerUrl");
        // 切换拉流地址
        EventBus.getDefault().post(new LiveEvent(LiveEvent.SWITCH_PLAYER_URL, urlPath));
    }

    /**
     * Posts SWITCH_CAMERA with an empty payload.
     */
    @JSBridgeMethod
    public void switchPushCamera(JBMap map) {
        EventBus.getDefault().post(new LiveEvent(LiveEvent.SWITCH_CAMERA, ""));
    }

    /**
     * Shows the map's string form as a toast and calls the success callback directly, without
     * going through JsBridgeTools.
     */
    @JSBridgeMethod
    public void test(JBMap map) {
        String message = map.toString();
        ToastUtils.showShort(message);
        map.getCallback("success").apply("success");
    }

    /**
     * Same as setStatusBar, but the mode is always "light-content".
     */
    @JSBridgeMethod
    public void themeColor(JBMap map) {
        String color = map.getString("color");
        String viewStyle = "light-content";

        KuangUtil.setStatusBarColor(color, viewStyle);
    }

    /**
     * Unregisters push through AppUtils and always replies "success".
     */
    @JSBridgeMethod
    public void unregisterPush(JBMap dataMap) {
        AppUtils.unregisterPush();
        JsBridgeTools.callSuccessHandlerResutl(dataMap, "success");
    }

    /**
     * Uploads one file with the given headers and formData. Every header value is read as a
     * string. The reply depends on the server's code field.
     */
    @JSBridgeMethod
    public void uploadFile(final JBMap dataMap) {
        JBMap data = dataMap.getJBMap("data");
        String urlPath = data.getString("url");
        String filePath = data.getString("filePath");
        JBMap headers = data.getJBMap("header");
        JBMap formData = data.getJBMap("formData");
        HttpHeaders clientHeaders = new HttpHeaders();
        if (headers != null && !headers.isEmpty()) {
            for (String key : headers.keySet()) {
                clientHeaders.put(key, headers.getString(key));
            }
        }
        UploadUtil.uploadFile(urlPath, filePath, clientHeaders, formData, new UploadUtil.onListener() {
            @Override
            public void OnListener(String result) {
                try {
                    JsonObject jsonObject = GsonUtils.fromJson(result, JsonObject.class);
                    // code 0 means success. For example, {"code":0} goes to success as the parsed
                    // object, {"code":401} goes to error as the raw string, and a missing code or
                    // non-JSON text throws, which is caught and sent as "exception " plus the
                    // message.
                    Double uploadResult = jsonObject.get("code").getAsDouble();
                    if (uploadResult != 0) {
                        JsBridgeTools.callErrorHandlerResutl(dataMap, result);
                    } else {
                        JsBridgeTools.callSuccessHandlerResutl(dataMap, jsonObject);
                    }
                } catch (Exception e) {
                    JsBridgeTools.callErrorHandlerResutl(dataMap, "exception " + e.getMessage());
                }
            }

            @Override
            public void OnProgress(Map progress) {
                //上传进度
                JsBridgeTools.callProgressHandlerResutl(dataMap, progress);
            }
        });
    }

    /**
     * The same as uploadFile, but fileKey names the form field that carries the file, and the
     * reply rules are the same.
     */
    @JSBridgeMethod
    public void uploadFileWithFormData(final JBMap dataMap) {
        JBMap data = dataMap.getJBMap("data");
        String urlPath = data.getString("url");
        String filePath = data.getString("filePath");
        String fileKey = data.getString("fileKey");
        JBMap headers = data.getJBMap("header");
        JBMap formData = data.getJBMap("formData");

        HttpHeaders clientHeaders = new HttpHeaders();
        if (headers != null && !headers.isEmpty()) {
            for (String key : headers.keySet()) {
                clientHeaders.put(key, headers.getString(key));
            }
        }
        UploadUtil.uploadMediaFileWithFormData(urlPath, filePath, fileKey, clientHeaders, formData, new UploadUtil.onListener() {
            @Override
            public void OnListener(String result) {
                try {
                    JsonObject jsonObject = GsonUtils.fromJson(result, JsonObject.class);
                    Double uploadResult = jsonObject.get("code").getAsDouble();
                    if (uploadResult != 0) {
                        JsBridgeTools.callErrorHandlerResutl(dataMap, result);
                    } else {
                        JsBridgeTools.callSuccessHandlerResutl(dataMap, jsonObject);
                    }
                } catch (Exception e) {
                    JsBridgeTools.callErrorHandlerResutl(dataMap, "exception " + e.getMessage());
                }
            }

            @Override
            public void OnProgress(Map progress) {
                //上传进度
                JsBridgeTools.callProgressHandlerResutl(dataMap, progress);
            }
        });
    }

    /**
     * Starts one upload per entry in files, all sharing one uptoken. Results are collected in
     * recordList, and success fires only when its size equals the number of files. An error is
     * reported at once and is not added to the list, so with 3 files and 1 failure there is one
     * error reply and no success.
     */
    @JSBridgeMethod
    public void uploadMedia(final JBMap map) {
        String uptoken = map.getString("uptoken");
        final JBArray mediaArray = map.getJBArray("files");
        final List recordList = new ArrayList();
        for (int i = 0; i < mediaArray.size(); i++) {
            JBMap dataMap = (JBMap) mediaArray.get(i);
            String path = dataMap.getString("path");
            String key = dataMap.getString("key");
            HttpUtils.uploadMedia(uptoken, path, key, new UploadUtil.onListener() {
                @Override
                public void OnListener(String result) {
                    //上传结果回调
                    JsonObject jsonObject = GsonUtils.fromJson(result, JsonObject.class);
                    if (jsonObject.has("error")) {
                        JsBridgeTools.callErrorHandlerResutl(map, result);
                    } else {
                        // Each successful result is kept in arrival order, which can differ from
                        // the order of files.
                        recordList.add(jsonObject);
                    }
                    if (recordList.size() == mediaArray.size()) {
                        JsBridgeTools.callSuccessHandlerResutl(map, recordList);
                    }
                }

                @Override
                public void OnProgress(Map progress) {
                    //上传进度
                    HashMap percentMap = new HashMap();
                    // Only percent is passed on from each progress map, so every file's progress
                    // goes to the same handler without saying which file it belongs to.
                    percentMap.put("percent", progress.get("percent"));
                    JsBridgeTools.callProgressHandlerResutl(map, percentMap);
                }

            });
        }
    }

    /**
     * Replies with the user agent string from UserAgentUtils.
     */
    @JSBridgeMethod
    public void userAgent(JBMap map) {
        JsBridgeTools.callSuccessHandlerResutl(map, UserAgentUtils.getUserAgent());
    }

    /**
     * Triggers a vibration through AppUtils, with no reply.
     */
    @JSBridgeMethod
    public void vibrator(JBMap dataMap) {
        AppUtils.vibrate();
    }

    /**
     * Creates the API with a null app id, then registers the caller's appId before sending. The
     * package value is always "Sign=WXPay". The result of sendReq is not returned to the page.
     */
    @JSBridgeMethod
    public void weChatPay(JBMap map) {
        String appId = map.getString("appId");
        String partnerId = map.getString("partnerId");
        String prepayId = map.getString("prepayId");
        String nonceStr = map.getString("nonceStr");
        String timeStamp = map.getString("timeStamp");
        String sign = map.getString("sign");


        IWXAPI api = WXAPIFactory.createWXAPI(ActivityUtils.getTopActivity(), null);
        api.registerApp(appId);
        PayReq checkoutResultReq = new PayReq();

        checkoutResultReq.appId = appId;
        checkoutResultReq.partnerId = partnerId;
        checkoutResultReq.prepayId = prepayId;
        checkoutResultReq.packageValue = "Sign=WXPay";
        checkoutResultReq.nonceStr = nonceStr;
        checkoutResultReq.timeStamp = timeStamp;
        checkoutResultReq.sign = sign;

        // 微信支付
        api.sendReq(checkoutResultReq);
    }

    /**
     * A marginTop of 0 or more turns fitsSystemWindows on, and a negative value turns it off. Dark
     * status-bar text and keyboardEnable(false) are always applied, and init() applies the
     * settings.
     */
    @JSBridgeMethod
    public void webViewMargin(JBMap map) {
        int webViewMarginTop = map.getInt("marginTop");
        ImmersionBar immersionBar = ImmersionBar.with(ActivityUtils.getTopActivity());
        immersionBar.fitsSystemWindows(webViewMarginTop >= 0);
        immersionBar.statusBarDarkFont(true);
        immersionBar.keyboardEnable(false);
        immersionBar.init();
    }

    /**
     * Starts a WeChat login, the same pattern as qqLogin.
     */
    @JSBridgeMethod
    public void wxLogin(JBMap map) {
        Boolean isCancelAuthorized = map.getBoolean("isCancelAuthorized");
        MobShareUtil shareHelper = new MobShareUtil();
        shareHelper.login(Wechat.NAME, isCancelAuthorized);
        MobShareListener(map, shareHelper);
    }

    /**
     * Starts a payment with the charge string and waits for MainActivity's string callback.
     * "success" replies success. "cancel", "invalid", "fail" and "unknown" reply error with their
     * messages, and any other string replies error with an empty message.
     */
    @JSBridgeMethod
    public void wxPay(final JBMap map) {
        String charge = map.getString("charge");
        Pingpp.createPayment(ActivityUtils.getTopActivity(), charge);
        MainActivity.setStringCallback(result -> {
            if (result.equals("success")) {
                JsBridgeTools.callSuccessHandlerResutl(map, "success");
            } else {
                String errorMsg = "";
                switch (result) {
                    case "cancel":
                        errorMsg = "取消支付";
                        break;
                    case "invalid":
                        errorMsg = "未安装";
                        break;
                    case "fail":
                    case "unknown":
                        errorMsg = "支付失败";
                        break;
                    default:
                        break;
                }
                JsBridgeTools.callErrorHandlerResutl(map, errorMsg);
            }
        });
    }

    /**
     * Callback target for openCamera. includeBase64 defaults to false, and a null or empty list
     * replies error with a not-selected message. Only the first processed entry is sent, so one
     * recording gives one object, not a list.
     */
    public void cameraFinished(JBMap dataMap, List<String> datas) {
        boolean includeBase64 = false;
        if (dataMap.hasKey("includeBase64")) {
            includeBase64 = dataMap.getBoolean("includeBase64");
        }
        if (datas == null || datas.isEmpty()) {
            JsBridgeTools.callErrorHandlerResutl(dataMap, "未选择");
            return;
        }
        List<JsonObject> bridgeParamsList = ImagePickerUtil.cameraFinishHandler(includeBase64, datas);
        LogUtils.d(bridgeParamsList);
        JsBridgeTools.callSuccessHandlerResutl(dataMap, bridgeParamsList.get(0));
    }

    /**
     * Callback target for pickMedia. It follows the same includeBase64 and empty-selection rules
     * as cameraFinished, but replies with the whole processed list.
     */
    public void imagePickerFinished(JBMap dataMap, List<LocalMedia> images) {

        Log.d("LocalMedia", images.toString());
        boolean includeBase64 = false;
        if (dataMap.hasKey("includeBase64")) {
            includeBase64 = dataMap.getBoolean("includeBase64");
        }
        if (images == null || images.isEmpty()) {
            JsBridgeTools.callErrorHandlerResutl(dataMap, "未选择");
            return;
        }
        List<JsonObject> bridgeParamsList = ImagePickerUtil.selectedFinishHandler(includeBase64, images);
        LogUtils.d(bridgeParamsList);
        JsBridgeTools.callSuccessHandlerResutl(dataMap, bridgeParamsList);
    }

    // 设置licence
    @JSBridgeMethod
    public void initLiveLicense(JBMap dataMap) {
        // Sets the live licence on TXLiveBase from licenseUrl and licenseKey, using the top
        // activity, with no reply.
        String licenceURL = dataMap.getString("licenseUrl");
        String licenceKey = dataMap.getString("licenseKey");
        TXLiveBase.getInstance().setLicence(ActivityUtils.getTopActivity(), licenceURL, licenceKey);
    }

    /**
     * Replies with the result of Utils.checkThirdInstalled for "wechat".
     */
    @JSBridgeMethod
    public void isWechatInstalled(JBMap map) {
        JsBridgeTools.callSuccessHandlerResutl(map, Utils.checkThirdInstalled("wechat"));
    }

    /**
     * Opens this app's details screen in system settings. It is started from the application
     * context, which is why NEW_TASK is added.
     */
    @JSBridgeMethod
    public void jumpToAppSystemSettings(JBMap map) {

        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", MainApplication.appContext.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", MainApplication.appContext.getPackageName());
        }
        MainApplication.appContext.startActivity(intent);
    }

    /**
     * Opens the main system settings screen, with NEW_TASK for the same application-context
     * reason.
     */
    @JSBridgeMethod
    public void jumpToSystemSettings(JBMap map) {
        Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        MainApplication.appContext.startActivity(intent);
    }

    /**
     * Only registers the string callback. Replies come whenever MainActivity delivers a string,
     * and each one goes to this call's success handler.
     */
    @JSBridgeMethod
    public void liveStatus(final JBMap map) {
        MainActivity.setStringCallback(result -> JsBridgeTools.callSuccessHandlerResutl(map, result));
    }

    /**
     * Shortcut for the non-mini-program case.
     */
    private Map getShareParams(JBMap dataMap, String target) {
        return getShareParams(dataMap, target, false);
    }

    /**
     * Builds the map that MobShareUtil and SystemShareUtil share from the nested data map. The
     * keys are target, type, text, images (only when non-empty), link, title, wxUserName and
     * wxPath. For example, type "WebPage" becomes "webpage", a missing type becomes "", and isMini
     * true always gives "miniprogram".
     */
    private Map getShareParams(JBMap dataMap, String target, boolean isMini) {
        JBMap paramsMap = dataMap.getJBMap("data");

        // Dev info is registered only when both appId and appSecret are present. The call runs for
        // the given target even when it is null, as in shareToSystem.
        if (paramsMap.hasKey("appId") && paramsMap.hasKey("appSecret")) {
            HashMap<String, Object> devInfo = new HashMap<>();
            devInfo.put("AppId", paramsMap.get("appId"));
            devInfo.put("AppSecret", paramsMap.get("appSecret"));
            ShareSDK.setPlatformDevInfo(target, devInfo);
        }

        String type = "";
        if (paramsMap.hasKey("type")) {
            type = paramsMap.getString("type").toLowerCase();
        }

        String text = paramsMap.getString("text");


        JBArray images = paramsMap.getJBArray("images");
        ArrayList imageList = new ArrayList();
        if (images != null) {
            for (int i = 0; i < images.size(); i++) {
                imageList.add((String) images.get(i));
            }
        }

        String link = paramsMap.getString("link");
        String title = paramsMap.getString("title");
        String wxUserName = paramsMap.getString("wxUserName");
        String wxPath = paramsMap.getString("wxPath");

        HashMap shareUrl = new HashMap();
        shareUrl.put("target", target);
        shareUrl.put("type", isMini ? "miniprogram" : type);
        shareUrl.put("text", text);
        // An empty or missing images array leaves the key out entirely, rather than storing an
        // empty list.
        if (imageList.size() > 0) {
            shareUrl.put("images", imageList);
        }
        shareUrl.put("link", link);
        shareUrl.put("title", title);
        shareUrl.put("wxUserName", wxUserName);
        shareUrl.put("wxPath", wxPath);
        return shareUrl;
    }

}
