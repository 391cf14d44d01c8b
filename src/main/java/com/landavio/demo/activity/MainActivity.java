/*
 * Hosts the app's WebView screen. onCreate reads the start address from the "url" extra. initViews
 * then binds the views, loads either the cached homePage address or that start address, and sets
 * up WebView clients that hook jsBridge into the page once loading passes 25 percent. Results from
 * payment, the file chooser, the album, the camera, startScan and the recorder listener all return
 * through the static callback fields; any caller can replace these with the setters, so only the
 * most recently set callback of each kind receives them. Static views and currentActivity are
 * shared by all instances and are re-pointed in onResume.
 */
package com.landavio.demo.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import c.a.a.b.d.c_2;
import com.luck.picture.lib.PictureSelector;
import com.skl.permissionlib.PermissionUtil;
import com.skl.permissionlib.PermissionsInterface;
import c.x.a.a.b.c.e_2;

import com.apkfuns.jsbridge.JsBridge;
import com.blankj.utilcode.util.SPUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.landavio.demo.JsModule.JsBridgeTools;
import com.landavio.demo.widget.ScrollMenu;
import com.luck.picture.lib.entity.LocalMedia;
import com.pingplusplus.android.Pingpp;
import com.bellelia.huliantianxia.R;
import com.tencent.bugly.crashreport.CrashReport;

import common.lib.app.AppHandler;
import com.bellelia.app.jsmodule.JsRegisterMethodUtils;
import common.lib.app.ui.LayoutHelper;
import common.lib.app.util.AppConfig;
import common.lib.app.util.FileUriUtils;
import common.lib.app.util.WebViewHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 浏览器主界面
 */

public class MainActivity extends AppCompatActivity {
    //web视图
    public WebView webView;
    //相机回调
    public static CameraCallback cameraCallback;
    //结果回调
    public static StringCallback stringCallback;
    //相册回调
    public static AlbumCallback albumCallback;

    /**
     * Set in onCreate and again in onResume, so static helpers such as startScan act on the most
     * recently shown instance.
     */
    public static Activity currentActivity;
    public TextView titleView;
    /**
     * Static so startScan can reach it; bindViews re-points it at this instance's layout, and its
     * R.drawable.loading background stays until a finished page or the 3000 ms timer in
     * showWebViewDelayed clears it.
     */
    public static RelativeLayout rootLayout;
    public ImageView backButton;
    public ImageView closeButton;
    //js交互模块
    public JsBridge jsBridge;
    //加载页面的动画
    public ImageView loadingView;
    //当前页面加载的进度
    public int progress = 0;
    //顶部工具条
    public Toolbar toolbar;
    //启动页面的地址
    public String startUrl = "";
    //主页按钮
    public static ImageView homeButton;
    //侧边菜单
    public static ScrollMenu scrollMenu;
    //页面标题
    public String pageTitle = "";
    //网络异常布局
    public LinearLayout netErrorLayout;
    //重新加载按钮
    public Button reloadButton;
    //上次按返回键的时间戳
    public Long lastBackTime = 0L;

    /**
     * Hands currentActivity and rootLayout to c.a.a.a_2.d.a().c with a c_2 listener, which logs
     * the string from result.a() and forwards it to stringCallback, doing nothing more when no
     * callback is set; both arguments are static fields that stay null until an instance has run
     * onCreate.
     */
    public static void  startScan(){
        c.a.a.a_2.d.a().c(currentActivity, rootLayout, new c_2() {
            // 扫码回调
            @Override
            public void a(c.a.a.b.a_2 result) {
                Log.d("看看", result.a());
                    if(stringCallback != null){
                        stringCallback.onResult(result.a());
                    }
            }
        });
    }

    /**
     * Replaces the single shared camera receiver; a later call from any caller overwrites it, and
     * onActivityResult delivers only to the one set at that moment.
     */
    public static void setCameraCallback(CameraCallback callback) {
        cameraCallback = callback;
    }

