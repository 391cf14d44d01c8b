/*
 * Drives a camera live push with Tencent's TXLivePusher. onViewCreated registers with EventBus,
 * finds the views, reads LiveParams from the arguments (finishing the activity if absent) and sets
 * the SDK licence when one is given. It then builds the pusher, wires the buttons, starts the
 * camera preview, posts a chat dialog and starts pushing at once in PUSH mode. Later start, stop,
 * pause, resume, camera and beauty changes come from the button, lifecycle callbacks or LiveEvent
 * messages, and outcomes are reported through LivePushNotifier. The pusher, cloudView, pushUrl and
 * liveStatus fields are the state all these paths share.
 */
package com.landavio.demo.activity.zhibo;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import app.media.core.feature.stream.ChatDialogFragment;
import app.media.core.feature.stream.LiveParams;
import app.media.core.util.LivePushNotifier;
import com.app.base.event.LiveEvent;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.StringUtils;
import common.lib.app.util.AppConfig;

import com.landavio.demo.JsModule.JsBridgeTools;
import com.bellelia.huliantianxia.R;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLiveBase;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ZhiboFragment extends Fragment implements ITXLivePushListener {

    /**
     * roomId comes from params.controlUrl and is handed to the chat dialog. pushUrl starts as
     * params.streamUrl and is overwritten by each START_PUSH event value.
     */
    public String roomId;
    public String pushUrl;

    //直播界面
    public TXCloudVideoView cloudView;
    // 推流
    public TXLivePusher pusher;
    /**
     * Built once in initPusher, where only touch focus is turned off before it is applied.
     */
    public TXLivePushConfig pushConfig;
    public FrameLayout cloudContainer;

    // UI
    public ImageView startButton;
    public ImageView closeButton;
    public ImageView switchButton;

    // status
    public int liveStatus;
    /**
     * Looked up by the same id as cloudView and used only to post the chat dialog's creation to
     * the view's message queue.
     */
    public View pusherView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing is skipped until onViewCreated has set both cloudView and pusher.
        pausePusher();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumePusher();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stopLive runs before unregistering. If onViewCreated returned early on missing
        // arguments, pusher is still null, so this reports a stop failure.
        stopLive();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 推流事件回调
     */
    @Override
    public void onPushEvent(int i, Bundle bundle) {
    }

    @Override
    public void onNetStatus(Bundle bundle) {
    }

    /**
     * ---------------- 直播的处理逻辑 ---------------------
     */
    public final void initPusher() {
        // The pusher is created with the top activity from ActivityUtils, not this fragment's
        // context. It must exist before startPreview, startLive and the LiveEvent handler, each of
        // which does nothing while pusher is null.
        pushConfig = new TXLivePushConfig();

        // 初始化推流器
        pusher = new TXLivePusher(ActivityUtils.getTopActivity());
        pusher.setZoom(1);
        //关闭手动对焦
        pushConfig.setTouchFocus(false);

        // 配置推流器
        pusher.setConfig(pushConfig);

    }

    /**
     * 页面状态切换事件
     */
    public final void pausePusher() {
        if (cloudView != null && pusher != null) {
            pusher.pausePusher();
            // The status is reported only when a pause was actually sent to the pusher.
            LivePushNotifier.notifyPushStatus("99901");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 注册事件
        EventBus.getDefault().register(this);

        // UI 控件
        cloudView = view.findViewById(R.id.pusher_tx_cloud_view);
        cloudContainer = view.findViewById(R.id.pusher_tx_cloud_view);
        startButton = view.findViewById(com.apkfuns.jsbridge.R.id.start);
        switchButton = view.findViewById(R.id.iv_switch);
        closeButton = view.findViewById(R.id.live_close);

        // A missing bundle and missing params show the same toast with different bracketed
        // suffixes, [1] and [0]. Either case finishes the activity and returns before initPusher,
        // so later lifecycle calls find pusher null while the EventBus registration above stays in
        // place.
        Bundle bundle = getArguments();
        if (bundle == null) {
            com.blankj.utilcode.util.ToastUtils.showShort("参数不正确，请检查后重新发起直播" + "[1]");
            getActivity().finish();
            return;
        }

        LiveParams params = (LiveParams) bundle.getSerializable("params");
        if (params == null) {
            com.blankj.utilcode.util.ToastUtils.showShort("参数不正确，请检查后重新发起直播" + "[0]");
            getActivity().finish();
            return;
        }

        // 基础参数
        roomId = params.controlUrl;
        pushUrl = params.streamUrl;

        // setLicence is called only when both the key and the URL are non-empty.
        if (!StringUtils.isEmpty(params.licenseKey) && !StringUtils.isEmpty(params.licenseUrl)) {
            TXLiveBase.getInstance().setLicence(ActivityUtils.getTopActivity(), params.licenseUrl, params.licenseKey);
        }

        // 设置直播参数
        initPusher();

        // bindControls needs the buttons found above. startPreview needs initPusher to have run,
        // or it shows the container without starting the camera.
        bindControls();

        startPreview();

        //初始化聊天室UI
        pusherView = view.findViewById(R.id.pusher_tx_cloud_view);
        // liveStatus is read when the runnable runs, after the synchronous startLive below. In
        // PUSH mode the dialog therefore gets 1 or 5; otherwise it gets the default 0.
        pusherView.post(new Runnable() {
            @Override
            public void run() {
                ChatDialogFragment
                        .newInstance(roomId, liveStatus)
                        .show(getChildFragmentManager(), "ChatFragment");
            }
        });
        // Each tap calls startLive, which calls startPusher again with the current pushUrl and
        // sets a fresh push listener.
        view.findViewById(com.apkfuns.jsbridge.R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLive();
            }
        });

        // Any other mode, including null, keeps the preview running without pushing until the
        // button is tapped or a START_PUSH event arrives.
        if ("PUSH".equalsIgnoreCase(bundle.getString("mode"))) {
            startLive();
        }

    }


    /**
     * Close finishes the host activity, which destroys this fragment and so runs stopLive. Switch
     * flips the camera only once the pusher exists.
     */
    public final void bindControls() {

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCamera();
            }
        });

    }

    /**
     * Uses the same guard as pausePusher but sends no status notification.
     */
    public void resumePusher() {
        if (cloudView != null && pusher != null) {
            pusher.resumePusher();
        }
    }

    /**
     * liveStatus becomes 5 when startPusher returns a negative code, and 1 for any other return.
     */
    public void startLive() {

        if (pusher == null) {
            return;
        }
        // The map is filled and sent to the web view only on failure, as liveCurrentStatus 5.
        HashMap<String, Object> map = new HashMap<>();
        int ret = pusher.startPusher(pushUrl);
        if (AppConfig.isDebug())
            Log.e("~~~~~~", "startLive ret = " + ret);

        if (ret < 0) {
            liveStatus = 5;
            // 推流失败
            map.put("liveCurrentStatus", 5);
            JsBridgeTools.injectPropertyToWebView(map);
            LivePushNotifier.notifyStartFailed("fail");
        } else {
            liveStatus = 1;
            // 推流成功
            startButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
            switchButton.setVisibility(View.GONE);
            cloudView.setKeepScreenOn(true);
            LivePushNotifier.notifyStartSucceeded("success");
        }

        // The listener is replaced on every startLive call and forwards each push event code as a
        // string. The fragment's own onPushEvent and onNetStatus are never passed to
        // setPushListener here.
        pusher.setPushListener(new ITXLivePushListener() {
            @Override
            public void onPushEvent(int status, Bundle bundle) {

                Log.e("@@@@@", "pushListener status = " + status);
                LivePushNotifier.notifyPushStatus(String.valueOf(status));
            }

            @Override
            public void onNetStatus(Bundle bundle) {
            }
        });


    }

    public final void startPreview() {
        // cloudContainer must already be set, which holds because onViewCreated calls this only
        // after finding the views.
        cloudContainer.setVisibility(View.VISIBLE);
        if (pusher != null) {
            pusher.startCameraPreview(cloudView);
        }
    }

    /**
     * 结束推流并关闭摄像头预览
     */
    public final void stopLive() {

        // Reached from both onDestroy and STOP_PUSH, so a STOP_PUSH followed by closing the page
        // runs the stop calls twice and reports success twice.
        if (cloudView == null || pusher == null) {
            LivePushNotifier.notifyStopFailed("fail");
            return;
        }

        cloudView.setKeepScreenOn(false);
        pusher.stopPusher();
        pusher.stopCameraPreview(true);
        LivePushNotifier.notifyStopSucceeded("success");

    }


    public final void switchCamera() {
        if (pusher != null) {
            pusher.switchCamera();
        }
    }

    /**
     * 页面发来的推流事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLiveEvent(LiveEvent event) {
        // Every event is ignored until initPusher has run. Values arrive as strings parsed per
        // case. A non-numeric value for a level or quality event throws NumberFormatException on
        // the main thread. A MIRROR value other than "true" (ignoring case) sets mirroring off.
        // START_PUSH stores its value in pushUrl, so a later button tap reuses that URL.
        if (pusher == null) {
            return;
        }
        switch (event.type) {
            case LiveEvent.START_PUSH:
                pushUrl = event.value;
                startLive();
                break;
            case LiveEvent.STOP_PUSH:
                stopLive();
                break;
            case LiveEvent.PAUSE_PUSH:
                pausePusher();
                break;
            case LiveEvent.RESUME_PUSH:
                resumePusher();
                break;
            case LiveEvent.SWITCH_CAMERA:
                switchCamera();
                break;
            case LiveEvent.MIRROR:
                pusher.setMirror(Boolean.parseBoolean(event.value));
                break;
            case LiveEvent.BEAUTY_STYLE:
                pusher.getBeautyManager().setBeautyStyle(Integer.parseInt(event.value));
                break;
            case LiveEvent.BEAUTY_LEVEL:
                pusher.getBeautyManager().setBeautyLevel(Integer.parseInt(event.value));
                break;
            case LiveEvent.WHITENESS_LEVEL:
                pusher.getBeautyManager().setWhitenessLevel(Integer.parseInt(event.value));
                break;
            case LiveEvent.RUDDY_LEVEL:
                pusher.getBeautyManager().setRuddyLevel(Integer.parseInt(event.value));
                break;
            case LiveEvent.FACE_SLIM_LEVEL:
                pusher.getBeautyManager().setFaceSlimLevel(Integer.parseInt(event.value));
                break;
            case LiveEvent.QUALITY:
                pusher.setVideoQuality(Integer.parseInt(event.value), false, false);
                break;
            case LiveEvent.PUSH_PAGE_SCROLL:
                ChatDialogFragment.setPageScroll(getChildFragmentManager(), event.value);
                break;
            case LiveEvent.CLOSE_PUSH_CONTAINER:
                getActivity().finish();
                break;
            default:
                break;
        }
    }


}
