/*
 * Hosts the broadcaster screen. onCreate inflates the video-play layout, clears two frame
 * backgrounds and, on a fresh start only, calls showZhiboFragment. That method copies the intent's
 * serialized "params" and its "mode" string into the arguments of a new ZhiboFragment placed in
 * R.id.container.
 */
package com.landavio.demo.activity.zhibo;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import app.media.core.feature.stream.LiveParams;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bellelia.huliantianxia.R;

public class ZhiboActivity extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Returns with no fragment and no message when the intent or its params extra is missing,
     * which leaves the container empty. A missing mode extra is passed on as null, and
     * ZhiboFragment then starts pushing only when mode equals PUSH, ignoring case.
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

        FragmentManager manager = getSupportFragmentManager();
        Fragment player = new ZhiboFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("params", params);
        bundle.putString("mode", intent.getStringExtra("mode"));
        player.setArguments(bundle);
        FragmentTransaction transaction = manager.beginTransaction();
        // This is add, not replace, so a second call would stack another broadcaster fragment over
        // the first.
        transaction.add(R.id.container, player);
        transaction.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_play);

        FrameLayout frameMain = findViewById(R.id.frame_main);
        FrameLayout frameContainer = findViewById(R.id.container);
        frameMain.setBackground(null);
        frameContainer.setBackground(null);

        // This runs after setContentView, so R.id.container exists. A recreated activity gets its
        // fragment back from the fragment manager.
        if (savedInstanceState == null) {
            showZhiboFragment();
        }
    }
}