    public static void setAlbumCallback(AlbumCallback callback) {
        albumCallback = callback;
    }

    /**
     * stringCallback is shared by payment results, file chooser paths, startScan output and
     * recorder status strings, so whoever set it last receives every one of them.
     */
    public static void setStringCallback(StringCallback callback) {
        stringCallback = callback;
    }

    public interface StringCallback {
        void onResult(String path);
    }

    public interface CameraCallback {
        /**
         * onActivityResult always passes null for extraData, and photoList is null when the camera
         * result carried no Intent.
         */
        void onResult(Map extraData, List<String> photoList);
    }

    public interface AlbumCallback {
        /**
         * extraData is always null from onActivityResult; the list is whatever
         * PictureSelector.obtainMultipleResult returned.
         */
        void onResult(Map extraData, List<LocalMedia> localMediaList);
    }

    /**
     * Shows the error layout instead of reloading when AppConfig reports the network type as the
     * text no wrapped in double quotes; the comparison includes the quotes, so the value's string
     * form must carry them to match. Otherwise it hides the error layout and reloads the current
     * page, which is also what the reload button triggers.
     */
    public final void refreshPage () {
        if(AppConfig.getNetworkInfo().get("type").toString().equals("\"no\"")) {
            netErrorLayout.setVisibility(View.VISIBLE);
        } else {
            netErrorLayout.setVisibility(View.GONE);
            webView.reload();
        }
    }

