/*
 * Shows the DianJin market web pages inside a WebView with a styled top bar, a bottom navigation
 * bar and a progress bar, all built in code. onCreate picks the bar style from the "style" intent
 * extra, builds the layout and POSTs the session's app id and token to the market index page. Web
 * view callbacks and the balance listener reach back into the activity through the static
 * accessors, calling updateNavigationState to refresh button states and loadValidSessionUrl to
 * start a balance request. ResponseStatusTask checks a URL with a HEAD request in the background
 * and swaps in the error view when the status is a failure.
 */
package com.nd.dianjin.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.other.AssetDrawableLoader;
import com.nd.dianjin.other.BarStyle;
import com.nd.dianjin.other.BaseAsyncTask;
import com.nd.dianjin.other.ButtonFactory;
import com.nd.dianjin.other.DisplayUtil;
import com.nd.dianjin.other.LogUtil;
import com.nd.dianjin.other.MarketBalanceListener;
import com.nd.dianjin.other.MarketDownloadListener;
import com.nd.dianjin.other.MarketWebChromeClient;
import com.nd.dianjin.other.MarketWebViewClient;
import com.nd.dianjin.other.SessionInfo;
import com.nd.dianjin.other.StyleHelper;
import com.nd.dianjin.other.TitleViewFactory;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EncodingUtils;

public class DianJinMarketActivity extends BaseActivity implements View.OnClickListener{

    /**
     * These view ids serve both as RelativeLayout rule anchors (BANNER, PROGRESSBAR, NAVLAYOUT)
     * and as the keys onClick switches on, so each must stay unique.
     */
    private static final int BACK = 10119;//关闭
    private static final int NAVLAYOUT = 10116;
    private static final int PROGRESSBAR = 10118;
    private static final int GOBACK = 10113;
    private static final int GOFORWARD = 10114;
    private static final int HOME = 10115;
    private static final int REFRESH = 10112;
    private static final int ACCOUNT = 10117;
    private static final int BANNER = 10120;

    private WebView mWebView;
    private ProgressBar mProgressBar;

    private Button mBackButton;//关闭按钮
    private TextView mTitleTextView;
    private Button mHomeButton;
    private Button mGoBackButton;
    private Button mGoForwardButton;
    private Button mRefreshButton;// Refresh current URL
    private Button mAccountButton;
    private String TAG = "DianJinMarketActivity";

    /**
     * Set once in onCreate before createLayout, because createTopBar reads it to pick drawables.
     */
    private DianJinPlatform.OfferWallStyle mOfferWallStyle;

    // Accessors used by the web view callbacks and the balance listener
    public static WebView getWebView(DianJinMarketActivity activity) {
        return activity.mWebView;
    }

    public static String getTag(DianJinMarketActivity activity) {
        return activity.TAG;
    }

    public static ProgressBar getProgressBar(DianJinMarketActivity activity) {
        return activity.mProgressBar;
    }

    public static TextView getTitleTextView(DianJinMarketActivity activity) {
        return activity.mTitleTextView;
    }

    /**
     * Delegates to the private method, which starts a balance request rather than loading a page
     * itself.
     */
    public static void loadValidSessionUrl(DianJinMarketActivity activity) {
        activity.loadValidSessionUrl();
    }

