/*
 * Small Android helpers: the current time zone ID, converting pixels to dp, decoding a bitmap from
 * a file path, checking whether one of three social apps is installed by package name, and turning
 * a JSON string into nested maps. UploadUtil uses getDiskBitmap, and the other helpers stand
 * alone.
 */
package com.bellelia.app.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    public static String getTimeZone() {
        // Returns the ID of the default time zone, such as "Europe/Paris".
        Calendar now = Calendar.getInstance();    //获取当前的时间
        //获取当前系统的时区
        return now.getTimeZone().getID();
    }

    public static int px2dip(Context context, float fl) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest dp instead of truncating: 301 px at
        // density 2.0 gives 150.5 + 0.5 = 151.
        return (int) (fl / scale + 0.5f);
    }

    /**
     * Returns null when the file does not exist, cannot be decoded or throws;
     * UploadUtil.uploadFile relies on that null to fall back to raw bytes.
     */
    public static Bitmap getDiskBitmap(String pathString) {
        Bitmap bitmap = null;
        try {
            File file = new File(pathString);
            if(FileUtils.isFileExists(file)) {
                bitmap = BitmapFactory.decodeFile(pathString);
            }
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
        return bitmap;
    }

    /**
     * Only the three exact, case-sensitive values are recognised, and each is checked against the
     * top activity's package manager. Any other value returns false.
     */
    public static boolean checkThirdInstalled(String mediaType){
        if (mediaType.equals("wechat")) {
            return Utils.isWechatInstalled(ActivityUtils.getTopActivity());
        } else if (mediaType.equals("qq")) {
            return Utils.isQQClientInstalled(ActivityUtils.getTopActivity());
        } else if (mediaType.equals("sinaWeibo")){
            return Utils.isWeiboInstalled(ActivityUtils.getTopActivity());
        }
        return false;
    }

    /**
     * 判断微博客户端是否存在
     */
    public static boolean isWeiboInstalled(Context mContext) {
        return isAvilible(mContext, "com.sina.weibo");
    }

    /**
     * 判断微信客户端是否存在
     */
    public static boolean isWechatInstalled(Context mContext) {
        return isAvilible(mContext, "com.tencent.mm");
    }

    /**
     * 判断QQ客户端是否存在
     */
    public static boolean isQQClientInstalled(Context mContext) {
        return isAvilible(mContext, "com.tencent.mobileqq");
    }

    /**
     * 判断指定包名的应用是否已安装
     */
    private static boolean isAvilible(Context mContext, String packageName) {
        //获取packagemanager
        final PackageManager packageManager = mContext.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        //用于存储所有已安装程序的包名
        List<String> packageNames = new ArrayList<>();
        //从packageInfos中将包名逐一取出，压入packageNames中
        if (packageInfos != null) {
            // Every installed package name is collected first, and then a linear contains check is
            // run. Flag 0 asks for no extra package details.
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        return packageNames.contains(packageName);
    }

    /**
     * Arrays become maps keyed "0", "1" and so on, nested arrays and objects are parsed
     * recursively, and scalars are stored as strings. For example, [1,{"a":" b "}] gives
     * {"0":"1","1":{"a":"b"}}. It returns null on a JSONException, and an empty map when the text
     * starts with neither "[" nor "{".
     */
    static Map<String, Object> jsonToMap(String json) {
        //去除两边的空格
        json = json.trim();
        //初始化Map
        Map<String, Object> map = new HashMap<>();
        try {
            //如果是数组，按照JSONArray格式进行解析
            if (json.charAt(0) == '[') {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    Object value = jsonArray.get(i);
                    //如果内部还是数组或jsonobject的话，继续解析
                    if (value instanceof JSONArray || value instanceof JSONObject) {
                        map.put("" + i, jsonToMap(value.toString().trim()));
                    } else {
                        // getString stores numbers and booleans as their text, so 1 becomes "1".
                        map.put("" + i, jsonArray.getString(i));
                    }
                }
            } else if (json.charAt(0) == '{') {
                //如果是json，按照JSONObject格式进行解析
                JSONObject jsonObject = new JSONObject(json);
                Iterator<String> it = jsonObject.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    Object value = jsonObject.get(key);
                    //如果内部还是jsonobject或者array的话，继续解析
                    if (value instanceof JSONArray || value instanceof JSONObject) {
                        map.put(key, jsonToMap(value.toString().trim()));
                    } else {
                        // Object scalars are trimmed after conversion to text, unlike array
                        // scalars, which are kept as returned.
                        map.put(key, value.toString().trim());
                    }
                }

            } else {
                Log.e("异常", "json2Map: 字符串格式错误");
            }
        } catch (JSONException e) {
            Log.e("异常", "json2Map: ", e);
            map = null;
        }
        return map;
    }
}
