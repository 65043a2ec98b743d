package edf.lib.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import edf.lib.R;
import edf.lib.dialog.base.BaseDialog;

/**
 * Shows a competitor's news entry (its link) in a WebView under the given title; the header's
 * back icon closes it.
 */
public class DialogWebViewCompetitor extends BaseDialog implements View.OnClickListener {

    public static final String LOG_TAG = DialogWebViewCompetitor.class.getSimpleName();

    private String mTitle;
    private String mUrl;

    /**
     * Like the other dialogs, values live only in these fields.
     */
    public static DialogWebViewCompetitor newInstance(Activity activity, String title, String url) {
        DialogWebViewCompetitor dialog = new DialogWebViewCompetitor();

        dialog.mTitle = title;
        dialog.mUrl = url;

        dialog.show(activity.getFragmentManager(), "dialog_webview_competitor");

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_webview_competitor, root);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((TextView) view.findViewById(R.id.dialog_webview_competitor_title)).setText(mTitle);
        view.findViewById(R.id.dialog_webview_competitor_close).setOnClickListener(this);

        // Links open inside the WebView, with the same settings as the news detail screen.
        WebView webView = view.findViewById(R.id.dialog_webview_competitor_webview);
        webView.setWebViewClient(new WebViewClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);

        if (mUrl != null) {
            webView.loadUrl(mUrl);
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
