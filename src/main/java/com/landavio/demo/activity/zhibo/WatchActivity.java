package com.landavio.demo.activity.zhibo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.media.core.feature.stream.LiveParams;
import app.media.core.feature.stream.WatchPlayerFragment;

import b.m.a.h_2;
import b.m.a.m;

import c.b.a.a.u;

import com.bellelia.huliantianxia.R;

public class WatchActivity extends b.b.k.b_2 {

    public final void showPlayer(LiveParams params) {
        h_2 manager = I();
        WatchPlayerFragment player = new WatchPlayerFragment();
        Bundle bundle = new Bundle();
        // The key "params" matches the intent extra read in onCreate.
        bundle.putSerializable("params", params);
        player.m1(bundle);
        m transaction = manager.a();
        transaction.b(R.id.player_container, player);
        transaction.g();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The activity finishes and returns before setContentView when the intent or its "params"
        // extra is missing, so no layout or player is created.
        if (intent == null || intent.getSerializableExtra("params") == null) {
            u.l("参数不正确，观看直播失败");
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
        // hierarchy.
        showPlayer(params);

    }
}
