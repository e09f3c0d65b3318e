/*
 * Runs a carrier-billing purchase inside a WebView, hosted by an activity that does not close when
 * touched outside its window. onCreate enables cookies and JavaScript and loads the billing URL
 * for the content ID from the launching intent, adding an Accept-Language header built from the
 * device locale. handlePurchaseResult parses the returned URL into a CarrierBillingResult. On
 * success it finishes at once; otherwise it swaps the page for a result panel with cancel and
 * continue buttons. The activity reports back through result codes 1000, 1001 or 1002, and static
 * state (purchaseStarted, handled, progressBar) is shared by all instances.
 */
package com.zalnenia.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalnenia.Logger;
import com.zalnenia.R;
import com.zalnenia.payment.billing.carrier.CarrierBillingManager;
import com.zalnenia.payment.billing.carrier.CarrierBillingResult;
import com.zalnenia.util.Toaster;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CarrierBillingActivity
extends Activity
{
	/**
	 * Static and never cleared in this class: once markPurchaseStarted sets it, onBackPressed
	 * ignores back presses in every later instance too.
	 */
	static boolean purchaseStarted = false;
	WebView webView;
	/**
	 * Stays null until handlePurchaseResult parses a URL; both finishing methods check for null
	 * before attaching it to the result intent.
	 */
	CarrierBillingResult result;
	/**
	 * Null when the launching intent has no extras; otherwise appended directly to the billing
	 * base URL in onCreate.
	 */
	String contentId;
	TextView resultText;
	private LinearLayout buttonLayout;
	private LinearLayout mainLayout;
	private android.view.View divider;
	
	/**
	 * Reset to false in each onCreate and set to true at the end of handlePurchaseResult,
	 * whichever branch ran.
	 */
	static boolean handled;
	
	/**
	 * Static so setProgressVisible needs no activity reference; it holds the bar of the most
	 * recently created instance.
	 */
	private static ProgressBar progressBar;
	/**
	 * Does nothing until onCreate has assigned the bar; GONE rather than INVISIBLE, so a hidden
	 * bar takes no layout space.
	 */
	public static void setProgressVisible(final boolean visible) {
		if (progressBar != null) {
			if(visible) {
				progressBar.setVisibility(View.VISIBLE);
			} else {
				progressBar.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Reads the purchase result from the returned URL and shows the matching result view.
	 */
	static void handlePurchaseResult(CarrierBillingActivity activity, String url)
	{
		// Each value comes from the query string of the URL the billing page navigated to; a
		// missing parameter yields null.
		Uri uri = Uri.parse(url);
		String responseCode = uri.getQueryParameter("ResponseCode");
		String transactionId = uri.getQueryParameter("BangoTransactionId");
		String userId = uri.getQueryParameter("BangoUserId");
		activity.result = new CarrierBillingResult(responseCode,
				transactionId == null ? null : transactionId, activity.contentId,
				userId != null ? userId : null);
		
		// The listeners are attached on every call, before the branch below decides which buttons
		// are visible and enabled.
		Button cancelButton = (Button) activity.findViewById(R.id.purchase_cancel_button);
		cancelButton.setOnClickListener(new PurchaseCancelClickListener(activity));
		Button continueButton = (Button) activity.findViewById(R.id.purchase_continue_button);
		continueButton.setOnClickListener(new PurchaseContinueClickListener(activity));
		
		// A URL counts as a real result only with at least two query parameters, one of them
		// ResponseCode; for example "...?ResponseCode=X" alone fails the size check and takes the
		// unexpected-error branch.
		if (uri.getQueryParameterNames().size() >= 2 && uri.getQueryParameter("ResponseCode") != null)
		{
			if (!activity.result.isSuccessful())
			{
				cancelButton.setVisibility(View.VISIBLE);
				cancelButton.setEnabled(true);
				String message = activity.getString(R.string.purchase_failed_message);
				activity.resultText.setText(message);
				continueButton.setEnabled(true);
				activity.showResultView(true);
			}
			else
			{
				// On success no result panel appears: a toast is shown and finishPurchase returns
				// code 1001 with the parsed result attached.
				Toaster.show(activity, activity.getString(R.string.purchase_success_message), 1);
				activity.finishPurchase();
			}
		}
		else
		{
			// For a malformed result only the cancel button is left, relabelled OK; continue is
			// disabled and removed from the layout.
			String message = activity.getString(R.string.purchase_unexpected_error_message);
			activity.resultText.setText(message);
			cancelButton.setVisibility(View.VISIBLE);
			cancelButton.setText(activity.getString(R.string.ok));
			cancelButton.setEnabled(true);
			continueButton.setEnabled(false);
			continueButton.setVisibility(View.GONE);
			activity.showResultView(true);
		}
		handled = true;
	}
	
	/**
	 * Always returns true; the flag it sets makes onBackPressed ignore back presses from then on.
	 */
	static boolean markPurchaseStarted()
	{
		purchaseStarted = true;
		return true;
	}
	
	/**
	 * Uses result code 1000, distinct from finishPurchase's 1001 and 1002, and attaches the result
	 * only if one was parsed.
	 */
	static void finishWithResult(CarrierBillingActivity activity)
	{
		Intent resultIntent = new Intent();
		if (activity.result != null) resultIntent.putExtra("bangoResult", activity.result);
		activity.setResult(1000, resultIntent);
		activity.finish();
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carrier_billing);
        
        // Cleared here because the static flag would otherwise keep the value left by an earlier
        // instance.
        handled = false;

        progressBar = (ProgressBar) findViewById(R.id.progress_bar_payment);
        setProgressVisible(true);
        
        mainLayout = (LinearLayout) findViewById(R.id.cb_main_layout);
        buttonLayout = (LinearLayout) findViewById(R.id.cb_button_layout);
        resultText = (TextView) findViewById(R.id.result_text_view);
        divider = findViewById(R.id.cb_divider);
        
        // Created in code and inserted as the first child of the main layout;
        // showResultView(false) below then makes it and the progress bar visible while hiding the
        // button row, result text and divider.
        webView = new WebView(this);
        webView.setVisibility(View.GONE);
        
        this.showResultView(false);
        
        // Cookies are accepted and synced before the first load, so the billing pages can set and
        // read cookies.
        CookieSyncManager.createInstance (webView.getContext ());
        CookieManager cookieManager = CookieManager.getInstance ();
        cookieManager.setAcceptCookie (true);
        CookieSyncManager.getInstance().sync();
        
        if(mainLayout != null)
        	mainLayout.addView(webView, 0);
        this.setFinishOnTouchOutside(false);
        
        Bundle params = this.getIntent().getExtras();
        if(params != null) contentId = params.getString("bangoContentID");
        
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        webView.setWebChromeClient(new WebChromeClientImpl(this));
        webView.setWebViewClient(new WebViewClientImpl(this, this));
        
        // Send the locale in the request
        Map<String,String> requestHeaders = new HashMap<String, String>();
        Locale locale = this.getResources().getConfiguration().locale;
        StringBuilder localeString = new StringBuilder();
        // The header is built only when the locale has a language or a country. For example,
        // Indonesian in Indonesia gives "in" and "ID", which becomes "id-ID", while a French
        // locale with no country gives just "fr", because the hyphen is added only when a country
        // exists.
        if(locale != null && (locale.getLanguage().length() != 0 || locale.getCountry().length() != 0))
        {
        	// Java reports Indonesian with the legacy code "in"; send "id" instead.
        	if (locale.getLanguage().equals("in")) {
        		localeString.append("id");
        	} else {
        		localeString.append(locale.getLanguage());
        	}
        	
        	if(locale.getCountry().length() > 0) {
        		localeString.append('-');
        	}
        	
        	localeString.append(locale.getCountry());
        }
        Logger.info("Locale set for CB request is: " + localeString.toString());
        // When the string is empty, no Accept-Language header is sent.
        if (localeString != null && !localeString.toString().isEmpty()) {
        	requestHeaders.put("Accept-Language", localeString.toString());
        }
        
        webView.loadUrl(CarrierBillingManager.getBangoUrl().concat(contentId), requestHeaders);
    }
    
    @Override
    public void onBackPressed()
    {
        // Back is honoured only before the purchase starts and while no response code has been
        // parsed, and it then cancels with code 1002. In every other case the press is swallowed,
        // because super.onBackPressed is never called.
        if(!purchaseStarted)
        {
            if(result == null || result.resultCode == null)
            {
                this.setResult(1002, new Intent());
                this.finish();
            }
        }
    }

    /**
     * The code defaults to 1002 with nothing attached. A non-empty response code attaches the
     * result, and only a successful one raises the code to 1001.
     */
    final void finishPurchase()
    {
        Intent resultIntent = new Intent();
        int resultCode = 1002;
        
        if(result != null && result.resultCode != null && result.resultCode.length() > 0)
        {        	
        	if (result.isSuccessful()) resultCode = 1001;
        	resultIntent.putExtra("bangoResult", result);
        }
        
        this.setResult(resultCode, resultIntent);
        this.finish();
    }
    
    /**
     * true swaps the page for the result panel: the WebView and progress bar go away, and the
     * button row, text and divider appear. false does the reverse. The null checks let it run
     * before every view has been looked up.
     */
    final void showResultView(boolean show)
    {
    	CarrierBillingActivity.setProgressVisible(!show);
    	if (webView != null) webView.setVisibility(show ? View.GONE : View.VISIBLE);
        if (buttonLayout != null) buttonLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    	if (resultText != null) resultText.setVisibility(show ? View.VISIBLE : View.GONE);
    	if (divider != null) divider.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
