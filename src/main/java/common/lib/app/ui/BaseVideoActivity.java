/*
 * Base activity that sets its content from getContentView, then calls initView, and ties the
 * player in videoView to its lifecycle: paused, resumed and released along with the activity.
 * Subclasses must assign videoView for these steps to take effect; while it is null they are
 * skipped.
 */
package common.lib.app.ui;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import xyz.doikki.videoplayer.player.VideoView;

/**
 * 播放器界面的基类：videoView 为播放器，getContentView() 给出内容视图，initView() 在其后做设置；播放器随界面暂停、恢复、释放
 */
public abstract class BaseVideoActivity<T extends VideoView> extends AppCompatActivity {

    public T videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentView());
        initView();
    }

    public abstract View getContentView();

    public void initView() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null) {
            videoView.resume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.release();
        }
    }

    @Override
    public void onBackPressed() {
        // The player gets the back press first; the activity handles it only when the player
        // reports it did not.
        if (videoView == null || !videoView.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
