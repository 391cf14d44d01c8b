package com.landavio.demo.activity.zhibo;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import app.media.core.feature.stream.LiveParams;

import b.m.a.h_2;
import b.m.a.m;

import com.bellelia.huliantianxia.R;

public class ZhiboActivity extends b.b.k.b_2 {

    /**
     * Returns without adding a fragment when the intent or its "params" extra is missing. Unlike
     * WatchActivity, this activity stays open with an empty container.
     */
    public final void showZhiboFragment() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        LiveParams params = (LiveParams) intent.getSerializableExtra("params");
        if (params == null) {
            return;
        }

        h_2 manager = I();
        Fragment player = new ZhiboFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("params", params);
        // "mode" is null when the extra is absent. ZhiboFragment starts pushing at once only when
        // it equals "PUSH", ignoring case.
        bundle.putString("mode", intent.getStringExtra("mode"));
        player.m1(bundle);
        m transaction = manager.a();
        transaction.b(R.id.container, player);
        transaction.g();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_play);

        FrameLayout frameMain = findViewById(R.id.frame_main);
        FrameLayout frameContainer = findViewById(R.id.container);
        frameMain.setBackground(null);
        frameContainer.setBackground(null);

        // This runs after setContentView, so R.id.container exists.
        showZhiboFragment();
    }
}
