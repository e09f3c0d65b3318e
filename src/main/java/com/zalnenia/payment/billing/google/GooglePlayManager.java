package com.zalnenia.payment.billing.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zalnenia.Alaska;
import com.zalnenia.BbmService;
import com.zalnenia.Logger;
import com.zalnenia.payment.PaymentController;
import com.zalnenia.payment.PurchaseListener;
import com.zalnenia.payment.PurchaseType;
import com.zalnenia.payment.PurchasesCallback;
import com.zalnenia.payment.billing.MethodProvider;
import com.zalnenia.payment.billing.PaymentManager;
import com.zalnenia.payment.billing.PurchaseCallback;
import com.zalnenia.payment.billing.common.Purchase;
import com.zalnenia.payment.billing.common.PurchaseResult;
import com.zalnenia.protocol.PartnerRequest;
import com.zalnenia.protocol.ProtocolMessage;
import com.zalnenia.util.TriState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payment manager for the app store's billing. A purchase opens the store's purchase screen, whose
 * result comes back through PaymentController.onActivityResult. The purchase it reports, and on
 * restore each purchase the account owns, goes to the server for validation through
 * PaymentController.validatePurchases; only what the server confirms reaches the PurchaseCallback
 * or the PurchasesCallback. Every purchase carries hashedEcoId, the hash of the account id, as its
 * account tag, so none starts before that hash is known. The server's answers arrive on the
 * connection as "validatePurchaseResponse" {requestId, valid, message}.
 */
public final class GooglePlayManager implements PaymentManager, PartnerRequest {

  private static GooglePlayManager instance = null;

  /** The hash of the account id; HashIdTask sets it once the id is known. */
  public String hashedEcoId;

  private final BbmService.Dispatcher connection = Alaska.getConnection();
  private final Map<String, Purchase> pending = new LinkedHashMap<String, Purchase>();
  private final ArrayList<Purchase> validated = new ArrayList<Purchase>();
  private PurchaseCallback callback;
  private PurchasesCallback purchasesCallback;
  private PurchaseListener listener;
  private PurchaseType purchaseType = PurchaseType.Purchase;
  private TriState state = TriState.NO;
  private boolean restoring;
  private boolean disposeAfterRestore;

  private GooglePlayManager() {
    connection.addListener(this);
  }

  public static GooglePlayManager getInstance(final Context context) {
    if (instance == null) {
      instance = new GooglePlayManager();
    }
    return instance;
  }

  @Override
  public boolean startPurchase(final Activity activity, final String productId, final int requestCode,
                               final PurchaseCallback callback, final String pin) {
    this.callback = callback;
    if (hashedEcoId == null) {
      Logger.warn("No account id yet, so the purchase is not started.");
      callback.onPurchaseResult(false, null);
      return false;
    }
    activity.startActivityForResult(BillingService.buyIntent(activity, productId, hashedEcoId), requestCode);
    return true;
  }

  @Override
  public boolean onActivityResult(final int requestCode, final int responseCode, final Intent data) {
    final PurchaseCallback purchaseCallback = callback;
    final String json = data != null ? data.getStringExtra(BillingService.PURCHASE_DATA) : null;
    if (responseCode != Activity.RESULT_OK || json == null) {
      Logger.info("No purchase was made in the app store.");
      if (purchaseCallback != null) {
        purchaseCallback.onPurchaseResult(false, null);
      }
      return true;
    }
    try {
      final Purchase purchase = new Purchase(json, new JSONObject(json).optString("purchaseToken"),
          data.getStringExtra(BillingService.SIGNATURE));
      PaymentController.validatePurchases(Collections.singletonList(purchase), PurchaseType.Purchase,
          new PurchasesCallback() {
            @Override
            public void onPurchasesValidated(final List<Purchase> validatedPurchases) {
              final boolean valid = validatedPurchases.contains(purchase);
              if (purchaseCallback != null) {
                purchaseCallback.onPurchaseResult(valid, valid ? purchase : null);
              }
            }
          });
    } catch (final JSONException e) {
      Logger.error(e);
      if (purchaseCallback != null) {
        purchaseCallback.onPurchaseResult(false, null);
      }
    }
    return true;
  }