    /**
     * Must run after startUrl is read from the intent, because it loads startUrl when no homePage
     * address is cached; bindViews runs first so the static homeButton, scrollMenu and rootLayout
     * are bound before listeners and settings touch them.
     */
    public final void initViews() {
        bindViews();
        //允许接收 Cookie
        CookieManager.getInstance().setAcceptCookie(true);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing the cached homePage makes later launches fall back to startUrl too, not
                // just this click.
                SPUtils.getInstance().remove("homePage");
                webView.loadUrl(startUrl);
            }
        });
        //这句代码是加载底层代码
        jsBridge = JsBridge.loadModule();
        loadingView = findViewById(R.id.iv_load);
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.tv_title);
        closeButton = findViewById(R.id.iv_page_close);
        backButton = findViewById(R.id.iv_back);
        //打开滑动
        scrollMenu.setOpenHorizontalSlide(true);
        loadingView.setVisibility(View.GONE);
        //代码跳转配置背景
        rootLayout.setBackgroundResource(R.drawable.loading);
        webView = findViewById(R.id.webview);
        netErrorLayout = findViewById(R.id.ll_net_err);
        reloadButton = findViewById(R.id.btn_reload);
        // Same history-first rule as onBackPressed, but it finishes at once with no double-press
        // check.
        backButton.setOnClickListener((View v)-> {
            if(webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        });
        closeButton.setOnClickListener((View v)-> {
            finish();
        });
        reloadButton.setOnClickListener((View v)-> {
            refreshPage();
        });
        //每次进入App都先检查缓存中是否有新地址，优先从缓存中读取新地址。如果缓存中没有，则使用 URL 中的地址。
        if(SPUtils.getInstance().getString("homePage").length()>0){
            webView.loadUrl(SPUtils.getInstance().getString("homePage"));
        }else {
            webView.loadUrl(startUrl);
        }

        configureWebView(webView);
    }

    /**
     * Fallback reveal: 3000 ms after onCreate, if the WebView is still GONE because onPageFinished
     * has not shown it, this clears the splash background and shows the WebView; the null check
     * covers an activity destroyed before the timer fires, since onDestroy nulls webView.
     */
    public final void showWebViewDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (webView != null && webView.getVisibility() == View.GONE) {
                    rootLayout.setBackground(null);
                    webView.setVisibility(View.VISIBLE);
                }
            }
        }, 3000);
    }

    /**
     * Dispatches by requestCode alone and passes every outcome to one of the static callbacks; the
     * request codes must differ from each other and from Pingpp.REQUEST_CODE_PAYMENT, because the
     * first matching branch wins.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //支付完回调
        if(requestCode== Pingpp.REQUEST_CODE_PAYMENT){
            // A null Intent counts as a cancelled payment; otherwise the pay_result extra is
            // forwarded as it is.
            String result = data == null ? "cancel" : data.getExtras().getString("pay_result");
            if(stringCallback != null) {
                stringCallback.onResult(result);
            }
        } else if (requestCode == FILE_CHOOSER_REQUEST) {
            // Without an Intent nothing is delivered, so stringCallback gets no call in that case.
            if (data != null) {
                Log.w("File Uri: ", data.getData().toString());
                // FileUriUtils.getPath turns the returned Uri into a path string, which is logged
                // and then handed to stringCallback.
                String path = FileUriUtils.getPath(this, data.getData());
                Log.w("File Path: ", path);
                if(stringCallback != null) {
                    stringCallback.onResult(path);
                }

            }
        } else if (requestCode == ALBUM_REQUEST_CODE) { // 相册图片结果回调
            // The loop below only logs each item's paths, flags and sizes; the list itself goes to
            // albumCallback unchanged.
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            for (LocalMedia media : selectList) {
                Log.i("kuang", "是否压缩:" + media.isCompressed());
                Log.i("kuang", "压缩:" + media.getCompressPath());
                Log.i("kuang", "原图:" + media.getPath());
                Log.i("kuang", "绝对路径:" + media.getRealPath());
                Log.i("kuang", "是否裁剪:" + media.isCut());
                Log.i("kuang", "裁剪:" + media.getCutPath());
                Log.i("kuang", "是否开启原图:" + media.isOriginal());
                Log.i("kuang", "原图路径:" + media.getOriginalPath());
                Log.i("kuang", "Android Q 特有Path:" + media.getAndroidQToPath());
                Log.i("kuang", "宽高: " + media.getWidth() + "x" + media.getHeight());
                Log.i("kuang", "Size: " + media.getSize());
            }
            if(albumCallback != null) {
                albumCallback.onResult(null ,selectList);
            }

        } else if (requestCode == CAMERA_REQUEST_CODE) { // 相机图片结果回调
            // lists stays null without an Intent, and cameraCallback is still called with that
            // null, so receivers must handle it.
            ArrayList<String> lists = null;
            if (data != null) {
                lists =  data.getStringArrayListExtra("CAMERA_PATH");
            }
            if(cameraCallback != null) {
                cameraCallback.onResult(null ,lists);
            }
        }
    }
    /**
     * Private request codes matched in onActivityResult; whatever starts those requests must use
     * the same values.
     */
    private static final int FILE_CHOOSER_REQUEST = 1009;
    private static final int ALBUM_REQUEST_CODE = 188;
    private static final int CAMERA_REQUEST_CODE = 101;




    /**
     * WebView history comes first, then a double press exits. For example, a press at t=10000 ms
     * stores that time and shows the toast; a second press at 11500 ms (1500 < 2000) exits, while
     * one at 12500 ms shows the toast again and restarts the window. Because lastBackTime starts
     * at 0, the first press always shows the toast.
     */
    @Override
    public void onBackPressed() {
        if(webView.canGoBack()) {
            webView.goBack();
        } else {
            if(System.currentTimeMillis() -lastBackTime<2000) {
                super.onBackPressed();
            }else {
                Toast.makeText(this,"再按一次退出",Toast.LENGTH_SHORT).show();
                lastBackTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Order matters: currentActivity is set before anything can call startScan, startUrl is read
     * before initViews loads it, and refreshPage relies on netErrorLayout and webView bound in
     * initViews.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // 初始化当前活动
        currentActivity = this;
        LayoutHelper.assist(findViewById(android.R.id.content));
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(true);
        immersionBar.fitsSystemWindows(true);
        immersionBar.keyboardEnable(false);
        immersionBar.init();

        // Null when started without a url extra; SplashActivity always supplies one.
        startUrl = this.getIntent().getStringExtra("url");
        c.o.g_2.a().c(new AppHandler());

        //初始化视图
        initViews();
        //处理权限
        requestPermissions();
        //刷新页面
        refreshPage();
        //初始化录音
        initRecorder();
        //启动页三秒后消失
        showWebViewDelayed();

    }
    /**
     * Applies the settings, then installs two clients. A WebChromeClient routes prompt() calls to
     * jsBridge and wires the bridge in as progress rises. A WebViewClient defers images until load
     * ends, reveals the page when it finishes and hands non-web URL schemes to other apps.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public final void configureWebView(WebView webView) {

        //https 下混用处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        }
        //允许访问文件

        webView.getSettings().setAllowFileAccess(true);
        //默认编码 UTF-8
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setLoadWithOverviewMode(true);
        // 开启缓存
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        String settingUA = webView.getSettings().getUserAgentString();
        // The leading space keeps the token separate, so the final agent is the default string
        // followed by " Kuang/" and AppConfig.VERSION.
        final String UA = " Kuang/" + AppConfig.VERSION;
        webView.getSettings().setUserAgentString(settingUA + UA);
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onConsoleMessage(ConsoleMessage msg) {
                Log.d("JsBridgeDebug", msg.message());
                // Returning true marks the console message as handled, so this log line is its
                // only record.
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult result) {
                // jsBridge consumes the prompt messages it recognises and fills result itself;
                // other prompts fall back to the default WebChromeClient handling.
                if(jsBridge.callJsPrompt(message, result)) {
                    return true;
                } else {
                    return super.onJsPrompt(webView, url, message, defaultValue, result);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Called on every progress event, so the monitor is re-applied throughout each
                // load.
                CrashReport.setJavascriptMonitor(view, true);
                super.onProgressChanged(view, newProgress);
                progress = newProgress;
                Log.e("progress====", String.valueOf(progress));
                // Runs on every progress event above 25, not just once, so attach, registerKuang
                // and isReady repeat per page; for example, progress 10, 40, 80, 100 triggers them
                // three times.
                if (progress > 25) {
                    WebViewHelper.attach(MainActivity.this, MainActivity.this.webView);
                    JsRegisterMethodUtils.registerKuang(jsBridge, view);
                    JsBridgeTools.isReady();
                }

            }


        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Lifts the image block set in onPageStarted, so network images load only after
                // the page's main load finishes.
                webView.getSettings().setBlockNetworkImage(false);
                // Only a finish with progress at exactly 100 hides the loader, sets the title and
                // reveals the WebView; the page's own title is used only while pageTitle is empty.
                if (progress == 100) {
                    loadingView.setVisibility(View.GONE);
                    String title = view.getTitle();
                    if (TextUtils.isEmpty(pageTitle) && !TextUtils.isEmpty(title)) {
                        titleView.setText(title);
                    }
                    rootLayout.setBackground(null);
                    if (MainActivity.this.webView != null) {
                        MainActivity.this.webView.setVisibility(View.VISIBLE);
                    }
                    //初始化
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A further isReady call 1000 ms after the page finished, on top of
                            // those made from onProgressChanged.
                            JsBridgeTools.isReady();
                        }
                    }, 1000);
                }

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Blocks network images from the start of each page load until onPageFinished
                // lifts it.
                webView.getSettings().setBlockNetworkImage(true);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.e("errorCode===", String.valueOf(errorCode));
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                Log.e("statusCode===", String.valueOf(errorResponse.getStatusCode()));
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Every SSL error cancels the request, whatever its type, so that resource is not
                // loaded.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // null, http and https stay in the WebView, since false lets it load them itself;
                // any other scheme, for example tel:123, becomes an ACTION_VIEW intent for another
                // app.
                if (url == null || (url.startsWith("http://") || url.startsWith("https://"))) {
                    return false;
                }

                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // Clearing the component and selector leaves the URI and the BROWSABLE
                    // category as the only things that choose the target activity.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    view.getContext().startActivity(intent);
                } catch (Exception e) {
                    // A failure to start any app is only logged; true is still returned, so the
                    // WebView never tries to load the URL itself.
                    Log.i("web", "shouldOverrideUrlLoading Exception:" + e);
                }
                return true;
            }


        });
    }

    /**
     * Blanks the page and history and detaches the WebView from its parent before destroying it.
     * It then nulls the field so the delayed runnable in showWebViewDelayed skips it. jsBridge is
     * released afterwards.
     */
    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        jsBridge.release();
        super.onDestroy();
    }

    /**
     * Reports "pause" here and "resume" in onResume to AppConfig's lifecycle callback, only when
     * one is registered.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (AppConfig.getLifecycleCallback() != null) {
            AppConfig.getLifecycleCallback().onResult("pause");
        }
    }

    /**
     * Re-points currentActivity and the static views at this instance before super.onResume, since
     * another MainActivity may have overwritten those shared fields.
     */
    @Override
    public void onResume() {
        currentActivity = this;
        bindViews();
        super.onResume();
        if (AppConfig.getLifecycleCallback() != null) {
            AppConfig.getLifecycleCallback().onResult("resume");
        }
    }

    /**
     * Registers an e_2 listener with c.x.a.a.a_2.d().j. Its errors become "failed", and its status
     * values PAUSE, STOP and RECORDING become "pause", "stop" and "recording" for stringCallback;
     * any other status sends nothing.
     */
    public final void initRecorder () {
        c.x.a.a.a_2.d().j(new e_2() {
            @Override
            public void onError(String errorMsg) {
                if(stringCallback != null) {
                    stringCallback.onResult("failed");
                }
            }

            @Override
            public void a(c.x.a.a.b.b_2.h_2 status) {
                switch (status) {
                    case PAUSE:
                        if (stringCallback != null) {
                            stringCallback.onResult("pause");
                        }
                        break;
                    case STOP:
                        if (stringCallback != null) {
                            stringCallback.onResult("stop");
                        }
                        break;
                    case RECORDING:
                        if (stringCallback != null) {
                            stringCallback.onResult("recording");
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Refreshes only the three static views; called from initViews and again from onResume.
     */
    public final void bindViews() {
        homeButton  = findViewById(R.id.homeButton);
        scrollMenu = findViewById(R.id.scrollMenu);
        rootLayout = findViewById(R.id.rl_main);
    }



    /**
     * Requests all eight permissions at once; every outcome is only logged, so the activity keeps
     * running whether or not they are granted.
     */
    public final void requestPermissions() {

        String[] need = new String[8];

        need[0] = Manifest.permission.READ_EXTERNAL_STORAGE;
        need[1] = Manifest.permission.CAMERA;
        need[2] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        need[3] = Manifest.permission.READ_PHONE_STATE;
        need[4] = Manifest.permission.ACCESS_COARSE_LOCATION;
        need[5] = Manifest.permission.ACCESS_FINE_LOCATION;
        need[6] = Manifest.permission.ACCESS_WIFI_STATE;
        need[7] = Manifest.permission.RECORD_AUDIO;

        PermissionUtil.Builder permissionRequest = PermissionUtil.builder(this);
        permissionRequest.addPermissions(need);
        permissionRequest.execute(new PermissionsInterface() {
            @Override
            public void allAgree() {
                Log.e("yyy", "-----------所有权限被授权时调用---------->");
            }

            @Override
            public void agree(String permitted) {
                Log.e("yyy", "-----------通过授权的权限---------->"+permitted);
            }

            @Override
            public void refusAndNotPrompt(String reasonPermission) {
                Log.e("yyy", "-----------被拒绝且选择了不再提示的权限---------->"+reasonPermission);
            }

            @Override
            public void refuse(String cancelPermission) {
                Log.e("yyy", "-----------被拒绝的权限---------->"+cancelPermission);
            }

            @Override
            public void refuse() {
                Log.e("yyy", "-----------至少有一项权限没被授权时调用---------->");
            }
        });
    }
}
