/*
 * Loads preview images with Glide, tied to the lifecycle of the target view.
 */
package common.lib.app;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

import c.o.PreviewLoader;

/**
 * 图片预览的加载器（Glide）
 */
public class AppHandler implements PreviewLoader {

    @Override
    public void load(ImageView view, String url) {
        Glide.with(view).load(url).into(view);
    }
}
