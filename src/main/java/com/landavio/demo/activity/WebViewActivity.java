/*
 * Hosts a web page in a WebView and links it to native features through a JsBridge that catches
 * JavaScript prompt calls. onCreate reads the intent extras, builds the views in initViews, loads
 * the stored home page or the intent URL, and then refreshPage reloads it or shows the
 * network-error layout. Native results from payment, picking, camera and status events are handed
 * back through static callbacks, which page-side code sets beforehand. Static fields always hold
 * the views and activity of the instance last created or resumed, so other code can reach the one
 * in the foreground.
 */
package com.landavio.demo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import common.lib.app.AppHandler;
import com.bellelia.app.jsmodule.JsRegisterMethodUtils;
import common.lib.app.util.AppConfig;
import common.lib.app.util.WebViewHelper;
import common.lib.app.util.FileUriUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import c.x.a.a.b.c.e_2;

import com.apkfuns.jsbridge.JsBridge;
import com.landavio.demo.JsModule.JsBridgeTools;
import com.landavio.demo.widget.ScrollMenu;
import com.luck.picture.lib.entity.LocalMedia;
import com.pingplusplus.android.Pingpp;
import com.bellelia.huliantianxia.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WebViewActivity extends AppCompatActivity {
    public WebView webView;
    /**
     * Last progress reported by the chrome client; onPageFinished only does its work once this
     * reaches 100.
     */
    public int progress = 0;
    public JsBridge jsBridge;
    /**
     * True when the intent extra "isNew" marks this as a secondary page: it gets a white
     * background, a GIF loader, an optional toolbar and a plain back press.
     */
    public boolean isNewPage = false;
    public String url="";
    public ImageView loadingView;
    public LinearLayout netErrorLayout;
    public Button reloadButton;
    public Toolbar toolbar;
    public TextView titleView;
    public String pageTitle="";
    public boolean hasTitle;
    public ImageView closeButton;
    public ImageView backButton;

    /**
     * These callbacks are static and shared by every instance, so whichever caller set one last
     * receives the next matching result.
     */
    public static MediaCallback mediaCallback;
    public static CameraCallback cameraCallback;
    public static StringResultCallback stringCallback;
    public static ImageView homeButton;
    public static RelativeLayout staticMainLayout;
    public static Activity activity;
    public static ScrollMenu scrollMenu;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; it starts at 0, so
     * the first press at the root always shows the toast.
     */
    public Long lastBackTime=0l;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activity = this;
        // Must run after setContentView, since it works on the content view that call creates.
        common.lib.app.ui.LayoutHelper.assist(this.findViewById(android.R.id.content));
        com.gyf.immersionbar.ImmersionBar bar = com.gyf.immersionbar.ImmersionBar.with(this);
        bar.statusBarColor(R.color.app_color_white);
        bar.statusBarDarkFont(true);
        bar.fitsSystemWindows(true);
        bar.keyboardEnable(false);
        bar.init();
        isNewPage = getIntent().getBooleanExtra("isNew",false);
        url = getIntent().getStringExtra("url");
        hasTitle = getIntent().getBooleanExtra("hasTitle",false);
        c.o.g_2.a().c(new AppHandler());
        initViews();
        // Runs after initViews, because it needs webView and netErrorLayout to be bound already.
        refreshPage();
        registerRecorderListener();
    }

    public final void refreshPage() {
        // Compares the string form of the "type" entry, quotes included, against the quoted word
        // no; only that exact value shows the error layout instead of reloading.
        if(AppConfig.getNetworkInfo().get("type").toString().equals("\"no\"")){
            netErrorLayout.setVisibility(View.VISIBLE);
        }else{
            netErrorLayout.setVisibility(View.GONE);
            webView.reload();
        }
    }

    public final void initViews() {
        // Must come first, because homeButton, scrollMenu and staticMainLayout are used further
        // down in this method.
        bindStaticViews();
        CookieManager.getInstance().setAcceptCookie(true);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the stored home page means later launches fall back to the intent URL,
                // which is also loaded right away.
                SPUtils.getInstance().remove("homePage");
                webView.loadUrl(url);
            }
        });
        jsBridge = JsBridge.loadModule();
        loadingView = findViewById(R.id.iv_load);
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.tv_title);
        closeButton = findViewById(R.id.iv_page_close);
        backButton = findViewById(R.id.iv_back);
        scrollMenu.setOpenHorizontalSlide(true);
        if(isNewPage){
            staticMainLayout.setBackgroundColor(ContextCompat.getColor(this,R.color.app_color_white));
            if(hasTitle){
                toolbar.setVisibility(View.VISIBLE);
                pageTitle = getIntent().getStringExtra("title");
                String barColor = getIntent().getStringExtra("navigationBarColor");
                String titleColor = getIntent().getStringExtra("titleColor");
                if(!TextUtils.isEmpty(pageTitle)){
                    titleView.setText(pageTitle);
                }
                if(!TextUtils.isEmpty(barColor)){
                    // barColor and titleColor must be strings that Color.parseColor accepts, such
                    // as "#RRGGBB"; any other non-empty value makes it throw.
                    toolbar.setBackgroundColor(Color.parseColor(barColor));
                }
                if(!TextUtils.isEmpty(titleColor)){
                    titleView.setTextColor(Color.parseColor(titleColor));
                }
            }else{
                toolbar.setVisibility(View.GONE);
            }
            loadingView.setVisibility(View.VISIBLE);
            // Loads the GIF without a disk cache and at high priority, so the loader appears
            // quickly and stays until onPageFinished hides it.
            Glide.with(this).asGif().diskCacheStrategy(DiskCacheStrategy.NONE).priority(Priority.HIGH).load(R.drawable.load).into(loadingView);
            staticMainLayout.setBackground(null);
        }else{
            loadingView.setVisibility(View.GONE);
            // Root pages show a background image instead of the GIF; onPageFinished and
            // onNewIntent clear it.
            staticMainLayout.setBackgroundResource(R.drawable.loading);
        }
        webView = findViewById(R.id.webview);
        netErrorLayout = findViewById(R.id.ll_net_err);
        reloadButton = findViewById(R.id.btn_reload);

        // Back goes through the WebView history first, and only closes the activity when there is
        // none.
        backButton.setOnClickListener(v -> {
            if(webView.canGoBack()){
                webView.goBack();
            }else{
                finish();
            }
        });
        closeButton.setOnClickListener(v->{
            finish();
        });

        reloadButton.setOnClickListener(v -> {
            refreshPage();
        });
        // A non-empty stored "homePage" wins over the intent URL.
        if(SPUtils.getInstance().getString("homePage").length()>0){
            webView.loadUrl(SPUtils.getInstance().getString("homePage"));
        }else{
            webView.loadUrl(url);
        }
        configureWebView(webView);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT)  {
            // A null data intent is reported as "cancel"; otherwise the "pay_result" extra is
            // passed on unchanged.
            String result = data==null ? "cancel" : data.getExtras().getString("pay_result");
            if(stringCallback!=null){
                stringCallback.onResult(result);
            }
        }
        else if(requestCode==1009){
            if(data!=null){
                // Resolves the returned Uri to a path; nothing is reported when data is null.
                String path = FileUriUtils.getPath(this,data.getData());
                if(stringCallback!=null){
                    stringCallback.onResult(path);
                }
            }
        }else if(requestCode==PictureConfig.CHOOSE_REQUEST){
            List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
            if(mediaCallback!=null){
                // params is always null here; only the picked media list is passed on.
                mediaCallback.onPicked(null,result);
            }
        }else if(requestCode==101){
            ArrayList<String> arrayList=null;
            if(data!=null){
                // The list stays null when no data comes back, and the callback still receives
                // that null.
                arrayList = data.getStringArrayListExtra("CAMERA_PATH");
            }
            if(cameraCallback!=null){
                cameraCallback.onPicked(null,arrayList);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if(webView.canGoBack()){
            webView.goBack();
        }else{
            if(!isNewPage){
                // Exit needs two presses within 2000 ms: a press at 10000 stores that time, a
                // second at 11500 gives 1500 < 2000 and exits, while one at 12500 gives 2500, so
                // the toast shows again and the time is reset.
                if(System.currentTimeMillis()-lastBackTime<2000){
                    super.onBackPressed();
                }else{
                    Toast.makeText(this,"再按一次退出",Toast.LENGTH_SHORT).show();
                    lastBackTime = System.currentTimeMillis();
                }
            }else{
                // Secondary pages close on the first back press once their history is used up.
                super.onBackPressed();
            }
        }
    }




    @Override
    public void onDestroy() {
        //释放资源
        if (webView != null) {
            // Blanking the page and clearing history before the view is detached and destroyed
            // stops any loaded content from running on afterwards.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        // Runs even when webView was already null, so jsBridge must have been created in
        // initViews.
        jsBridge.release();
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the intent so that later getIntent calls read the new extras; the page itself
        // is not reloaded here.
        setIntent(intent);
        staticMainLayout.setBackground(null);
        if(webView!=null){
            webView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if(AppConfig.getLifecycleCallback()!=null){
            AppConfig.getLifecycleCallback().onResult("pause");
        }
    }

    @Override
    public void onResume() {
        activity = this;
        // Points the static views and activity back at this instance, because another instance
        // created later may have overwritten them.
        bindStaticViews();
        super.onResume();
        if(AppConfig.getLifecycleCallback()!=null){
            AppConfig.getLifecycleCallback().onResult("resume");
        }
    }

    public static RelativeLayout getMainLayout() {
        return staticMainLayout;
    }

    public static StringResultCallback getStringCallback() {
        return stringCallback;
    }

    public static void finishActivity(){
        // Finishes whichever instance was last created or resumed, not necessarily the caller's.
        activity.finish();
    }

    public final void registerRecorderListener(){
        // Turns the PAUSE, STOP and RECORDING statuses into the strings "pause", "stop" and
        // "recording" for stringCallback; other statuses are ignored and errors report "failed".
        c.x.a.a.a_2.d().j(new e_2() {
            @Override
            public void a(c.x.a.a.b.b_2.h_2 status) {
                switch (status){
                    case PAUSE:
                        if(stringCallback!=null){
                            stringCallback.onResult("pause");
                        }
                        break;
                    case STOP:
                        if(stringCallback!=null){
                            stringCallback.onResult("stop");
                        }
                        break;
                    case RECORDING:
                        if(stringCallback!=null){
                            stringCallback.onResult("recording");
                        }
                        break;
                }
            }

            @Override
            public void onError(String errorStr) {
                if(stringCallback!=null){
                    stringCallback.onResult("failed");
                }
            }
        });
    }

    public final void bindStaticViews(){
        homeButton = findViewById(R.id.homeButton);
        scrollMenu = findViewById(R.id.scrollMenu);
        staticMainLayout = findViewById(R.id.rl_main);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void configureWebView(WebView webView){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setMixedContentMode only exists from API 21, hence the version check.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        String ua = webView.getSettings().getUserAgentString();
        // Appends " Kuang/" plus AppConfig.VERSION to the default user agent, so page scripts can
        // tell they are running inside this app.
        webView.getSettings().setUserAgentString(ua+" Kuang/"+ AppConfig.VERSION);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                //输出到终端，过滤tag搜索
                Log.d("JsBridgeDebug", consoleMessage.message());
                // Returning true marks the message as handled after it has been logged under the
                // JsBridgeDebug tag.
                return true;
            }
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {

                //大多数情况网页中的JS调用本地会走到此处。所以在此处拦截JS调用
                if (jsBridge.callJsPrompt(message, result)) {
                    // The bridge has already filled in result, so the default prompt dialog is
                    // skipped.
                    return true;
                }
                //否则就按原来的逻辑走
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Called on every progress update before the value is stored in progress.
                CrashReport.setJavascriptMonitor(view, true);
                super.onProgressChanged(view,newProgress);
                progress = newProgress;
            }
        });
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageFinished can fire more than once during one load, for example on
                // redirects, so the setup below is skipped until progress has reached 100.
                if(progress==100){
                    loadingView.setVisibility(View.GONE);
                    String title  = view.getTitle();
                    if(TextUtils.isEmpty(pageTitle)&&!TextUtils.isEmpty(title)){
                        titleView.setText(title);
                    }
                    WebViewHelper.attach(WebViewActivity.this,WebViewActivity.this.webView);
                    // Registration repeats on each full page load, because a new page starts with
                    // a fresh JavaScript context.
                    JsRegisterMethodUtils.registerKuang(jsBridge, view);
                    getMainLayout().setBackground(null);
                    if(WebViewActivity.this.webView!=null){
                        WebViewActivity.this.webView.setVisibility(View.VISIBLE);
                    }

                    // A Handler built with no arguments uses this callback's thread looper, so
                    // isReady runs on the UI thread one second after the page has finished.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            JsBridgeTools.isReady();
                        }
                    },1000);

                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                //证书校验失败时拒绝加载
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url == null) return false;

                try {
                    // Web URLs stay in the WebView; any other scheme goes to the system as an
                    // ACTION_VIEW intent.
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        return false;
                    }

                    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                    view.getContext().startActivity(intent);
                    return true;
                } catch (Exception e) {
                    Log.i("web","shouldOverrideUrlLoading Exception:"+e);
                    // If no app can open the URL, startActivity throws; returning true still stops
                    // the WebView from trying to load that scheme itself.
                    return true;
                }
            }
        });
    }

    /**
     * Receives the media list from PictureSelector; params is always null when called from
     * onActivityResult.
     */
    public interface MediaCallback{
        void onPicked(Map params, List<LocalMedia> pathList);
    }

    /**
     * Receives the "CAMERA_PATH" list, which may be null.
     */
    public interface CameraCallback{
        void onPicked(Map params, List<String> pathList);
    }

    /**
     * One channel for single-string results: payment result, resolved path, status words and
     * "failed".
     */
    public interface StringResultCallback{
        void onResult(String result);
    }
}
