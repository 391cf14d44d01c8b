/*
 * Bridges JavaScript-side share and login requests to ShareSDK. getShareParams flattens a JBMap
 * payload into a plain map, and share turns that map into Platform.ShareParams for the named
 * target platform. wxAuth, login and wxLogout drive the platform's authorization. Each ShareSDK
 * action registers this object as its listener, so onComplete, onError and onCancel pack the
 * platform id, action code and message into a map for the one onListener set through setListener.
 * shareImages instead hands images to the Android system chooser and returns its own result map at
 * once.
 */
package com.bellelia.app.utils;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.apkfuns.jsbridge.module.JBArray;
import com.apkfuns.jsbridge.module.JBMap;
import com.blankj.utilcode.util.ActivityUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MobShareUtil implements PlatformActionListener {
    /**
     * Receives every success, error and cancel map; while it is null, the callback maps are still
     * built but dropped.
     */
    private onListener mListener;

    public void setListener(onListener listener) {
        this.mListener = listener;
    }

    //分享方法
    public void share(Map readableMap) {
        // The map is expected to hold the keys getShareParams writes; target and type are
        // dereferenced directly, so both must be non-null.
        ArrayList images = (ArrayList) readableMap.get("images");
        String target = (String) readableMap.get("target");
        Platform plat = ShareSDK.getPlatform(target);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setWxUserName((String) readableMap.get("wxUserName"));  //小程序username
        sp.setWxPath((String) readableMap.get("wxPath")); //小程序页面路径
        sp.setTitle((String) readableMap.get("title"));
        sp.setText((String) readableMap.get("text"));
        // Only the first image is passed on, and only when its string is non-empty; later entries
        // are ignored.
        if (images != null && images.size() > 0) {
            String url = images.get(0).toString();
            if (url.length() > 0) {
                sp.setImageUrl(url);//网图
            }
        }

        String typeName = (String) readableMap.get("type");
        // An empty type falls back to auto, and the name is lower-cased before lookup, so "Image"
        // and "image" give the same code.
        if (typeName.isEmpty()) {
            typeName = "auto";
        }
        int type = getType(typeName.toLowerCase());
        sp.setShareType(type);
        sp.setUrl((String) readableMap.get("link"));

        // 如果是微博分享，进行特殊处理，字段放入text中
        if (target.equals("SinaWeibo")) {
            String text = "";
            String url = "";
            if (!TextUtils.isEmpty(sp.getText())) {
                text = sp.getText();
            }
            if (!TextUtils.isEmpty(sp.getUrl())) {
                url = sp.getUrl();
            }
            sp.setText(text + " " + url);
            sp.setUrl("");
        }
        // titleUrl defaults to the raw link when the key is absent, read from the input map rather
        // than sp, so SinaWeibo still gets the link here after its url was cleared above.
        if (readableMap.containsKey("titleUrl")) {
            sp.setTitleUrl((String) readableMap.get("titleUrl"));
        } else {
            sp.setTitleUrl((String) readableMap.get("link"));
        }
        // 执行分享
        plat.setPlatformActionListener(this);  //设置分享事件回调
        plat.share(sp);
    }

    // 分享的字段类型
    private int getType(String type) {
        // The table is a JSON-like literal parsed on every call, and several names share a code:
        // image and images both give 2, app and link both give 4. The looked-up value is cast to
        // String and parsed as an int.
        String contentType = " {" +
                "auto: 0," +
                "text: 1," +
                "image: 2," +
                "images: 2," +
                "video: 6," +
                "audio: 5," +
                "file: 7," +
                "app: 4," +
                "link: 4," +
                "miniprogram: 11" +
                "}";
        Map<String, Object> typeCodes = Utils.jsonToMap(contentType);
        String code = (String) typeCodes.get(type);
        return Integer.parseInt(code);
    }

    //分享图片,通过系统分享
    public Map shareImages(Map readableMap) {
        // Each path string is parsed into a Uri as it is, with no download, and all of them go
        // into one ACTION_SEND_MULTIPLE chooser started from the top activity. The success map is
        // returned as soon as the chooser starts, before the user picks a target.
        ArrayList<String> images = (ArrayList) readableMap.get("images");
        Intent intent = new Intent();
        intent.putExtra("Kdescription", (String) readableMap.get("text"));
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ArrayList imageList = new ArrayList();
        for (String picPath : images) {
            Uri imageUri = Uri.parse(picPath);
            imageList.add(imageUri);

        }
        intent.setType("image/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageList);
        Intent shareIntent = Intent.createChooser(intent, "分享");
        // The chooser is a separate Intent, so it needs its own NEW_TASK flag besides the one set
        // on the inner intent.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityUtils.getTopActivity().startActivity(shareIntent);
        HashMap result = new HashMap();
        result.put("msg", "分享成功");
        return result;

    }


    // 微信授权
    public void wxAuth() {
        // A still-valid authorization is removed first, so authorize() starts over instead of
        // reusing the stored session.
        Platform plat = ShareSDK.getPlatform("Wechat");
        if (plat.isAuthValid()) {
            plat.removeAccount(true);
        }
        plat.setPlatformActionListener(this);
        plat.authorize();
    }

    //第三方登录
    public void login(String platform, Boolean isCancelAuthorized) {
        Platform plat = ShareSDK.getPlatform(platform);
        // 是否需要取消授权，移除授权后再次授权需要重新输入账号密码
        if (plat.isAuthValid() && isCancelAuthorized) {
            plat.removeAccount(true);
        }
        // SSO is turned off before the user request.
        plat.SSOSetting(false);
        plat.setPlatformActionListener(this);
        plat.showUser(null);//授权并获取用户信息
    }

    //微信登出
    public void wxLogout(String platform) {
        // Takes any platform name, not only the one its name suggests.
        Platform plat = ShareSDK.getPlatform(platform);
        if (plat.isAuthValid()) {
            //移除授权
            plat.removeAccount(true);
        }
        plat.setPlatformActionListener(this);
        plat.removeAccount(true);
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> data) {
        // The action code i is passed through unchanged, so the caller can tell a share from an
        // authorization or user fetch.
        HashMap params = new HashMap();
        params.put("platformID", ShareSDK.platformNameToId(platform.getName()));
        params.put("action", i);
        params.put("msg", "成功");
        //登陆授权上数据
        if (data != null) {

            // The user id is put under openid first and data is merged over it, so an openid key
            // inside data wins. The whole map is then sent as one JSON string under DATA. Without
            // data, token and openid go in at the top level instead.
            Gson gsonObj = new Gson();
            HashMap tempMap = new HashMap();
            tempMap.put("openid", platform.getDb().getUserId());
            tempMap.putAll(data);
            params.put("DATA", gsonObj.toJson(tempMap));
        } else {
            params.put("token", platform.getDb().getToken());
            params.put("openid", platform.getDb().getUserId());
        }
        if (mListener != null) {
            mListener.OnSuccessListener(params);
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // Errors send the throwable's string form under DATA through OnErrorListener.
        System.out.println("失败" + throwable.toString());
        HashMap params = new HashMap();
        params.put("platformID", ShareSDK.platformNameToId(platform.getName()));
        params.put("action", i);
        params.put("msg", "失败");
        params.put("DATA", throwable.toString());
        if (mListener != null) {
            mListener.OnErrorListener(params);
        }
    }

    @Override
    public void onCancel(Platform platform, int i) {
        System.out.println("取消");
        // Cancellation carries no DATA and goes through OnErrorListener as well, so callers can
        // tell it from an error only by msg.
        HashMap params = new HashMap();
        params.put("platformID", ShareSDK.platformNameToId(platform.getName()));
        params.put("action", i);
        params.put("msg", "取消");
        if (mListener != null) {
            mListener.OnErrorListener(params);
        }
    }

    /**
     * 生成分享参数
     */
    public Map getShareParams(JBMap map, String target) {
        // Delegates with isMiniProgram false, keeping the type from the payload.
        return getShareParams(map, target, false);
    }

    /**
     * 生成分享参数
     *
     * @param isMiniProgram 是否强制分享到小程序
     */
    public Map getShareParams(JBMap map, String target, boolean isMiniProgram) {
        // Reads the nested "data" map, which must be present. When it has both appId and
        // appSecret, they are registered as the target's developer info under the keys AppId and
        // AppSecret before any share.
        JBMap data = map.getJBMap("data");
        if (data.hasKey("appId") && data.hasKey("appSecret")) {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("AppId", data.get("appId"));
            hashMap.put("AppSecret", data.get("appSecret"));
            ShareSDK.setPlatformDevInfo(target, hashMap);
        }
        // type stays empty when absent, and share later maps an empty type to auto.
        String type = "";
        if (data.hasKey("type")) {
            type = data.getString("type").toLowerCase();
        }
        String text = data.getString("text");
        JBArray images = data.getJBArray("images");
        ArrayList<String> imageList = new ArrayList<>();
        // Entries are cast to String one by one. images is put in the result only when at least
        // one exists, so share sees a missing key rather than an empty list.
        if (images != null) {
            for (int i = 0; i < images.size(); i++) {
                imageList.add((String) images.get(i));
            }
        }
        String link = data.getString("link");
        String title = data.getString("title");
        String wxUserName = data.getString("wxUserName");
        String wxPath = data.getString("wxPath");
        HashMap<Object, Object> hashMap = new HashMap<>();
        hashMap.put("target", target);
        // isMiniProgram overrides whatever type the payload gave.
        hashMap.put("type", isMiniProgram ? "miniprogram" : type);
        hashMap.put("text", text);
        if (imageList.size() > 0) {
            hashMap.put("images", imageList);
        }
        hashMap.put("link", link);
        hashMap.put("title", title);
        hashMap.put("wxUserName", wxUserName);
        hashMap.put("wxPath", wxPath);
        return hashMap;
    }

    //需要给外部回调方法的接口
    public interface onListener {
        /**
         * Success maps come from onComplete; error maps come from both onError and onCancel.
         */
        void OnSuccessListener(Map map);

        void OnErrorListener(Map map);
    }
}
