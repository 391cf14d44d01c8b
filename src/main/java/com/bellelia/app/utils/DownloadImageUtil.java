/*
 * Turns an image location string into a local file Uri and passes it to a callback. Remote http(s)
 * addresses are downloaded with OkDownload on a background thread, the file is announced to the
 * media scanner, and the listener is called on the UI thread. Local "file" URIs and plain paths
 * are answered at once on the caller's thread. saveFile instead writes a Bitmap as a JPEG into the
 * downloads folder and reports that file in the same way.
 */
package com.bellelia.app.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.ViewUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class DownloadImageUtil {
    /**
     * Set by donwloadImg and read later by the background download and its callbacks, so each call
     * replaces the state of the one before.
     */
    private onListener mListener;
    private String filePath;
    private boolean timestamp;
    private boolean isGetBitmap;

    public void setListener(onListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Picks a branch by prefix. "http…" (https included) starts a background download, and the
     * result comes later on the UI thread. A string starting with "file" is parsed as a URI.
     * Anything else, such as "/sdcard/a.jpg", is wrapped with Uri.fromFile; both of these call the
     * listener right away with a null bitmap.
     */
    public void donwloadImg(String URL, boolean isGetBitmap, boolean timestamp, onListener listener) {
        this.filePath = URL;
        this.isGetBitmap = isGetBitmap;
        this.timestamp = timestamp;
        setListener(listener);
        if (URL.startsWith("http")) {
            new Thread(saveFileRunnable).start();
        } else if (URL.startsWith("file")) {
            if (mListener != null) {
                mListener.OnListener(Uri.parse(URL), null);
            }
        } else {
            if (mListener != null) {
                mListener.OnListener(Uri.fromFile(new File(URL)), null);
            }
        }
    }

    /**
     * Reads filePath when the thread runs, not when the Runnable is created.
     */
    private Runnable saveFileRunnable = new Runnable() {
        @Override
        public void run() {
            downloadFile(DownloadImageUtil.this.filePath);
        }
    };

    private void downloadFile(String URL) {
        // For example "<uuid>1700000000000.jpg". It is used only when timestamp is true; otherwise
        // the file name is null and OkDownload chooses the name.
        String imgPath = UUID.randomUUID().toString() + System.currentTimeMillis() + ".jpg";
        GetRequest<File> request = OkGo.<File>get(URL);
        // The URL is both the task tag and the listener tag. save() stores the task, and restart()
        // starts the download for this tag again.
        OkDownload.request(URL, request)
                .fileName(timestamp ? imgPath : null)
                .save()
                .register(new DownloadListener(URL) {
                    @Override
                    public void onStart(Progress progress) {
                    }

                    @Override
                    public void onProgress(Progress progress) {

                    }

                    // Failure reaches the listener as a null Uri on the UI thread.
                    @Override
                    public void onError(Progress progress) {
                        progress.exception.printStackTrace();
                        Log.d("onError: ", String.valueOf(progress));
                        if (mListener != null) {
                            ViewUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mListener.OnListener(null, null);
                                }
                            } );
                        }
                    }

                    // A media-scan broadcast is sent before the listener is called, so the gallery
                    // can index the new file. It uses the top activity, which must still exist
                    // when the callback runs.
                    @Override
                    public void onFinish(File file, Progress progress) {
                        Log.d("路径", file.getPath());
                        if (mListener != null) {
                            ViewUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                    Uri uri = Uri.fromFile(file);
                                    intent.setData(uri);
                                    ActivityUtils.getTopActivity().sendBroadcast(intent);
                                    mListener.OnListener(Uri.fromFile(file), null);
                                }
                            } );
                        }
                    }

                    @Override
                    public void onRemove(Progress progress) {
                    }
                })
                .restart();
    }

    /**
     * Writes at JPEG quality 100 under a random name in the external downloads folder. The stream
     * is closed in finally even if compress fails. If the file cannot be opened, an IOException is
     * thrown and the listener is never called.
     */
    public void saveFile(final Bitmap bm) throws IOException {
        String imgPath = UUID.randomUUID().toString() + ".jpg";
        final File myCaptureFile = new File(PathUtils.getExternalDownloadsPath() + "/" + imgPath);
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        try {
            bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
        } finally {
            bos.close();
        }
        final Uri uri = Uri.fromFile(myCaptureFile);
        if (mListener != null) {
            ViewUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mListener.OnListener(uri, bm);
                }
            } );
        }
    }


    /**
     * The Uri is null on download failure. The Bitmap is non-null only from saveFile.
     */
    public interface onListener {
        void OnListener(Uri uri, Bitmap bitmap);
    }
}
