// Stand-in for the Tencent live SDK's pusher (com.tencent.rtmp.TXLivePusher). There is no camera
// here: the preview is only bound to its view. A push needs the licence, which the licence server
// always refuses (TXLiveBase), so startPusher returns -5 as the SDK does for a licence failure.
package com.tencent.rtmp;

import android.content.Context;

import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePusher {
    public TXLivePushConfig config;
    public ITXLivePushListener listener;
    public TXCloudVideoView previewView;
    public final TXBeautyManager beautyManager = new TXBeautyManager();
    public boolean frontCamera = true, mirror, paused;
    public int zoom, quality;

    public TXLivePusher(Context context) {
    }

    public void setConfig(TXLivePushConfig config) {
        this.config = config;
    }

    public void setPushListener(ITXLivePushListener listener) {
        this.listener = listener;
    }

    public boolean setZoom(int zoom) {
        this.zoom = zoom;
        return true;
    }

    public void startCameraPreview(TXCloudVideoView view) {
        previewView = view;
    }

    public void stopCameraPreview(boolean clearLastFrame) {
        previewView = null;
    }

    public int startPusher(String url) {
        // the licence was refused (TXLiveBase): the SDK's licence failure
        return -5;
    }

    public void stopPusher() {
    }

    public void pausePusher() {
        paused = true;
    }

    public void resumePusher() {
        paused = false;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public boolean setMirror(boolean mirror) {
        this.mirror = mirror;
        return true;
    }

    public void setVideoQuality(int quality, boolean adjustBitrate, boolean adjustResolution) {
        this.quality = quality;
    }

    public TXBeautyManager getBeautyManager() {
        return beautyManager;
    }
}
