/*
 * Resolves a picked file's Uri to a filesystem path through UriUtils.uri2File, and returns null
 * when no file can be found for it.
 */
package common.lib.app.util;

import android.content.Context;
import android.net.Uri;

import com.blankj.utilcode.util.UriUtils;

import java.io.File;

/**
 * 文件选择结果：Uri 转文件路径
 */
public class FileUriUtils {
    public static String getPath(Context context, Uri uri) {
        File file = UriUtils.uri2File(uri);
        return file == null ? null : file.getPath();
    }
}
