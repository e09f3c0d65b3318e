/*
 * Coordinates sticker-pack purchases through one process-wide map of payment managers keyed by
 * payment method. getInstance builds the single instance: it installs the Google Play manager,
 * asks the server for the payment configuration, and registers a PaymentConfigListener that swaps
 * the disabled default config for the parsed one when the reply arrives. purchase stores its
 * arguments in static fields, adds a carrier billing manager when the config is available, and
 * routes to carrier billing or Google Play. Activity results and validation results are forwarded
 * to the matching manager. Every getInstance call must be balanced by a release call, and the
 * managers are disposed only when the count falls to zero.
 */
package com.zalnenia.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zalnenia.Alaska;
import com.zalnenia.Logger;
import com.zalnenia.protocol.PartnerRequest;
import com.zalnenia.data.BbmdsModel;
import com.zalnenia.data.BbmdsRequestSender;
import com.zalnenia.data.ConversationRequests;
import com.zalnenia.data.PaymentConfigRequest;
import com.zalnenia.payment.billing.PaymentManager;
import com.zalnenia.payment.billing.PaymentMethod;
import com.zalnenia.payment.billing.PurchaseCallback;
import com.zalnenia.payment.billing.carrier.CarrierBillingManager;
import com.zalnenia.payment.billing.google.GooglePlayManager;
import com.zalnenia.payment.billing.common.Purchase;
import com.zalnenia.payment.billing.common.PurchaseResult;
import com.zalnenia.payment.model.PaymentConfig;
import com.zalnenia.payment.model.StickerPack;
import com.zalnenia.util.TriState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PaymentController {

    /**
     * Used to send protocol requests and to reach the connection dispatcher; PaymentConfigListener
     * also uses it to unregister itself.
     */
    static BbmdsModel app;
    /**
     * Package-private so that PaymentConfigListener can pass this context to PaymentConfig.parse.
     */
    static Context context;
    /**
     * Starts as PaymentConfig.disabled() and is overwritten by PaymentConfigListener when the
     * configuration response arrives; purchase reads it to decide whether carrier billing can be
     * set up.
     */
    static PaymentConfig paymentConfig;
    /**
     * Counts getInstance calls not yet matched by release; release disposes the managers only when
     * this reaches zero.
     */
    private static int instanceCount = 0;
    private static PaymentController instance = null;
    
    /**
     * Created once and kept across instances; at most one manager per method, because registering
     * a method first removes its old entry.
     */
    private static Map<PaymentMethod, PaymentManager> paymentMethods;
    private static PaymentMethod defaultMethod;
    private static PaymentMethod carrierMethod;
    
    // Fields to be used as parameters for Payment purchase
    private static Activity activity;
    /**
     * These four fields hold the arguments of the last purchase call, because
     * purchaseWithGooglePlay takes no parameters and reads them from here.
     */
    private static StickerPack stickerPack;
    private static PurchaseCallback callback;
    private static String userId;

    /**
     * Group 2 captures the pack id after the stickerpack marker, and the optional group allows one
     * extra four-character segment before the marker.
     */
    private static final Pattern stickerPackPattern = Pattern.compile("^com_blackberry_bbm(_....)?_stickerpack_(.+)$");
    /**
     * Non-null only while a configuration response is awaited; it is cleared either by the
     * listener itself or by release.
     */
    static PartnerRequest configResponseListener;

    
    /**
     * Runs only from getInstance. The config is reset to disabled before the request is sent, so
     * purchases made before the reply arrives never use carrier billing.
     */
    private PaymentController(Context c) {
        context = c;
        app = Alaska.getBbmdsModel(); // the model of the Application that builds the controller
        if (paymentMethods == null) {
            paymentMethods = new HashMap<PaymentMethod, PaymentManager>();
        }

        // Set up payment method defaults
        paymentConfig = PaymentConfig.disabled();

        ((BbmdsRequestSender) app).send(new PaymentConfigRequest());

        // Re-use an existing listener, otherwise register a new one
        // and wait for the paymentConfigurationResponse message
        if (configResponseListener == null) {
            // Registered only when no listener is pending, so repeated construction does not stack
            // listeners on the dispatcher.
            configResponseListener = new PaymentConfigListener();
            app.connection.dispatcher.addListener(configResponseListener);
        }
        
        // Instantiate default payment method
        defaultMethod = PaymentMethod.GOOGLE_PLAY_METHOD;
        carrierMethod = PaymentMethod.CARRIER_BILLING_METHOD;
        // May be null; then no default manager is registered, and purchaseWithGooglePlay, restore
        // and handlePurchaseResult do nothing.
        GooglePlayManager paymentMethod = GooglePlayManager.getInstance(context);
        if (paymentMethod != null) {
            // Replace any previous instance of this payment method
            if (getMethod(defaultMethod) != null) {
                removeMethod(defaultMethod);
            }
            paymentMethods.put(defaultMethod, paymentMethod);
        }
        
        // Fills in the hashed id on the Google Play manager once the id state is ready; this does
        // not block construction.
        new HashIdTask(this, paymentMethod).activate();
    }

    /**
     * The count rises on every call, including calls that return the existing instance, and the
     * context of later calls is ignored.
     */
    public static PaymentController getInstance(Context context) {
        if (instance == null) {
            instance = new PaymentController(context);
        }
        instanceCount++;
        Logger.debug("PaymentController instance:"+instanceCount);
        return instance;
    }

    /**
     * Purchases the sticker pack via carrier billing when it is enabled and the pack
     * has a content ID, otherwise via Google Play.
     */
    public static boolean purchase(Activity activity, StickerPack stickerPack, PurchaseCallback callback, String userId) {
        
        // Stored first so that each fallback to purchaseWithGooglePlay sees this call's arguments.
        PaymentController.activity = activity;
        PaymentController.stickerPack = stickerPack;
        PaymentController.callback = callback;
        PaymentController.userId = userId;
        
        // Set up carrier billing once a payment config is available
        if (paymentConfig != null && paymentConfig.available) {
            // When the config is available, a carrier manager is fetched on every purchase and
            // replaces the one registered before.
            CarrierBillingManager carrierBillingManager = CarrierBillingManager.getInstance(activity);
            if (carrierBillingManager != null) {
                // Replace any previous instance of this payment method
                if (getMethod(carrierMethod) != null) {
                    removeMethod(carrierMethod);
                }
                paymentMethods.put(carrierMethod, carrierBillingManager);
            }
        }
        
        // An empty content id always means Google Play. For example, a pack whose bangoContentId
        // is "" never reaches the carrier branch.
        String bangoContentID = stickerPack.bangoContentId;
        if (bangoContentID.equals("")) {
            Logger.info("No contentID for this sticker pack.");
            return purchaseWithGooglePlay();
        } else {
            // Carrier billing needs both an enabled config and a registered carrier manager; if
            // either is missing, the purchase falls through to Google Play below.
            if (CarrierBillingManager.isEnabledFor(paymentConfig)) {
                PaymentManager paymentMethod = getMethod(carrierMethod);
                if (paymentMethod != null) {
                    paymentMethod.setSku(stickerPack.itemId);
                    // The method code doubles as the request code, which lets onActivityResult
                    // route the result back to this manager.
                    return paymentMethod.startPurchase(activity, bangoContentID, PaymentMethod.CARRIER_BILLING_METHOD.code,
                            callback, userId);
                }
            }
            Logger.info("No payment config available or carrier billing is not enabled.");
            return purchaseWithGooglePlay();
        }
    }

    /**
     * Returns true once the Google Play purchase has been started, whatever its outcome. It
     * returns false if there is no default manager, the manager is unavailable, or purchase has
     * not stored an activity, pack and callback.
     */
    public static boolean purchaseWithGooglePlay() {
        PaymentManager paymentMethod = getMethod(defaultMethod);
        if (paymentMethod != null && paymentMethod.isEnabled()
                // Validate arguments as provided via purchase
                && activity != null && stickerPack != null && callback != null) {
            paymentMethod.startPurchase(activity, stickerPack.productId, PaymentMethod.GOOGLE_PLAY_METHOD.code,
                    callback, userId);
            return true;
        }
        return false;
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code matches the method code given to purchase. Unknown codes return false,
        // so the caller can handle results that belong to other flows.
        if (PaymentMethod.fromCode(requestCode) != PaymentMethod.UNKNOWN_METHOD) {
            PaymentManager paymentManager = getMethod(PaymentMethod.fromCode(requestCode));
            if (paymentManager != null) {
                return paymentManager.onActivityResult(requestCode, resultCode, data);
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * For example, after two getInstance calls, the first release leaves the count at 1 and
     * returns, and the second reaches 0 and disposes.
     */
    public static void release() {
        // Ignore release call if instances are currently in use by another screen/activity
        if (paymentMethods == null || --instanceCount > 0) {
            return;
        }
        
        // if there is a restore going on, don't end the billing
        PaymentManager paymentManager = getMethod(defaultMethod);
        if (paymentManager != null && paymentManager.isActive()) {
            paymentManager.cancel();
            // delay disposing billing until restore completed
            instanceCount++;
            Logger.info("Restore in progress, delaying IabHelper dispose");
        } else {
            // otherwise dispose all payment methods' billings if they exist
            for (PaymentMethod paymentMethod : paymentMethods.keySet()) {
                PaymentManager payMethod = paymentMethods.get(paymentMethod);
                payMethod.reset();
            }
            Logger.info("Payment method(s) disposed");
            // Clearing the instance makes the next getInstance rebuild the controller and request
            // the configuration again.
            instance = null;
            if (configResponseListener != null) {
                app.connection.dispatcher.removeListener(configResponseListener);
                configResponseListener = null;
            }
        }
    }

    /**
     * Validation results always go to the default Google Play manager, matched by the request id
     * issued in validatePurchases.
     */
    public static void handlePurchaseResult(String requestId, PurchaseResult resultPair) {
        PaymentManager paymentManager = getMethod(defaultMethod);
        if (paymentManager != null) {
            paymentManager.handlePurchaseResult(requestId, resultPair);
        }
    }

    public static void restore(Activity activity, boolean inStore) {
        PaymentManager paymentManager = getMethod(defaultMethod);
        if (paymentManager != null) {
            paymentManager.restore(activity, inStore, instance);
        }
    }

    /**
     * Returns the text captured after the stickerpack marker, or the empty string when the id does
     * not match the pattern.
     */
    public static String getStickerPackId(String packageID) {
        Matcher matcher = stickerPackPattern.matcher(packageID);
        if (matcher.matches()) {
            return matcher.group(2);
        } else {
            return "";
        }
    }

    /**
     * Delegates to the default manager, so a Google Play manager must be registered.
     */
    public static TriState getPaymentInfo() {
        PaymentManager paymentManager = getMethod(defaultMethod);
        return paymentManager.getPaymentInfo();
    }
    
    /**
     * Sends the purchases to the server for validation.
     * Used for a purchase as well as a restore.
     * 
     * @param purchases    purchases to validate
     * @param purchaseType Purchase or restore
     * @param listener PurchasesCallback object
     */
    public static void validatePurchases(List<Purchase> purchases, PurchaseType purchaseType, PurchasesCallback listener) {
        // An empty list is answered at once through the listener with an empty list, and nothing
        // is sent to the server.
        if (purchases.size() > 0) {
            PaymentManager paymentManager = getMethod(defaultMethod);
            if (paymentManager != null) {
                paymentManager.setPurchaseType(purchaseType);
                if (paymentManager.getListener() != null) {
                    paymentManager.getListener().onStateChanged(paymentManager.getState());
                }
                paymentManager.setPurchasesCallback(listener);
                // Reset before this batch is registered, so this batch's pending entries are added
                // only after the reset.
                paymentManager.clearPurchases();
                for (Purchase purchase : purchases) {
                    String sku = paymentManager.getPaymentToken(purchase, purchaseType);
                    // Each purchase gets a fresh random request id and is stored as pending before
                    // its request is sent, so the reply coming through handlePurchaseResult can be
                    // matched to it.
                    String requestId = UUID.randomUUID().toString();
                    paymentManager.addPurchase(requestId, purchase);
                    ((BbmdsRequestSender) PaymentController.app).send(ConversationRequests.validatePurchase(sku).withRequestId(requestId));
                }
            }
        } else {
            Logger.error("purchase can not be null for validatePurchase check");
            listener.onPurchasesValidated(new ArrayList<Purchase>());
        }
    }

    /**
     * Returns null when no manager is registered for the method.
     */
    private static PaymentManager getMethod(PaymentMethod method) {
        return paymentMethods.get(method);
    }
    
    private static void removeMethod(PaymentMethod method) {
        paymentMethods.remove(method);
    }
}
