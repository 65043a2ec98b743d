/*
 * Stand-in for com.brimelia.tools.videoplayer.VideoPlayer (not served here): a view holding a
 * WebView that shows a page (loadWebview) or a video's embed page (loadYouTube, loadDailymotion).
 * A video's full-screen view covers the activity given to setup; onBackPressed leaves full
 * screen first and otherwise returns false.
 */
package com.brimelia.tools.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.brimelia.tools.videoplayer.common.PlayerParameters;
import com.brimelia.tools.videoplayer.common.listeners.VideoPlayerListener;

public class VideoPlayer extends FrameLayout {

    private static final String YOUTUBE_EMBED = "https://www.youtube.com/embed/";
    private static final String DAILYMOTION_EMBED = "https://www.dailymotion.com/embed/video/";

    private final WebView mWebView;
    private Activity mActivity;
    private View mFullScreenView;
    private WebChromeClient.CustomViewCallback mFullScreenCallback;

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWebView = new WebView(context);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                enterFullScreen(view, callback);
            }

            @Override
            public void onHideCustomView() {
                leaveFullScreen();
            }
        });
        addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setup(Activity activity) {
        mActivity = activity;
    }

    public void setup(Activity activity, VideoPlayerListener listener) {
        mActivity = activity;
    }

    public void loadWebview(String url) {
        mWebView.loadUrl(url);
    }

    public void loadYouTube(String apiKey, String videoId, PlayerParameters parameters) {
        mWebView.loadUrl(YOUTUBE_EMBED + videoId);
    }

    public void loadDailymotion(String videoId) {
        mWebView.loadUrl(DAILYMOTION_EMBED + videoId);
    }

    /** True when Back was used to leave full screen. */
    public boolean onBackPressed() {
        if (mFullScreenView != null) {
            leaveFullScreen();
            return true;
        }
        return false;
    }

    private ViewGroup fullScreenParent() {
        if (mActivity != null) {
            return (ViewGroup) mActivity.getWindow().getDecorView();
        }
        return this;
    }

    private void enterFullScreen(View view, WebChromeClient.CustomViewCallback callback) {
        if (mFullScreenView != null) {
            callback.onCustomViewHidden();
            return;
        }
        mFullScreenView = view;
        mFullScreenCallback = callback;
        view.setBackgroundColor(Color.BLACK);
        fullScreenParent().addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void leaveFullScreen() {
        if (mFullScreenView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) mFullScreenView.getParent();
        if (parent != null) {
            parent.removeView(mFullScreenView);
        }
        WebChromeClient.CustomViewCallback callback = mFullScreenCallback;
        mFullScreenView = null;
        mFullScreenCallback = null;
        if (callback != null) {
            callback.onCustomViewHidden();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mWebView.stopLoading();
        mWebView.onPause();
        super.onDetachedFromWindow();
    }
}
