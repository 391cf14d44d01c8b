/*
 * Shows a full-screen, transparent WebView dialog over the player and wires it into the shared
 * JsBridge; the page it loads comes from the "roomId" argument. onCreateView remembers the WebView
 * that JsBridgeTools pointed at and loads a bridge module. As the page loads, it attaches helpers,
 * registers bridge methods and injects the live status. onDestroyView points JsBridgeTools back at
 * the remembered WebView, then frees the bridge and this WebView. The static setPageScroll finds
 * the dialog by the "ChatFragment" tag, so it only reaches a dialog shown under that tag.
 */
package app.media.core.feature.stream;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.apkfuns.jsbridge.JsBridge;
import com.bellelia.app.jsmodule.JsRegisterMethodUtils;
import com.landavio.demo.JsModule.JsBridgeTools;

import common.lib.app.util.WebViewHelper;

import java.util.HashMap;

/**
 * 直播间页面：透明的 WebView 弹窗，盖在直播画面上，和主页面用同一个 JS 桥
 */
public class ChatDialogFragment extends DialogFragment {
    public WebView webView;
    // 弹窗关闭后 JsBridgeTools 回到原来的页面
    public WebView pageWebView;
    public JsBridge jsBridge;
    /**
     * When false, the touch listener swallows drag moves so the page cannot scroll, while taps
     * still reach the page.
     */
    public boolean pageScroll = true;

    public static ChatDialogFragment newInstance(String roomId, int liveStatus) {
        ChatDialogFragment fragment = new ChatDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("roomId", roomId);
        bundle.putInt("liveStatus", liveStatus);
        fragment.setArguments(bundle);
        // No frame and the default theme (0), so only the WebView shows; onStart then stretches
        // the window to the full screen.
        fragment.setStyle(STYLE_NO_FRAME, 0);
        return fragment;
    }

    public static void setPageScroll(FragmentManager manager, String flag) {
        ChatDialogFragment fragment = (ChatDialogFragment) manager.findFragmentByTag("ChatFragment");
        if (fragment != null) {
            // parseBoolean gives true only for "true" in any letter case; null or any other text
            // turns scrolling off.
            fragment.pageScroll = Boolean.parseBoolean(flag);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart, when the dialog window exists, so the dialog covers the whole
        // screen instead of wrapping its content.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pageWebView = JsBridgeTools.mWebView;
        jsBridge = JsBridge.loadModule();
        webView = new WebView(getActivity());
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setOnTouchListener((v, event) -> !pageScroll && event.getAction() == MotionEvent.ACTION_MOVE);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                // Prompt messages the bridge recognises are answered by it; everything else falls
                // back to the normal prompt handling.
                return jsBridge.callJsPrompt(message, result) || super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Setup waits until loading passes 25 percent and then runs on each later progress
                // report.
                if (newProgress > 25) {
                    WebViewHelper.attach(getActivity(), view);
                    JsRegisterMethodUtils.registerKuang(jsBridge, view);
                    HashMap<String, Object> map = new HashMap<>();
                    // The page reads the status under the name "liveCurrentStatus";
                    // WatchPlayerFragment passes 0 here.
                    map.put("liveCurrentStatus", getArguments().getInt("liveStatus"));
                    JsBridgeTools.injectPropertyToWebView(map);
                    JsBridgeTools.isReady();
                }
            }
        });
        webView.loadUrl(getArguments().getString("roomId"));
        return webView;
    }

    @Override
    public void onDestroyView() {
        // Restored first, so JsBridgeTools again refers to the WebView it held when this dialog
        // was created, not the one destroyed below.
        JsBridgeTools.mWebView = pageWebView;
        jsBridge.release();
        webView.destroy();
        super.onDestroyView();
    }
}
