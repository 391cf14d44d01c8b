/*
 * Opens the PictureSelector gallery or camera on the top activity and turns the chosen media into
 * JSON objects for the JavaScript bridge. The show and open methods only start the picker, and its
 * result returns through onActivityResult with CHOOSE_REQUEST. The caller then passes the
 * resulting list, together with the original bridge request map, to cameraFinished or
 * imagePickerFinished, which build the JSON and send success or error through JsBridgeTools. Each
 * JSON item holds mime, filename and path, plus Base64 data and size when the request asks for
 * includeBase64.
 */
package com.bellelia.app.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.apkfuns.jsbridge.module.JBMap;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PathUtils;
import com.google.gson.JsonObject;
import com.iceteck.silicompressorr.SiliCompressor;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.SdkVersionUtils;
import com.bellelia.app.GlideEngine;
import com.bellelia.app.jsmodule.JsBridgeTools;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class ImagePickerUtil {

    /**
     * The public overloads differ only in media type and in which flags they fix to false; all of
     * them go through createPicker.
     */
    public static void showImagePicker(int minNum, int maxNum, boolean multiple, boolean original) {
        createPicker(PictureMimeType.ofImage(), minNum, maxNum, multiple, original);
    }

    public static void showVideoPicker(int minNum, int maxNum) {
        createPicker(PictureMimeType.ofVideo(), minNum, maxNum, false, false);
    }

    public static void showAllPicker(int minNum, int maxNum, boolean multiple) {
        createPicker(PictureMimeType.ofAll(), minNum, maxNum, multiple, false);
    }

    public static void showAllPicker(int minNum, int maxNum, boolean multiple, boolean original) {
        createPicker(PictureMimeType.ofAll(), minNum, maxNum, multiple, original);
    }

    /**
     * A type of 0 opens the photo camera; any other value, such as 1, opens video recording.
     */
    public static void openCamera(int type){
        Activity activity = ActivityUtils.getTopActivity();
        PictureSelector.create(activity)
                .openCamera(type == 0 ? PictureMimeType.ofImage(): PictureMimeType.ofVideo())
                .isAndroidQTransform(true)// 是否需要处理Android Q
                .imageEngine(GlideEngine.createGlideEngine())
                .imageFormat("image/png")
                .isEnableCrop(false)
                .isCompress(true)
                .minimumCompressSize(50)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * maxTime is the recording limit in seconds.
     */
    public static void openCameraForVideo(int maxTime){
        Activity activity = ActivityUtils.getTopActivity();
        PictureSelector.create(activity)
                .openCamera(PictureMimeType.ofVideo())
                .recordVideoSecond(maxTime) // 录制视频秒数
                .videoQuality(1) // 视频录制质量 0 or 1
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * When maxNum is 1 or less, a single tap returns at once without confirmation. Only videos
     * from 1 to 300 seconds are listed. The in-picker camera and GIFs are off, and compression is
     * off, so results normally take the cut or original path in selectedFinishHandler.
     */
    private static void createPicker(int imagePickerType, int minNum, int maxNum, boolean multiple, boolean original) {
        Activity activity = ActivityUtils.getTopActivity();
        PictureSelector.create(activity)
                .openGallery(imagePickerType)
                .isOriginalImageControl(original)
                .imageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(maxNum)
                .minSelectNum(minNum)
                .selectionMode(multiple ? PictureConfig.MULTIPLE : PictureConfig.SINGLE) // 2 多选, 1 单选
                .isSingleDirectReturn(maxNum <= 1)
                .imageSpanCount(4)// 每行显示个数
                .isAndroidQTransform(true)// 是否需要处理Android Q
                .isPreviewImage(true)
                .isPreviewVideo(true)
                .isCamera(false)
                .imageFormat("image/png")
                .isEnableCrop(false)
                .isCompress(false)
                .minimumCompressSize(50)
                .isGif(false)// 是否显示gif图片
                .isPreviewEggs(true)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .videoMaxSecond(5 * 60)  // 显示多少秒以内的视频
                .videoMinSecond(1)  // 显示多少秒以上的视频
                .videoQuality(1) // 视频录制质量 0 or 1
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * includeBase64 defaults to false when the request map does not have it. An empty or null list
     * is reported as an error rather than an empty success.
     */
    public static void cameraFinished(JBMap dataMap, List<String> list) {
        boolean includeBase64 = false;
        if (dataMap.hasKey("includeBase64")) {
            includeBase64 = dataMap.getBoolean("includeBase64");
        }
        if (list == null || list.isEmpty()) {
            JsBridgeTools.callErrorHandlerResutl(dataMap, "未选择");
        } else {
            List dataList = cameraFinishHandler(includeBase64, list);
            JsBridgeTools.callSuccessHandlerResutl(dataMap, dataList);
        }
    }

    /**
     * Returns null for an empty list; cameraFinished already filters that case out before calling.
     */
    public static List cameraFinishHandler(boolean isbase64, List<String> list) {
        List<JsonObject> dataList = new ArrayList<>();
        if (list == null || list.isEmpty()) return null;
        for (String item : list) {
            JsonObject imageMap = cameraParamsHandler(isbase64, item);
            dataList.add(imageMap);
        }
        return dataList;
    }

    /**
     * The filename is the text after the last "/". The mime type is guessed from the file
     * extension: "/x/IMG_1.png" gives "image/png", and an unknown extension falls back to
     * "image/jpeg". With Base64, the image is decoded and re-encoded as JPEG at quality 100, so
     * the data is JPEG whatever the mime says, and size counts the JPEG bytes before Base64
     * encoding.
     */
    public static JsonObject cameraParamsHandler(boolean isbase64, String cameraPath) {
        String[] cutStrings = cameraPath.split("/");
        String fileName = cutStrings[cutStrings.length - 1];
        JsonObject jsonObject = new JsonObject();
        String mime = URLConnection.guessContentTypeFromName(fileName);
        jsonObject.addProperty("mime", mime == null ? "image/jpeg" : mime);
        jsonObject.addProperty("filename", fileName);
        if (isbase64) {
            Bitmap bitmap = getDiskBitmap(cameraPath);
            byte[] bytes = ConvertUtils.bitmap2Bytes(bitmap, Bitmap.CompressFormat.JPEG, 100);
            jsonObject.addProperty("data", EncodeUtils.base64Encode2String(bytes));
            jsonObject.addProperty("size", bytes == null ? 0 : bytes.length);
        }
        jsonObject.addProperty("path", cameraPath);
        return jsonObject;
    }

    /**
     * Returns null when the file is missing or cannot be decoded. Exceptions are logged and not
     * rethrown.
     */
    public static Bitmap getDiskBitmap(String pathString) {
        Bitmap bitmap = null;
        try {
            File file = new File(pathString);
            if (FileUtils.isFileExists(file)) {
                bitmap = BitmapFactory.decodeFile(pathString);
            }
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
        return bitmap;
    }

    /**
     * Same request handling as cameraFinished, but for the picker's LocalMedia results.
     */
    public static void imagePickerFinished(JBMap dataMap, List<LocalMedia> list) {
        Log.d("LocalMedia", String.valueOf(list));
        boolean includeBase64 = false;
        if (dataMap.hasKey("includeBase64")) {
            includeBase64 = dataMap.getBoolean("includeBase64");
        }
        if (list == null || list.isEmpty()) {
            JsBridgeTools.callErrorHandlerResutl(dataMap, "未选择");
        } else {
            List dataList = selectedFinishHandler(includeBase64, list);
            LogUtils.e(dataList);
            JsBridgeTools.callSuccessHandlerResutl(dataMap, dataList);
        }
    }

    /**
     * Path choice per item: any compressed item uses compressPath, whether or not it was cut. A
     * cut but uncompressed item uses cutPath. Otherwise Android Q and later use the transformed
     * copy and older versions use the raw path.
     */
    public static List selectedFinishHandler(boolean isbase64, List<LocalMedia> list) {
        List<JsonObject> dataList = new ArrayList<>();
        if (list == null || list.isEmpty()) return null;
        for (LocalMedia media : list) {
            if (media.isCompressed() || media.isCut() && media.isCompressed()) {
                /* compressPath为压缩后路径 */
                JsonObject imageMap = mediaParamsHandler(media, isbase64, media.getCompressPath());
                dataList.add(imageMap);
            } else if (media.isCut() && !media.isCompressed()) {
                /* 裁剪过,cutPath为裁剪后路径 */
                JsonObject imageMap = mediaParamsHandler(media, isbase64, media.getCutPath());
                dataList.add(imageMap);
            } else {
                /* 未裁剪未压缩，Android Q 取转换后的路径 */
                boolean isAndroidQ = SdkVersionUtils.isQ();
                JsonObject imageMap = mediaParamsHandler(media, isbase64, isAndroidQ ?
                        media.getAndroidQToPath() :
                        media.getPath());
                dataList.add(imageMap);
            }
        }
        return dataList;
    }

    /**
     * The mime, width and height come from the LocalMedia, not from the file. With Base64, a
     * quality-80 copy is first written to the app cache under the same filename, and that copy is
     * what gets encoded. The reported path is still the original imagePath.
     */
    private static JsonObject mediaParamsHandler(LocalMedia media, boolean isbase64, String imagePath) {
        Log.d("Android Q 特有Path:", imagePath);
        String[] cutStrings = imagePath.split("/");
        String fileName = cutStrings[cutStrings.length - 1];
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mime", String.valueOf(media.getMimeType()));
        jsonObject.addProperty("filename", fileName);
        if (isbase64) {
            String destPath = SiliCompressor.with(ActivityUtils.getTopActivity()).compress(imagePath, 80, new File(PathUtils.getExternalAppCachePath(), fileName));
            Bitmap bitmap = Utils.getDiskBitmap(destPath);
            byte[] bytes = ConvertUtils.bitmap2Bytes(bitmap, Bitmap.CompressFormat.JPEG, 100);
            jsonObject.addProperty("data", EncodeUtils.base64Encode2String(bytes));
            jsonObject.addProperty("size", bytes == null ? 0 : bytes.length);
        }
        jsonObject.addProperty("path", imagePath);
        jsonObject.addProperty("width", media.getWidth());
        jsonObject.addProperty("height", media.getHeight());
        return jsonObject;
    }
}
