/*
 * Carrier billing backend as a lazily created singleton. startPurchase launches
 * CarrierBillingActivity for a product. onActivityResult then turns the serialized result extra
 * into a CarrierBillingPurchase for the stored callback, and on failure with a transaction ID it
 * dispatches a JSON failure report through the app model. setSku and startPurchase must run before
 * the result arrives, since their values are copied into the purchase. isEnabledFor also updates
 * the shared hosted payment URL from the config. Only startPurchase, onActivityResult, setSku and
 * reset do work; every other PaymentManager method throws UnsupportedOperationException.
 */
package com.zalnenia.payment.billing.carrier;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.zalnenia.Alaska;
import com.zalnenia.Logger;
import com.zalnenia.data.ActionDispatcher;
import com.zalnenia.data.BbmdsModel;
import com.zalnenia.data.JsonMessage;
import com.zalnenia.payment.PaymentController;
import com.zalnenia.payment.PurchaseListener;
import com.zalnenia.payment.PurchaseType;
import com.zalnenia.payment.PurchasesCallback;
import com.zalnenia.payment.billing.MethodProvider;
import com.zalnenia.payment.billing.PaymentManager;
import com.zalnenia.payment.billing.PurchaseCallback;
import com.zalnenia.payment.billing.common.Purchase;
import com.zalnenia.payment.billing.common.PurchaseResult;
import com.zalnenia.payment.model.PaymentConfig;
import com.zalnenia.ui.activities.CarrierBillingActivity;
import com.zalnenia.util.TelephonyUtils;
import com.zalnenia.util.TriState;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payment manager for carrier billing. Only the purchase flow is supported.
 */
public final class CarrierBillingManager implements PaymentManager {
  
  /**
   * Created on the first getInstance and cleared by reset.
   */
  private static CarrierBillingManager instance = null;
  private static boolean enabled = false;
  /**
   * Default hosted payment URL; isEnabledFor replaces it with the config's URL whenever the config
   * reports availability.
   */
  private static String bangoUrl = "https://payment.bango.net/bango/";

  private Context context;
  /**
   * Taken from the app model when the class loads and cast to ActionDispatcher to send failure
   * reports.
   */
  private static final BbmdsModel eventBus = Alaska.getBbmdsModel();
  /**
   * callback and userId are set by startPurchase and read by onActivityResult; sku is set by
   * setSku.
   */
  private PurchaseCallback callback;
  private String userId;
  private String sku;
  private boolean active;

  private CarrierBillingManager(final Context context) {
    this.context = context;
    active = true;
  }

  /**
   * The context from the first call is kept; contexts passed later are ignored until reset clears
   * the instance.
   */
  public static CarrierBillingManager getInstance(final Context context) {
    if (instance == null) {
      instance = new CarrierBillingManager(context);
    }
    return instance;
  }
  
  /**
   * Case by case: a null or unavailable config gives false. An available config always updates the
   * hosted URL, then returns true only if the config is also enabled. So available but disabled
   * still changes the URL and returns false.
   */
  public static boolean isEnabledFor(final PaymentConfig paymentConfig) {
    if (!enabled) {
      if (paymentConfig != null && paymentConfig.available) {
        // Update the Bango URL.
        bangoUrl = paymentConfig.bangoHostedUrl;

        if (paymentConfig.enabled) {
          Logger.info("Carrier billing is enabled for this carrier.");
          return true;
        }
      }
      return false;
    }
    return true;
  }
  
  public static String getBangoUrl() {
    return bangoUrl;
  }

  /** 
   * Kicks off the payment flow. 
   */
  @Override
  public boolean startPurchase(final Activity activity,
                               final String productId,
                               final int requestCode,
                               final PurchaseCallback callback,
                               final String userId) {
    // These are kept for onActivityResult; a second call before the result arrives overwrites
    // them.
    this.callback = callback;
    this.userId = userId;
    // The product ID travels to CarrierBillingActivity as the "bangoContentID" extra. The result
    // must come back through onActivityResult with the same requestCode.
    final Intent intent = new Intent(context, CarrierBillingActivity.class);
    final Bundle bth = new Bundle();
    bth.putString("bangoContentID", productId);
    intent.putExtras(bth);
    activity.startActivityForResult(intent, requestCode);
    return true;
  }

  @Override
  public boolean onActivityResult(final int requestCode, final int responseCode, final Intent data) {
	// With no stored callback nothing is processed, but true is still returned.
	if (callback != null) {
      CarrierBillingPurchase purchase = null;
      try {
        // Starts from an empty JSON object with an empty token and signature; the public fields
        // below carry the actual purchase data.
        purchase = new CarrierBillingPurchase("{}", "", "");
      } catch (final JSONException jsone) {
        Logger.error("Parsing CarrierBillingPurchase failed.");
        purchase = null;
      }
      CarrierBillingResult result = null;
      // Copies only the non-null IDs from the result and marks the purchase as a paid carrier
      // bill. Without the extra, an all-null result is used, which isFailed treats as failed.
      if ((data != null) && (data.getSerializableExtra("bangoResult") != null)) {
        result = (CarrierBillingResult) data.getSerializableExtra("bangoResult");
        final String userId = result.userId;
        final String transactionId = result.transactionId;
        final String contentId = result.contentId;
        if (userId != null) {
          purchase.userId = userId;
        }
        if (transactionId != null) {
          purchase.transactionId = transactionId;
        }
        if (contentId != null) {
          purchase.contentId = contentId;
        }
        purchase.transactionType = "carrierbill";
        purchase.purchaseState = "PAID-BBMCB";
      } else {
        result = new CarrierBillingResult(null, null, null, null);
      }
      // price receives the user ID stored by startPurchase, not the result's user ID, which went
      // to purchase.userId above.
      purchase.price = userId;
      
      // Set the SKU
      purchase.sku = this.sku;
      
      // Response code sent when the user picks the primary store
      if (responseCode == 1000) {
        Logger.info("User choose to purchase with the primary store.");
        if (result.isFailed()) {
          callback.onPurchaseResult(false, null);
          reportFailedTransaction(purchase, result);
        }
        PaymentController.purchaseWithGooglePlay();
      } else {
        // The purchase is handed over only for "OK". "CANCEL" gives false with no report; any
        // other code or null gives false and a report attempt.
        callback.onPurchaseResult(result.isSuccessful(), result.isSuccessful() ? purchase : null);
        if (result.isFailed()) {
          Logger.error("Sticker purchase did not succeed with carrier billing.");
          // Report failed transactions
          reportFailedTransaction(purchase, result);
        }
      }
    }
    return true;
  }
  
