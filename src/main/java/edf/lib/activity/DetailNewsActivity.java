/*
 * Shows one news item, passed in the intent as a Parceler-wrapped News under ARG_NEWS_ITEM. A
 * video goes to the video player with the item's URL. Any other item is fetched and trimmed in a
 * background task, and the resulting HTML is loaded into a WebView with the config's OAuth URL as
 * its base URL. The item's URL and title are copied into the base class fields mUrl and mTitle
 * before either branch runs.
 */
package edf.lib.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brimelia.tools.videoplayer.VideoPlayer;

import edf.lib.R;
import edf.lib.activity.base.NewsBaseActivity;
import edf.lib.manager.ConfigManager;
import edf.lib.object.News;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.parceler.Parcels;

public class DetailNewsActivity extends NewsBaseActivity {

    public static final String LOG_TAG = DetailNewsActivity.class.getSimpleName();

    public static final String ARG_NEWS_ITEM = "ARG_NEWS_ITEM";

    private News mNews;

    private WebView mWebview;
    private VideoPlayer mVideoPlayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isFinishing()) {
            setContentView(R.layout.activity_details_news);

            sendBatchOpenView("detail_news");

            setToolBar(R.string.news_title, R.drawable.ic_share, shareListener);

            mNews = Parcels.unwrap(getIntent().getParcelableExtra(ARG_NEWS_ITEM));
            // mUrl must be set here because both setVideoPlayer and setWebview read it.
            mUrl = mNews.url;
            mTitle = mNews.title;
            if (mNews.isVideo)
                setVideoPlayer();
            else
                setWebview();
        }
    }

    @Override
    public void onClick(View v) {

    }

    private void setVideoPlayer() {
        mVideoPlayer = findViewById(R.id.details_news_video_player);
        mVideoPlayer.setup(this);
        mVideoPlayer.setVisibility(View.VISIBLE);
        mVideoPlayer.loadWebview(mUrl);
    }

    private void setWebview() {
        // Returns at once; the WebView is set up only when the task's onPostExecute runs on the
        // main thread.
        new CleanWebPageTask().execute(mUrl);
    }

    private void initWebview(String html) {
        mWebview = findViewById(R.id.details_news_webview);
        mWebview.setWebViewClient(new WebViewClient());
        WebSettings webSettings = mWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);

        mWebview.setVisibility(View.VISIBLE);
        // With this base URL, relative links and resources in the fetched HTML resolve against the
        // configured OAuth URL.
        mWebview.loadDataWithBaseURL(ConfigManager.get().getConfig().getOauthUrl(), html, "text/html", "UTF-8", null);
    }

    /**
     * Fetches the page off the main thread. It removes every div.hide-webview under the first
     * div.page-body, if there is one, and keeps the whole document's HTML in the field. The
     * returned value is always null, and onPostExecute reads the field instead. After an
     * IOException the field stays null.
     */
    private class CleanWebPageTask extends AsyncTask<String, Void, String> {

        String html;

        @Override
        protected String doInBackground(String... params) {
            try {
                // Jsoup's get() makes a blocking HTTP request, which is why it runs in
                // doInBackground and not on the main thread.
                Document doc = Jsoup.connect(params[0]).get();
                Element node = doc.select("body").first().select("div.page-body").first();
                // A page without a page body is kept whole.
                if (node != null && node.select("div.hide-webview").size() > 0) {
                    node.select("div.hide-webview").remove();
                }
                html = doc.html();
            } catch (IOException e) {
                e.printStackTrace();
                Log.d(LOG_TAG, "cleanWebPage - error : " + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            initWebview(html);
        }
    }
}
