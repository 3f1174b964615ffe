/*
 * In-app browser for the forum: it loads the url from the starting intent, shows load progress and
 * the page title, and keeps web links inside the WebView while handing other schemes and downloads
 * to the system. Pages can call two methods through the object exposed as android, and each first
 * checks that the current page's host still equals the host of the starting url. pageHost is the
 * state behind that check, written as navigation happens and read from the bridge calls.
 */
package com.mironia.activity.floats;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mironia.utils.HY_Log;
import com.mironia.utils.HY_Utils;

public class HYGame_FloatBBSActivity extends Activity implements View.OnClickListener {
    private WebView bbsWebView;
    private TextView bbs_title;
    private ImageView backBtn;
    private ProgressBar pro;
    private String title_str;
    private String url;
    // 当前页面的域名；只有论坛自己域名的页面可以调用 android 接口
    private volatile String pageHost;
    private Activity mActivity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both calls come before setContentView; requestWindowFeature throws if made after content
        // has been set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(HY_Utils.getLayoutId(mActivity, "hygame_bbs_layout"));
        Intent intent =  mActivity.getIntent();
        // The url extra is required, since initView parses it and loads it directly.
        url = intent.getStringExtra("url");
        initView(url);
        // A non-empty title extra replaces the default set in initView and stops page titles from
        // overriding it; an empty extra leaves onReceivedTitle free to show the page's own title.
        if (intent.hasExtra("title")){
            title_str = intent.getStringExtra("title");
            bbs_title.setText(title_str);
        }
    }
    private void initView(String url) {
        bbs_title = (TextView) findViewById(HY_Utils.getId(mActivity, "hygame_bbs_title_text"));
        bbs_title.setText("论坛");
        backBtn = (ImageView) findViewById(HY_Utils.getId(mActivity, "hygame_bbs_back_btn"));
        bbsWebView = (WebView) mActivity.findViewById(HY_Utils.getId(mActivity, "hygame_bss_webview"));
        pro = (ProgressBar) mActivity.findViewById(HY_Utils.getId(mActivity, "hygame_bbs_pro"));
        //设置此webView加载指定的url
        pageHost = Uri.parse(url).getHost();
        bbsWebView.loadUrl(url);//指定具体的url
        //支持js
        bbsWebView.getSettings().setJavaScriptEnabled(true);
        bbsWebView.getSettings().setDomStorageEnabled(true);
        //设置接口
        bbsWebView.addJavascriptInterface(new JavaScriptinterface(this), "android");

// 使用DownloadListener
        bbsWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads do not happen in the WebView; the file url goes to any app handling
                // ACTION_VIEW, and if none exists the failure is only logged.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    HY_Log.e("error:"+e.toString());
                }
            }
        });

        bbsWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only 100 hides the bar; any lower value shows it again, so a new page load
                // brings it back.
                if (newProgress == 100) {
                    pro.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    pro.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    pro.setProgress(newProgress);//设置进度值
                }
                super.onProgressChanged(view, newProgress);

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                HY_Log.i("接受到 webView Title:" + title);
                if (TextUtils.isEmpty(title_str)){
                    bbs_title.setText(title);}
                super.onReceivedTitle(view, title);
            }
        });

        bbsWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                // Runs on every history update, including goBack, so fromForum compares against
                // the page actually shown.
                pageHost = Uri.parse(url).getHost();
                super.doUpdateVisitedHistory(view, url, isReload);
            }

            //复写shouldOverrideUrlLoading()方法，使得打开网页时不调用系统浏览器， 而是在本WebView中显示
            @Override
            public boolean shouldOverrideUrlLoading(WebView  view, String url) {
                // http and https stay in the WebView; any other scheme is offered to the system,
                // returning true only when an activity started, and false after a failure so the
                // WebView tries the url itself.
                if (url.startsWith("http:") || url.startsWith("https:") ) {
                    return false;
                }
                // Otherwise allow the OS to handle it
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    HY_Log.e("error:"+e.toString());
                    return false;
                }
                HY_Log.i("url:"+url);
                return true;
            }
        });
        HY_Log.d("url:"+bbsWebView.getUrl());
        backBtn.setOnClickListener(this);


    }


    /**
     * 提示剪切板复制成功
     */
    public void copyNoticeJS () {
        // Bridge calls arrive off the UI thread, so the WebView call is posted to it; the page
        // must define appCallBack, which receives the method name and 0.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {

                if (bbsWebView != null) {
                    bbsWebView.loadUrl("javascript:appCallBack('setClipboardData'," + 0 + ")");
                }

            }
        });

    }

    @Override
    public void onClick(View v) {
        // Only the on-screen back button has the fast-click guard; onBackPressed follows the same
        // history-first rule without it.
        if (HY_Utils.isFastDoubleClick()) {//防快速点击
            return;
        }

        if (v == backBtn) {
            // Walks back through WebView history first and closes the activity only when there is
            // no earlier page.
            if (bbsWebView.canGoBack()) {
                bbsWebView.goBack();
            } else {
                //关闭界面
                mActivity.finish();
            }
        }
    }


    //添加一个js与安卓互相交互的接口
    public class JavaScriptinterface {

        Context mContext;
        //初始化
        public JavaScriptinterface(Context c){
            mContext = c;
        }

        // 调用方页面是否在论坛自己的域名下
        private boolean fromForum() {
            // If the user has navigated to another host, both bridge methods below return without
            // doing anything.
            return TextUtils.equals(pageHost, Uri.parse(url).getHost());
        }

        @JavascriptInterface
        public void setClipboardData(String setClipboardData) {
            if (!fromForum()) {
                return;
            }
            ClipboardManager cm = (ClipboardManager) this.mContext.getSystemService(Context.CLIPBOARD_SERVICE); //设置数据
            // Copies the text to the clipboard, then tells the page through copyNoticeJS.
            cm.setText(setClipboardData);
            copyNoticeJS();
        }

        @JavascriptInterface
        public void setGameIsInvisible(String isInvisibleGmaeEntrance) {
            if (!fromForum()) {
                return;
            }
            HY_Log.i("游戏活动入口 webView 调用setGameIsInvisible 方法》》》"+isInvisibleGmaeEntrance);
            // The page's string is stored as given under the key isInvisibleGameEntrance.
            HY_Utils.storageData(mActivity,"isInvisibleGameEntrance",isInvisibleGmaeEntrance);
        }

    }

    @Override
    public void onBackPressed() {
        if (bbsWebView.canGoBack()) {
            bbsWebView.goBack();
        } else {
            //关闭界面
            mActivity.finish();
        }
    }

}
