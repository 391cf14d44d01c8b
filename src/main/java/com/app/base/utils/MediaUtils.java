/*
 * Reads the whole file into memory and returns its Base64 text.
 */
package com.app.base.utils;

import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.FileIOUtils;

/**
 * 文件内容转 Base64
 */
public class MediaUtils {
    public static String encodeBase64(String path) {
        return EncodeUtils.base64Encode2String(FileIOUtils.readFile2BytesByStream(path));
    }
}