    public static void updateNavigationState(DianJinMarketActivity activity, String url) {
        activity.updateNavigationState(url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so the setting is already in place while BaseActivity's
        // creation runs.
        setReloadEnabled(true);
        super.onCreate(savedInstanceState);

        // Only fills the platform context when it is unset, and uses the application context,
        // which outlives this activity.
        if (DianJinPlatform.sContext == null) {
            DianJinPlatform.sContext = this.getApplicationContext();
        }
        // The extra is an ordinal into OfferWallStyle.values(); the default 0 picks the first
        // style, and a value outside the enum's range throws ArrayIndexOutOfBoundsException.
        setOfferWallStyle(getIntent().getIntExtra("style", 0));
        setContentView(createLayout());

        // The first page load is a POST whose UTF-8 body is id=...&token=... from SessionInfo; the
        // HOME button later reaches the same URL with a plain GET.
        mWebView.postUrl("https://market.example/index.php/sdk_web/index/index/",
                EncodingUtils.getBytes(String.format("id=%s&token=%s", new String(SessionInfo.getInstance().appId),SessionInfo.getInstance().token), "UTF-8"));

    }

    private void setOfferWallStyle(int ord) {
        mOfferWallStyle = DianJinPlatform.OfferWallStyle.values()[ord];
    }
    /**
     * Children are placed by RelativeLayout rules that refer to ids, so the order of addView calls
     * does not decide placement: the banner is pinned to the top, the bottom bar to the bottom,
     * the progress bar sits above the bottom bar, and the web view fills the space between banner
     * and progress bar.
     */
    private RelativeLayout createLayout()
    {
        RelativeLayout layout = new RelativeLayout(this);
        layout.setBackgroundColor(Color.WHITE);

        layout.addView(createTopBar());
        layout.addView(createBottomBar());
        mProgressBar = createProgressBar();
        layout.addView(mProgressBar);
        mWebView = createWebView();
        layout.addView(mWebView);
        return layout;
    }

    /**
     * A 50dp bar whose background and close-button images all come from the BarStyle of
     * mOfferWallStyle, so the style must be set before this runs.
     */
    private RelativeLayout createTopBar() {
        RelativeLayout banner = new RelativeLayout(this);
        banner.setId(BANNER);
        banner.setBackgroundDrawable(StyleHelper.getDrawable(this,
                StyleHelper.getBarStyle(mOfferWallStyle).getBackground()));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, DisplayUtil.dipToPx(this, 50));
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        banner.setLayoutParams(params);
        mBackButton = ButtonFactory.create(ButtonFactory.ButtonType.BACK, mOfferWallStyle);
        mBackButton.setText("关闭");
        BarStyle offerWallBarStyle = StyleHelper.getBarStyle(mOfferWallStyle);
        StyleHelper.applyButtonStyle(
                this, mBackButton, offerWallBarStyle.getButtonPressedImage(), offerWallBarStyle.getButtonNormalImage());
        mBackButton.setId(BACK);
        mBackButton.setOnClickListener(this);
        mTitleTextView = TitleViewFactory.create();
        mTitleTextView.setText("点金商城");
        banner.addView(mBackButton);
        banner.addView(mTitleTextView);
        return banner;
    }
    private WebView createWebView()
    {
        WebView webView = new WebView(this);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);// 设置WebView属性，能够执行Javascript脚本
        // Cookies are accepted through the shared CookieManager, so every WebView in the process
        // can keep the market's cookie-based state.
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance();

        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // Each callback is given this activity instance, which the static accessors above are
        // designed for.
        webView.setWebChromeClient(new MarketWebChromeClient(this));
        webView.setWebViewClient(new MarketWebViewClient(this));
        webView.setDownloadListener(new MarketDownloadListener(this));

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // Sized FILL_PARENT but bounded by the rules, so it takes only the area between the banner
        // and the progress bar.
        layoutParams.addRule(RelativeLayout.ABOVE, PROGRESSBAR);
        layoutParams.addRule(RelativeLayout.BELOW, BANNER);
        webView.setLayoutParams(layoutParams);
        return webView;
    }

    private ProgressBar createProgressBar()
    {
        // A horizontal progress bar 10dp high, kept directly above the navigation bar.
        ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setId(PROGRESSBAR);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, DisplayUtil.dipToPx(this, 10));
        layoutParams.addRule(RelativeLayout.ABOVE, NAVLAYOUT);
        progressBar.setLayoutParams(layoutParams);
        return progressBar;
    }

    /**
     * The order is home, then four weight-1 spacers alternating with back, forward, refresh and
     * account, so the free width is split into four equal gaps; home gets a 20dp left margin and
     * account a 20dp right margin. The initial states are home, back and forward disabled, with
     * refresh and account enabled.
     */
    private LinearLayout createBottomBar()
    {
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        try {
            ll.setBackgroundDrawable(AssetDrawableLoader.load(this, "dianjin_market_bg.9.png"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ll.setId(NAVLAYOUT);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, DisplayUtil.dipToPx(this, 50));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ll.setLayoutParams(layoutParams);

        mHomeButton = createHomeButton();
        // Each setXEnabled call must follow the matching assignment, since it dereferences the
        // button field.
        setHomeEnabled(false);
        ll.addView(mHomeButton);

        // back
        mGoBackButton = createGoBackButton();
        ll.addView(createDefaultSpacer());
        ll.addView(mGoBackButton);
        setGoBackEnabled(false);

        // go forward
        ll.addView(createDefaultSpacer());
        mGoForwardButton = createGoForwardButton();
        ll.addView(mGoForwardButton);
        setGoForwardEnabled(false);
        mAccountButton = createAccountButton();

        // refresh
        ll.addView(createDefaultSpacer());
        mRefreshButton = createRefreshButton();
        setRefreshEnabled(true);
        ll.addView(mRefreshButton);

        // account
        ll.addView(createDefaultSpacer());
        mAccountButton = createAccountButton();
        setAccountEnabled(true);
        ll.addView(mAccountButton);

        return ll;
    }

    private Button createRefreshButton()
    {
        Button button = createNavButton();
        button.setId(REFRESH);
        button.setOnClickListener(this);
        return button;
    }

    private Button createHomeButton()
    {
        Button button = createNavButton();
        button.setId(HOME);
        // The cast holds because createNavButton already set LinearLayout.LayoutParams; editing
        // that same object changes the margin without setting the params again.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)button.getLayoutParams();
        layoutParams.leftMargin=DisplayUtil.dipToPx(this, 20);
        button.setOnClickListener(this);
        return button;
    }

    private Button createGoBackButton()
    {
        Button button = createNavButton();
        button.setId(GOBACK);
        button.setOnClickListener(this);
        return button;
    }

    private Button createGoForwardButton()
    {
        Button button = createNavButton();
        button.setId(GOFORWARD);
        button.setOnClickListener(this);
        return button;
    }

    private Button createAccountButton()
    {
        Button button = createNavButton();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)button.getLayoutParams();
        layoutParams.rightMargin=DisplayUtil.dipToPx(this, 20);
        button.setId(ACCOUNT);
        button.setOnClickListener(this);
        return button;
    }

    /**
     * A 30x30dp button, vertically centred, with no text, so the background set by the setXEnabled
     * methods is its whole look.
     */
    private Button createNavButton()
    {
        Button button = new Button(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                DisplayUtil.dipToPx(this, 30),DisplayUtil.dipToPx(this, 30));
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        button.setLayoutParams(layoutParams);
        return button;
    }

    /**
     * All five setters follow one pattern: enabled builds a state drawable from a pressed image
     * and a normal image, and disabled shows a separate disable image; setEnabled keeps clicks in
     * step with the look.
     */
    private void setHomeEnabled(boolean enabled) {
        if (enabled) {
            mHomeButton.setEnabled(true);
            mHomeButton.setBackgroundDrawable(StyleHelper.createStateDrawable(this,
                    "dianjin_market_home_select.png",
                    "dianjin_market_home.png"));
        } else {
            mHomeButton.setEnabled(false);
            mHomeButton.setBackgroundDrawable(StyleHelper.getDrawable(this, "dianjin_market_home_disable.png"));
        }
    }

    private void setGoBackEnabled(boolean enabled) {
        if (enabled) {
            mGoBackButton.setEnabled(true);
            mGoBackButton.setBackgroundDrawable(StyleHelper.createStateDrawable(this,
                    "dianjin_goback_click.png",
                    "dianjin_goback.png"));
        } else {
            mGoBackButton.setEnabled(false);
            mGoBackButton.setBackgroundDrawable(StyleHelper.getDrawable(this, "dianjin_goback_disable.png"));
        }
    }

    private void setGoForwardEnabled(boolean enabled) {
        if (enabled) {
            mGoForwardButton.setEnabled(true);
            mGoForwardButton.setBackgroundDrawable(StyleHelper.createStateDrawable(this,
                    "dianjin_goforward_click.png",
                    "dianjin_goforward.png"));
        } else {
            mGoForwardButton.setEnabled(false);
            mGoForwardButton.setBackgroundDrawable(StyleHelper.getDrawable(this, "dianjin_goforward_disable.png"));
        }
    }

    private void setRefreshEnabled(boolean enabled) {
        if (enabled) {
            mRefreshButton.setEnabled(true);
            mRefreshButton.setBackgroundDrawable(StyleHelper.createStateDrawable(this,
                    "dianjin_refresh_click.png",
                    "dianjin_refresh.png"));
        } else {
            mRefreshButton.setEnabled(false);
            mRefreshButton.setBackgroundDrawable(StyleHelper.getDrawable(this, "dianjin_refresh_disable.png"));
        }
    }

    private void setAccountEnabled(boolean enabled) {
        if (enabled) {
            mAccountButton.setEnabled(true);
            mAccountButton.setBackgroundDrawable(StyleHelper.createStateDrawable(this,
                    "dianjin_account_click.png",
                    "dianjin_account.png"));
        } else {
            mAccountButton.setEnabled(false);
            mAccountButton.setBackgroundDrawable(StyleHelper.getDrawable(this, "dianjin_account_disable.png"));
        }
    }

    /**
     * Every gap in the bottom bar uses the same weight, which is what makes the gaps equal.
     */
    private View createDefaultSpacer()
    {
        return createSpacer(1.0f); // weight
    }

    private View createSpacer(float weight)
    {
        // Create a spacer. Weight 1.0 makes it fill all remaining space.
        View spacer = new View(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        params.weight = weight;
        spacer.setBackgroundColor(Color.TRANSPARENT);
        spacer.setLayoutParams(params);
        return spacer;
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the ids assigned in the create methods; BACK closes the activity instead
        // of stepping back through the web history.
        switch (view.getId()) {
            case REFRESH:{
                LogUtil.log(TAG,"mWebView.reload---url="+mWebView.getUrl());
                mWebView.reload();

            }
                break;
            case GOBACK: {
                LogUtil.log(TAG,"mWebView.goBack()---url="+mWebView.getUrl());
                mWebView.goBack();
            }
                break;
            case GOFORWARD: {
                LogUtil.log(TAG,"mWebView.goForward()");
                mWebView.goForward();
            }
                break;
            case HOME: {
                LogUtil.log(TAG,"mWebView.loadHomeUrl");
                // A GET of the index URL, unlike the POST in onCreate, so no id or token body is
                // sent.
                mWebView.loadUrl("https://market.example/index.php/sdk_web/index/index/");
            }
                break;
            case ACCOUNT: {
                mWebView.loadUrl("https://market.example/index.php/sdk_web/exchange/account/");
            }
                break;
            case BACK:{
                finish();
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onReload() {
        LogUtil.log(TAG,"onReload");
        if(!TextUtils.isEmpty(mWebView.getUrl())){
            mWebView.reload();
            LogUtil.log(TAG,"mWebView.reload()");
        }else{
            LogUtil.log(TAG,"onReload----loadValidSessionUrl");
            loadValidSessionUrl();
        }
        super.onReload();
    }
    /**
     * The thread id is logged to show which thread starts the request; the result is handled by
     * MarketBalanceListener, which holds this activity.
     */
    private void loadValidSessionUrl() {
        LogUtil.log(TAG,"loadValidSessionUrl--begin----UI Thread id is "+Thread.currentThread().getId());
        DianJinPlatform.getBalance(this, new MarketBalanceListener(this));
    }

    /**
     * Home is disabled while on the index URL and account while on the account URL: for example,
     * on the account page home is enabled and account is disabled. An empty url leaves both
     * unchanged, while back and forward always follow the web view's history.
     */
    private void updateNavigationState(String url){
        if(!TextUtils.isEmpty(url)){
            setHomeEnabled(!url.equals("https://market.example/index.php/sdk_web/index/index/"));
            setAccountEnabled(!url.equals("https://market.example/index.php/sdk_web/exchange/account/"));
        }
        setGoBackEnabled(mWebView.canGoBack());
        setGoForwardEnabled(mWebView.canGoForward());
    }
    /**
     * Checks a page's HTTP status in the background and, on completion, hides the web view behind
     * the error view when the status signals failure.
     */
    public class ResponseStatusTask extends
            BaseAsyncTask {
        WebView webView;
        String url;

        public ResponseStatusTask(WebView webView,String url) {
            this.webView=webView;
            this.url=url;
        }


        @Override
        public Object doInBackground(Object... params) {
            // Returned as a String; onPostExecute reads it back through String.valueOf.
            return String.valueOf(requestStatusCode(url));
        }


        @Override
        public void onPostExecute(Object result,String url) {
            final String resopnseCode = String.valueOf(result);
            LogUtil.log(TAG, "onPostExecute---resopnseCode=" + resopnseCode);
            // A prefix test on the decimal code: 404 or 500 count as errors, and 200 or 302 do
            // not. -1 is what requestStatusCode returns when the request threw IOException.
            boolean isErrorResponse = resopnseCode.startsWith("4")||resopnseCode.startsWith("5")||resopnseCode.equals("-1");
            if (isErrorResponse) {//请求错误了
                DianJinMarketActivity.this.showErrorView();
               // The web view is hidden so only the error view remains; nothing is changed for
               // successful responses.
               webView.setVisibility(View.INVISIBLE);
            }

            // The url parameter here shadows the task's url field.
            super.onPostExecute(result, url);

        }


        /**
         * A HEAD request fetches only the status line and headers, using a new DefaultHttpClient
         * per call that is shut down after a response. An IOException leaves statusCode at -1.
         */
        private int requestStatusCode(String httpUrl) {
            int statusCode = -1;
            try {
                LogUtil.log(TAG, "getWebResponseStatus="+httpUrl);
                HttpHead request =
                        new HttpHead(httpUrl);
                DefaultHttpClient client= new DefaultHttpClient();
                HttpResponse response;
                response = client.execute(request);
                statusCode = response.getStatusLine().getStatusCode();
                client.getConnectionManager().shutdown();
            } catch (IOException e) {
            }
            return statusCode;
        }
    }
}
