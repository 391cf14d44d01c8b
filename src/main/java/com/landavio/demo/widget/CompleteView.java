/*
 * Replay overlay for a video player controller. It receives its ControlWrapper through attach and
 * shows itself only in the playback-completed state. Its replay button asks the controller to
 * replay, and its exit button finishes the host activity when the player is full screen.
 * Player-state callbacks show the exit button in full screen, hide it in normal mode and, on
 * screens with a cutout, move its left margin by the cutout height in landscape.
 */
package com.landavio.demo.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.util.PlayerUtils;

import com.bellelia.huliantianxia.R;

/**
 * 播放完成界面
 */
public class CompleteView extends FrameLayout implements IControlComponent {

    public ControlWrapper controller;
    /**
     * Exit button, whose visibility onPlayStateChanged and onPlayerStateChanged keep in step with
     * full-screen mode.
     */
    public ImageView fullscreenButton;

    /**
     * Overlay shown only while the controller reports play state 5 and hidden for every other
     * state. A controller must arrive through attach before any click or state callback, because the
     * listeners call it without a null check.
     */
    public CompleteView(Context context) {
        super(context);
        // The view starts hidden. Only onPlayStateChanged(5) reveals it.
        setVisibility(GONE);
        LayoutInflater.from(getContext()).inflate(R.layout.dkplayer_layout_complete_view, this, true);
        findViewById(R.id.iv_replay).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.replay(true);
            }
        });
        fullscreenButton = findViewById(R.id.stop_fullscreen);
        fullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host activity is finished only when controller.isFullScreen() is true, the same check
                // that sets this button's visibility in onPlayStateChanged(5).
                if (controller.isFullScreen()) {
                    PlayerUtils.scanForActivity(getContext()).finish();
                }
            }
        });

        // A clickable view consumes the touches it receives, so taps on the overlay do not fall
        // through to the player views below.
        setClickable(true);
    }

    /**
     * Same setup as the single-argument constructor; this form is the one XML inflation calls.
     */
    public CompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        LayoutInflater.from(getContext()).inflate(R.layout.dkplayer_layout_complete_view, this, true);
        findViewById(R.id.iv_replay).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.replay(true);
            }
        });
        fullscreenButton = findViewById(R.id.stop_fullscreen);
        fullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controller.isFullScreen()) {
                    PlayerUtils.scanForActivity(getContext()).finish();
                }
            }
        });

        setClickable(true);
    }

    /**
     * Same setup again, with a default style attribute passed to FrameLayout.
     */
    public CompleteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(GONE);
        LayoutInflater.from(getContext()).inflate(R.layout.dkplayer_layout_complete_view, this, true);
        findViewById(R.id.iv_replay).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.replay(true);
            }
        });
        fullscreenButton = findViewById(R.id.stop_fullscreen);
        fullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controller.isFullScreen()) {
                    PlayerUtils.scanForActivity(getContext()).finish();
                }
            }
        });
        setClickable(true);
    }

    @Override
    public void attach(ControlWrapper controller) {
        // Stores the controller that both click listeners and both state callbacks dereference.
        this.controller = controller;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * This overlay ignores visibility, progress and lock changes; only play and player state
     * affect it.
     */
    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {

    }

    @Override
    public void onPlayStateChanged(int playState) {
        // On completion the exit button is rechecked against the controller, since the mode may
        // have changed while the overlay was hidden. bringToFront moves the overlay to the end of
        // its parent's children so it draws above sibling components.
        if (playState == VideoView.STATE_PLAYBACK_COMPLETED) {
            setVisibility(VISIBLE);
            fullscreenButton.setVisibility(controller.isFullScreen() ? VISIBLE : GONE);
            bringToFront();
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        // Full screen and normal toggle the button. Any other state leaves its visibility as it was.
        if (playerState == VideoView.PLAYER_FULL_SCREEN) {
            fullscreenButton.setVisibility(VISIBLE);
        } else if (playerState == VideoView.PLAYER_NORMAL) {
            fullscreenButton.setVisibility(GONE);
        }
        Activity activity = PlayerUtils.scanForActivity(getContext());
        // Margins change only when an activity is found and controller.hasCutout() is true. Orientations
        // other than the three below leave the margins unchanged.
        if (activity != null && controller.hasCutout()) {
            //此处是解决刘海屏全屏的时候需要加上这个
            int orientation = activity.getRequestedOrientation();
            // For example, with cutoutHeight 80 in landscape the button gets a left margin of 80.
            // Portrait and reverse landscape reset that margin to 0.
            int cutoutHeight = controller.getCutoutHeight();
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                LayoutParams params = (LayoutParams) fullscreenButton.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
            } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                LayoutParams params = (LayoutParams) fullscreenButton.getLayoutParams();
                params.setMargins(cutoutHeight, 0, 0, 0);
            } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                LayoutParams params = (LayoutParams) fullscreenButton.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
            }
        }
    }

    @Override
    public void setProgress(int first, int second) {

    }

    @Override
    public void onLockStateChanged(boolean isLocked) {

    }
}