  /**
   * Sends nothing unless the result carries a non-empty transaction ID. putOpt omits null values,
   * so absent IDs, price or type leave their keys out. The keys are sent exactly as written.
   */
  private void reportFailedTransaction(final CarrierBillingPurchase purchase, final CarrierBillingResult result) {
    final JSONObject failedTransaction = new JSONObject();
    // Report the failed transaction only when we have transaction ID.
    if (result.transactionId != null && !result.transactionId.isEmpty()) {
      try {
        final JSONObject data = new JSONObject();
        
        data.putOpt("transacationid", purchase.transactionId);
        data.putOpt("bangocontentid", purchase.contentId);
        data.putOpt("bangouserid", purchase.userId);
        data.putOpt("errormessage", result.resultCode);
        data.put("sku", purchase.sku);
        final String homeMccMnc = TelephonyUtils.getHomeMccMnc(context);
          // The MCC and MNC are expected as "mcc:mnc", e.g. "310:260" splits into "310" and "260";
          // values without a colon are left out.
          if (homeMccMnc != null && homeMccMnc.contains(":")) {
            data.putOpt("homemcc", homeMccMnc.split(":")[0]);
            data.putOpt("homemnc", homeMccMnc.split(":")[1]);
          }

          final String currentMccMnc = TelephonyUtils.getCurrentMccMnc(context);
          if (currentMccMnc != null && currentMccMnc.contains(":")) {
            data.putOpt("currentmcc", currentMccMnc.split(":")[0]);
            data.putOpt("currentmnc", currentMccMnc.split(":")[1]);
          }
          data.put("devicename", Build.PRODUCT);
          data.put("devicemodel", Build.MODEL);
          // This key receives the Android OS release string, not an app version.
          data.put("bbmversion", Build.VERSION.RELEASE);
          data.put("platform", "android");
          data.putOpt("price", purchase.price);
          data.putOpt("transacationtype", purchase.transactionType);
          data.put("errorcode", "null");
          data.put("country", "null");
          data.put("currency", "null");
          // Put last, so if any earlier put throws, the dispatched report is an empty object.
          failedTransaction.put("failedpurchasetrans", data);
      } catch (final JSONException e) {
        e.printStackTrace();
      }
      Logger.debug("Failed transaction: " + failedTransaction);
      ((ActionDispatcher) eventBus).dispatch(new JsonMessage(failedTransaction.toString()));
    }
  }

  @Override
  public boolean isEnabled() {
    // Every method from here on throws, apart from setSku and reset: the carrier manager supports
    // only the purchase flow.
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean isActive() {
    throw new UnsupportedOperationException();
  }

  @Override
  public void cancel() {
    throw new UnsupportedOperationException();
  }

  @Override
  public void handlePurchaseResult(final String data, final PurchaseResult purchaseResult) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void restore(final Activity activity, final boolean freeTrial, final PaymentController paymentController) {
    throw new UnsupportedOperationException();
  }

  @Override
  public TriState getState() {
    throw new UnsupportedOperationException();    
  }

  @Override
  public void setPurchaseType(final PurchaseType purchaseType) {
    throw new UnsupportedOperationException();    
  }

  @Override
  public PurchaseListener getListener() {
    throw new UnsupportedOperationException();    
  }

  @Override
  public ArrayList<Purchase> getPurchases() {
    throw new UnsupportedOperationException();    
  }

  @Override
  public void clearPurchases() {
    throw new UnsupportedOperationException();    
  }

  @Override
  public void setPurchaseListener(final PurchaseListener listener) {
    throw new UnsupportedOperationException();    
  }

  @Override
  public String getPaymentToken(final MethodProvider paymentClient, final PurchaseType purchaseType) {
    throw new UnsupportedOperationException();    
  }

  @Override
  public void addPurchase(final String orderId, final Purchase purchase) {
    throw new UnsupportedOperationException();    
  }

  @Override
  public void setSku(final String sku) {
    // Must be called before the activity result arrives, because onActivityResult copies this
    // value into the purchase.
    this.sku = sku;
  }

  @Override
  public void reset() {
    // Only the static reference is cleared; this object's fields remain unchanged for anyone still
    // holding it.
    instance = null;
  }

  @Override
  public TriState getPaymentInfo() {
    throw new UnsupportedOperationException();
  }

  @Override
  public void setPurchasesCallback(final PurchasesCallback purchasesCallback) {
    throw new UnsupportedOperationException();
  }
}
