/*
 * Builds a content URI for the file through KuangFileProvider and asks the system to show it in a
 * matching viewer, falling back to a toast when there is none.
 */
package com.app.base.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.blankj.utilcode.util.ToastUtils;
import com.landavio.demo.KuangFileProvider;

import java.io.File;

/**
 * 用能查看该类型的应用打开文件
 */
public class FileOpener {

    public static void openFile(Context context, String path) {
        File file = new File(path);
        // The authority is the package name plus ".fileprovider" and must match the provider
        // declared for this app.
        Uri uri = KuangFileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString()).toLowerCase();
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mime == null ? "*/*" : mime);
        // Lets the chosen app read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShort("没有可以打开此文件的应用");
        }
    }
}
