/*
 * Plays the stream URL from the "params" LiveParams argument in a VideoView and, one main-thread
 * pass later, shows ChatDialogFragment over it with the control URL. Player state changes are sent
 * to the page's player listener. LiveEvents posted on EventBus arrive on the main thread and
 * close, pause, resume or switch the player, or turn page scrolling on and off. Registration with
 * EventBus in onViewCreated is paired with unregistration in onDestroyView.
 */
package app.media.core.feature.stream;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.app.base.event.LiveEvent;
import com.app.base.utils.LiveEventUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import xyz.doikki.videoplayer.player.VideoView;

/**
 * 观看直播：播放 LiveParams.streamUrl，直播间页面盖在上面
 */
public class WatchPlayerFragment extends Fragment {
    public VideoView videoView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        videoView = new VideoView(getActivity());
        return videoView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        LiveParams params = (LiveParams) getArguments().getSerializable("params");
        videoView.setOnStateChangeListener(new VideoView.SimpleOnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                // The numeric play state goes to the page as a string; with no listener registered
                // it is dropped.
                LiveEventUtils.answer(LiveEventUtils.playerEventMap, true, String.valueOf(playState));
            }
        });
        videoView.setUrl(params.streamUrl);
        videoView.start();
        // Posted so the child dialog is shown after view creation has finished; the "ChatFragment"
        // tag is what setPageScroll looks up.
        view.post(() -> ChatDialogFragment.newInstance(params.controlUrl, 0).show(getChildFragmentManager(), "ChatFragment"));
    }

    @Override
    public void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        videoView.resume();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        videoView.release();
        super.onDestroyView();
    }

    /**
     * 页面发来的拉流事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLiveEvent(LiveEvent event) {
        switch (event.type) {
            case LiveEvent.CLOSE_PLAYER:
                getActivity().finish();
                break;
            case LiveEvent.PAUSE_PLAY:
                videoView.pause();
                break;
            case LiveEvent.RESUME_PLAY:
                videoView.resume();
                break;
            case LiveEvent.SWITCH_PLAYER_URL:
                // The old stream is released before the new URL is set, so playback starts again
                // from a fresh player state.
                videoView.release();
                videoView.setUrl(event.value);
                videoView.start();
                break;
            case LiveEvent.PLAYER_PAGE_SCROLL:
                // value is expected as "true" or "false"; anything else turns scrolling off.
                ChatDialogFragment.setPageScroll(getChildFragmentManager(), event.value);
                break;
            default:
                break;
        }
    }
}
