package webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.garrivia.chickenfree.Activities.ImportActivity;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.Data.BaseValues;
import com.pnikosis.materialishprogress.ProgressWheel;

/**
 * The web client of the recipe import page ({@code cookbookpro/super/web.php?u=<shared address>}). The wheel turns
 * while the page loads. A failed load of the page hides the web view and shows the failure layout; for an address
 * the app was asked to open (a deep link), tapping that layout opens the address in the browser. The page's app
 * links ({@code https://recipe-app.example/...} or {@code coobook://app/...}, e.g. the imported recipe or the
 * imports list) open in a new MainActivity and close the import screen.
 */
public class ImportWebClient extends WebViewClient {
    ImportActivity activity;
    String url;
    RelativeLayout importFailedLayout;
    WebView webView;
    ProgressWheel progressWheel;
    Boolean isDeepLink;
    BaseValues baseValues;
    String deepLinkUrl;

    public ImportWebClient(ImportActivity activity, String url, RelativeLayout importFailedLayout, WebView webView, ProgressWheel progressWheel,
                           Boolean isDeepLink, BaseValues baseValues, String deepLinkUrl) {
        this.activity = activity;
        this.url = url;
        this.importFailedLayout = importFailedLayout;
        this.webView = webView;
        this.progressWheel = progressWheel;
        this.isDeepLink = isDeepLink;
        this.baseValues = baseValues;
        this.deepLinkUrl = deepLinkUrl;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        progressWheel.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        progressWheel.setVisibility(View.GONE);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request != null && !request.isForMainFrame()) {
            return;
        }
        progressWheel.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        importFailedLayout.setVisibility(View.VISIBLE);
        if (Boolean.TRUE.equals(isDeepLink) && deepLinkUrl != null && !deepLinkUrl.isEmpty()) {
            importFailedLayout.setOnClickListener(v -> {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(deepLinkUrl)));
                    activity.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
        BaseValues.logAnalytics("Forking", "Recipe import failed", url, false);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String link) {
        if (link == null || !DeepLinkWebViewClient.isAppLink(link)) {
            return false;
        }
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("deeplinkURL", link);
        intent.putExtra("secondmainactivity", true);
        activity.startActivity(intent);
        activity.finish();
        return true;
    }
}
