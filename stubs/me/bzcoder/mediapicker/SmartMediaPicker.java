// Stand-in for SmartMediaPicker (me.bzcoder.mediapicker): show() opens the camera screen for
// request code 101; its result carries the captured files as ArrayList<String> "CAMERA_PATH".
package me.bzcoder.mediapicker;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import me.bzcoder.mediapicker.config.MediaPickerEnum;

public class SmartMediaPicker {
    private final Builder config;

    private SmartMediaPicker(Builder config) {
        this.config = config;
    }

    public static Builder builder(FragmentActivity activity) {
        return new Builder(activity);
    }

    public void show() {
        Intent intent = new Intent(config.activity, CameraActivity.class);
        intent.putExtra("maxVideoLength", config.maxVideoLength);
        config.activity.startActivityForResult(intent, 101);
    }

    // The builder's own name is not known: the callers' name is kept.
    public static class Builder {
        final FragmentActivity activity;
        int maxVideoLength;

        Builder(FragmentActivity activity) {
            this.activity = activity;
        }

        public Builder withMaxVideoLength(int maxVideoLength) {
            this.maxVideoLength = maxVideoLength;
            return this;
        }

        public Builder withMediaPickerType(MediaPickerEnum type) {
            // The type is ignored, so show always opens the camera screen, while SmartMediaPicker
            // chooses its screen by this type.
            return this;
        }

        public SmartMediaPicker build() {
            return new SmartMediaPicker(this);
        }
    }
}
