/*
 * Shares text or images through the Android system chooser and reports results through one static
 * listener. share reads type, text, title, link and images from the map and routes to a text
 * share, a single-image share or a multi-image share. Images are first fetched through
 * DownloadImageUtil. Each chooser that starts reports success after a two-second delay. Because
 * the listener is static, all callers share it and the last setListener wins.
 */
package com.bellelia.app.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ActivityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 系统默认分享
 */

public class SystemShareUtil {
    private static onListener mListener;

    public static void setListener(onListener listener) {
        mListener = listener;
    }

    public static void share(Map readableMap) {
        // type must be present and is lower-cased, so matching ignores case. text, title and link
        // default to empty strings, and images to an empty list, when missing or null.
        String type = readableMap.get("type").toString().toLowerCase();
        String text = "";
        if (readableMap.containsKey("text") && readableMap.get("text") != null) {
            text = readableMap.get("text").toString();
        }
        String title = "";
        if (readableMap.containsKey("title") && readableMap.get("title") != null) {
            title = readableMap.get("title").toString();
        }
        String link = "";
        if (readableMap.containsKey("link") && readableMap.get("link") != null) {
            link = readableMap.get("link").toString();
        }
        List<String> images;
        if (readableMap.containsKey("images") && readableMap.get("images") != null) {
            images = (List<String>) readableMap.get("images");
        } else {
            images = new ArrayList<>();
        }
        // Both "text" and any unknown type share text and link joined by a newline, e.g. "Hi" and
        // L give "Hi\nL". "image" with no images does nothing and reports nothing.
        if (type.equals("text")) {
            shareText(text + "\n" + link, title);
        } else if (type.equals("images")) {
            shareImages(images, title);
        } else if (type.equals("image")) {
            if (images.size() > 0) {
                shareSingleImage(images.get(0), title);
            }
        } else {
            shareText(text + "\n" + link, title);
        }
    }


    /**
     * 分享文本
     */
    private static void shareText(String text, String title) {
        Intent shareIntent = new Intent();
        shareIntent.setType("text/plain");
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        // The title becomes the chooser's heading.
        shareIntent = Intent.createChooser(shareIntent, title);
        ActivityUtils.getTopActivity().startActivity(shareIntent);
        // Success is reported once the chooser starts, not when the user finishes sharing.
        callSuccess();
    }

    private static void callSuccess() {
        if (mListener != null) {
            final HashMap<Object, Object> map = new HashMap<>();
            map.put("msg", "分享成功");
            // The Handler is bound to the calling thread's looper and posts the success map two
            // seconds later. mListener is read when the delay ends, so a listener set in between
            // receives it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListener.OnListener(map);
                }
            }, 2000);
        }

    }


    /**
     * 分享单张图片
     */
    private static void shareSingleImage(String filePath, String title) {
        // A null Uri from the download callback is treated as a bad file path.
        DownloadImageUtil dwonloadImageUtil = new DownloadImageUtil();
        dwonloadImageUtil.donwloadImg(filePath, false, false, new DownloadImageUtil.onListener() {
            @Override
            public void OnListener(Uri uri, Bitmap bitmap) {
                // A failed download triggers the error callback; a share reports success as the
                // text share does.
                if (uri == null) {
                    if (mListener != null) {
                        HashMap<Object, Object> map = new HashMap<>();
                        map.put("msg", "分享失败,文件地址有误");
                        mListener.OnListener(map);
                    }
                    return;
                }
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.setType("image/*");
                shareIntent = Intent.createChooser(shareIntent, title);
                ActivityUtils.getTopActivity().startActivity(shareIntent);
                callSuccess();
            }
        });
    }

    /**
     * 分享多张图片，全部下载完成后再调起系统分享
     */
    private static void shareImages(final List<String> filePaths, final String title) {
        Log.d("看看  ", filePaths.toString());
        if (filePaths == null && mListener != null) {
            HashMap<Object, Object> map = new HashMap<>();
            map.put("msg", "分享失败,文件地址有误");
            mListener.OnListener(map);
            return;
        }
        // Each finished download posts a snapshot of the collected Uris. The chooser opens only
        // when a snapshot's size equals the number of paths, so it opens once, after the last
        // download. A failed download never adds its Uri, so then the count is never reached and
        // only failure messages are sent.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                ArrayList imageList = (ArrayList) msg.obj;
                if (imageList.size() == filePaths.size()) {
                    shareToSystemImages(imageList, title);
                }
            }
        };

        // Shared by every download callback, so it holds Uris in the order the downloads finish.
        final ArrayList imageList = new ArrayList();
        for (int i = 0; i < filePaths.size(); i++) {
            String picPath = filePaths.get(i);
            DownloadImageUtil dwonloadImageUtil = new DownloadImageUtil();
            dwonloadImageUtil.donwloadImg(picPath, false, false, new DownloadImageUtil.onListener() {
                @Override
                public void OnListener(Uri uri, Bitmap bitmap) {
                    // Each failed download sends its own failure message, so several failures give
                    // several callbacks.
                    if (uri == null) {
                        if (mListener != null) {
                            HashMap<Object, Object> map = new HashMap<>();
                            map.put("msg", "分享失败,文件地址有误");
                            mListener.OnListener(map);
                        }
                        return;
                    }
                    imageList.add(uri);

                    Message message = new Message();
                    // Each message carries a copy of the list as it was sent, so only the message
                    // of the last download holds every image.
                    message.obj = new ArrayList(imageList);
                    handler.sendMessage(message);
                }
            });
        }


    }

    private static void shareToSystemImages(ArrayList<Uri> imageList, String title) {
        // ACTION_SEND_MULTIPLE replaces the constructor's action, so all Uris go under
        // EXTRA_STREAM as one list.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageList);
        shareIntent.setType("image/*");
        shareIntent = Intent.createChooser(shareIntent, title);
        ActivityUtils.getTopActivity().startActivity(shareIntent);
        callSuccess();
    }


    public interface onListener {
        /**
         * The map's msg holds either the success text or the failure text.
         */
        void OnListener(Map map);
    }
}
