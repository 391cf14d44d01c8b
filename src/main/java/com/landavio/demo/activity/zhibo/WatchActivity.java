/*
 * Opens a live-stream viewing screen. onCreate reads a serialized LiveParams from the launching
 * intent under "params"; if the object is absent, it shows a short toast and finishes. Otherwise
 * it inflates the layout, clears two frame backgrounds and, on a fresh start, calls showPlayer.
 * showPlayer puts the same object into a new WatchPlayerFragment's arguments under the same key.
 */
package com.landavio.demo.activity.zhibo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.media.core.feature.stream.LiveParams;
import app.media.core.feature.stream.WatchPlayerFragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.ToastUtils;

import com.bellelia.huliantianxia.R;

public class WatchActivity extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Uses add rather than replace, so each call stacks another player fragment in
     * R.id.player_container. The container must already be inflated, so this may only run after
     * setContentView.
     */
    public final void showPlayer(LiveParams params) {
        FragmentManager manager = getSupportFragmentManager();
        WatchPlayerFragment player = new WatchPlayerFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("params", params);
        player.setArguments(bundle);
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.player_container, player);
        transaction.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Both a null intent and a missing extra take this path. Returning right after finish
        // skips setContentView and the cast below, so nothing later runs with a null params.
        if (intent == null || intent.getSerializableExtra("params") == null) {
            ToastUtils.showShort("参数不正确，观看直播失败");
            this.finish();
            return;
        }

        LiveParams params = (LiveParams) intent.getSerializableExtra("params");

        setContentView(R.layout.activity_watch_play);
        View frameMain = findViewById(R.id.frame_main);
        frameMain.setBackground(null);

        View frameContainer = findViewById(R.id.player_container);
        frameContainer.setBackground(null);

        // This runs after setContentView, so R.id.player_container already exists in the view
        // hierarchy. A recreated activity gets its player back from the fragment manager.
        if (savedInstanceState == null) {
            showPlayer(params);
        }

    }
}
