/*
 * Plays one video URL, taken from the intent extra "url", full screen in a VideoView built in
 * code. getContentView creates the view and opts into short-edge display cutout layout. initView
 * then attaches a StandardVideoController with completion, error, prepare, playback-control,
 * gesture and title components and starts playback. The title bar's back button finishes the
 * activity, while the system back key goes to the controller first.
 */
package com.landavio.demo.activity;

import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import xyz.doikki.videoplayer.util.PlayerUtils;

import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videocontroller.component.ErrorView;
import xyz.doikki.videocontroller.component.GestureView;
import xyz.doikki.videocontroller.component.PrepareView;
import xyz.doikki.videocontroller.component.TitleView;
import xyz.doikki.videocontroller.component.VodControlView;
import xyz.doikki.videoplayer.player.VideoView;
import com.landavio.demo.widget.CompleteView;
import com.bellelia.huliantianxia.R;

import common.lib.app.ui.BaseVideoActivity;

public class FullScreenVideoActivity  extends BaseVideoActivity<VideoView> {

    public StandardVideoController controller;

    public String videoUrl;


    @Override
    public View getContentView() {
        // initView works on the videoView created here.
        videoView = new VideoView(this);
        applyDisplayCutout();
        return videoView;
    }

    @Override
    public void initView() {
        super.initView();
        // If the intent has no "url" extra this is null, and null is passed to setUrl.
        videoUrl= getIntent().getStringExtra("url");
        videoView.startFullScreen();
        videoView.setUrl(videoUrl);
        controller = new StandardVideoController(this);
        CompleteView completeView = new CompleteView(this);
        controller.addControlComponent(completeView);
        ErrorView errorView = new ErrorView(this);
        controller.addControlComponent(errorView);
        PrepareView prepareView = new PrepareView(this);
        controller.addControlComponent(prepareView);
        VodControlView vodControlView = new VodControlView(this);
        //隐藏全屏按钮
        vodControlView.findViewById(R.id.fullscreen).setVisibility(View.GONE);

        // The cast requires total_time's layout parameters to be LinearLayout.LayoutParams; any
        // other parent layout throws ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vodControlView.findViewById(R.id.total_time).getLayoutParams();
        // 16 dp is converted to pixels for the current screen density.
        layoutParams.rightMargin =PlayerUtils.dp2px(this,16.0F);

        controller.addControlComponent(vodControlView);



        GestureView gestureView = new GestureView(this);
        controller.addControlComponent(gestureView);
        TitleView titleView = new TitleView(this);

        titleView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // An empty string leaves the title bar with no visible title.
        titleView.setTitle("");
        controller.addControlComponent(titleView);
        videoView.setVideoController(controller);
        // Forces a 16:9 display ratio whatever the source's own ratio is.
        videoView.setScreenScaleType(VideoView.SCREEN_SCALE_16_9);
        videoView.start();

    }

    public final void applyDisplayCutout() {
        // The cutout mode exists only from API 28; on older versions the window keeps its default
        // cutout handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    @Override
    public void onBackPressed() {
        // The activity closes only when controller.onBackPressed() returns false. Otherwise the press is
        // consumed by the controller. controller is null until initView has run.
        if (!controller.onBackPressed()) {
            finish();
        }
    }
}