  /**
   * Validates every purchase made under this account again. A release asked for meanwhile (cancel)
   * takes effect when the server has answered.
   */
  @Override
  public void restore(final Activity activity, final boolean freeTrialAvailable, final PaymentController paymentController) {
    final List<Purchase> owned = new ArrayList<Purchase>();
    for (final String json : BillingService.ownedPurchases()) {
      try {
        final Purchase purchase = new Purchase(json, new JSONObject(json).optString("purchaseToken"), "");
        if (hashedEcoId != null && hashedEcoId.equals(purchase.accountTag)) {
          owned.add(purchase);
        }
      } catch (final JSONException e) {
        Logger.error(e);
      }
    }
    restoring = true;
    PaymentController.validatePurchases(owned, PurchaseType.Restore, new PurchasesCallback() {
      @Override
      public void onPurchasesValidated(final List<Purchase> validatedPurchases) {
        Logger.info("Purchases restored: " + validatedPurchases.size());
        restoring = false;
        if (disposeAfterRestore) {
          disposeAfterRestore = false;
          PaymentController.release();
        }
      }
    });
  }

  @Override
  public void handlePurchaseResult(final String requestId, final PurchaseResult purchaseResult) {
    final Purchase purchase = pending.remove(requestId);
    if (purchase == null) {
      return;
    }
    if (purchaseResult.valid) {
      validated.add(purchase);
    } else {
      Logger.warn("Purchase of " + purchase.productId + " not validated: " + purchaseResult.message);
    }
    if (pending.isEmpty()) {
      Logger.info(purchaseType + ": " + validated.size() + " purchase(s) validated");
      state = validated.isEmpty() ? TriState.NO : TriState.YES;
      if (listener != null) {
        listener.onStateChanged(state);
      }
      if (purchasesCallback != null) {
        purchasesCallback.onPurchasesValidated(new ArrayList<Purchase>(validated));
      }
    }
  }

  /** The server's answer to one validatePurchase request. */
  @Override
  public void onMessage(final ProtocolMessage message) {
    if (message.type.equals("validatePurchaseResponse")) {
      PaymentController.handlePurchaseResult(message.data.optString("requestId"),
          new PurchaseResult(message.data.optBoolean("valid"), message.data.optString("message")));
    }
  }

  @Override
  public void onReset() {
    // Not implemented
  }

  /** The text the server validates: the purchase as the store reported it, and why it is sent. */
  @Override
  public String getPaymentToken(final MethodProvider provider, final PurchaseType type) {
    final Purchase purchase = (Purchase) provider;
    try {
      return new JSONObject().put("type", type.toString()).put("purchase", purchase.json)
          .put("signature", purchase.signature).toString();
    } catch (final JSONException e) {
      throw new IllegalStateException(e);
    }
  }

  @Override
  public void addPurchase(final String requestId, final Purchase purchase) {
    pending.put(requestId, purchase);
  }

  @Override
  public ArrayList<Purchase> getPurchases() {
    return new ArrayList<Purchase>(pending.values());
  }

  @Override
  public void clearPurchases() {
    pending.clear();
    validated.clear();
  }

  /** A validation starts: the state is unknown until the server answers. */
  @Override
  public void setPurchaseType(final PurchaseType type) {
    purchaseType = type;
    state = TriState.MAYBE;
  }

  @Override
  public TriState getState() {
    return state;
  }

  @Override
  public void setPurchaseListener(final PurchaseListener listener) {
    this.listener = listener;
  }

  @Override
  public PurchaseListener getListener() {
    return listener;
  }

  @Override
  public void setPurchasesCallback(final PurchasesCallback callback) {
    purchasesCallback = callback;
  }

  /** Whether the account has a way to pay set up in the app store. */
  @Override
  public TriState getPaymentInfo() {
    return BillingService.get().hasPaymentMethod() ? TriState.YES : TriState.NO;
  }

  /** The app store's billing service is on the device. */
  @Override
  public boolean isEnabled() {
    return true;
  }

  /** Whether a restore is running. */
  @Override
  public boolean isActive() {
    return restoring;
  }

  /** Asks for the release once the running restore is done. */
  @Override
  public void cancel() {
    disposeAfterRestore = true;
  }

  @Override
  public void reset() {
    connection.removeListener(this);
    instance = null;
  }

  @Override
  public void setSku(final String sku) {
    throw new UnsupportedOperationException();
  }
}
