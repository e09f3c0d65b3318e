/*
 * Routes an incoming VIEW link to a screen, a background request or an error dialog, based on the
 * URI's scheme, host and path segments. Third-party requests (share, register, contact picker,
 * send message) need a live connection first. Support-report links work for anyone, while PIN,
 * join-code, shop and group links need a signed-in user. A local handled flag records whether any
 * branch took the link; when it stays 0, the main or startup screen opens instead. The share path
 * resumes in onActivityResult with request code 100, and every dialog here uses
 * ShareCancelListener as its cancel listener.
 */
package com.zalnenia.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.zalnenia.Alaska;
import com.zalnenia.Logger;
import com.zalnenia.R;
import com.zalnenia.data.ConversationRequests;
import com.zalnenia.data.PartnerApp;
import com.zalnenia.data.PaymentMethod;
import com.zalnenia.data.PaymentRequest;
import com.zalnenia.data.loader.AsyncLoader;
import com.zalnenia.data.support.RegistrationRequest;
import com.zalnenia.helper.BlockedListRemover;
import com.zalnenia.lifecycle.AppViewSource;
import com.zalnenia.lifecycle.StickerViewSource;
import com.zalnenia.data.PendingInvite;
import com.zalnenia.observable.Listener;
import com.zalnenia.observable.Monitor;
import com.zalnenia.service.ConnectionInfo;
import com.zalnenia.service.ConnectionState;
import com.zalnenia.protocol.PartnerRequest;
import com.zalnenia.util.DialogUtils;

import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class OpenInBbmActivity extends Activity {
    /**
     * Added to the group manager's listener list only on the group-link path, and held here so the
     * same instance stays referenced after registration.
     */
    private GroupConsumer groupConsumer;
    /**
     * Connection listener for the PIN-plus-invite request; set in onCreate and nulled by
     * clearPendingInviteListener.
     */
    PartnerRequest pendingInviteListener;
    /**
     * Partner registration, created only on the registerWithBbm path; onPause disposes it while it
     * is still running.
     */
    private Monitor registration;
    /**
     * Copied from the intent extra; chooses between opening sticker, app and collection screens
     * directly and going through StoreHomeActivity.
     */
    private boolean internalStoreLinking;
    /**
     * checkConnected reads the state of this listener's current value to decide whether
     * third-party requests may proceed.
     */
    private final Listener<ConnectionInfo> connectionListener;
    final AsyncLoader<PartnerApp> resultListener;

    /**
     * Both listeners are built here with a reference back to this activity, so they already exist
     * when onCreate calls checkConnected.
     */
    public OpenInBbmActivity() {
        this.internalStoreLinking = false;
        this.connectionListener = new ConnectionStateListener(this);
        this.resultListener = new PartnerAppCallback(this);
    }

    /**
     * Static helper for callers outside this instance; it configures the dialog the same way as
     * showErrorDialog: it cannot be dismissed by an outside touch, and cancelling goes to
     * ShareCancelListener.
     */
    static void showBlockingDialog(OpenInBbmActivity activity, AlertDialog.Builder builder) {
        builder.setOnCancelListener(new ShareCancelListener(activity));
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Scans the array in order and opens only the first invite that is incoming and has an id,
     * then finishes and stops. For example, with [outgoing, incoming with id] the second entry is
     * opened. If no entry qualifies, nothing is started and the activity stays open.
     */
    static void openPendingGroupInvites(OpenInBbmActivity activity, JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            PendingInvite invite = new PendingInvite();
            invite.fromJson(object);
            if (!invite.isOutgoing && invite.inviteId != null) {
                Intent intent = new Intent(activity, ReceivedPendingGroupInviteActivity.class);
                intent.putExtra("invite_id", invite.inviteId);
                activity.startActivity(intent);
                activity.finish();
                break;
            }
        }
    }

    /**
     * Drops this activity's reference to the invite listener and always returns null; it does not
     * remove the listener from the connection itself.
     */
    static PartnerRequest clearPendingInviteListener(OpenInBbmActivity activity) {
        activity.pendingInviteListener = null;
        return null;
    }

    /**
     * CLEAR_TOP, together with the SECTION_CHANGED action and the groups menu id, brings an
     * existing MainActivity forward on its groups section and closes the activities above it.
     */
    static void openGroupsSection(OpenInBbmActivity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("active_section", R.id.slide_menu_item_main_groups);
        intent.setAction("com.zalnenia.ui.activities.action.SECTION_CHANGED");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only VIEW intents are processed; any other action is logged and the activity finishes.
        if ("android.intent.action.VIEW".equals(getIntent().getAction())) {
            Uri uri = getIntent().getData();
            if (getIntent().hasExtra("internalStoreLinking")) {
                this.internalStoreLinking = getIntent().getBooleanExtra("internalStoreLinking", false);
            }
            getApplication();
            // The scheme is uppercased with Locale.US so that the string comparisons below do not
            // depend on the device locale.
            String scheme = uri.getScheme().toUpperCase(Locale.US);
            boolean isHttp = isHttpScheme(scheme);
            boolean isBBM = "BBM".equals(scheme);
            boolean isBBMI = "BBMI".equals(scheme);
            boolean isBBMAPI = "BBMAPI-1-1".equals(scheme);
            // The segments are copied into a mutable list because the host may need to be inserted
            // at index 0.
            ArrayList<String> pathSegment = new ArrayList<>(uri.getPathSegments());
            String host = uri.getHost();
            // For non-web schemes the host is the first path element
            if (!isHttp && !TextUtils.isEmpty(host)) {
                // For example, a custom-scheme link whose host is X and path is /share gives the
                // list [X, share], and the host becomes empty. That is why TPA actions read index
                // 1 and the app id check reads index 0.
                pathSegment.add(0, host);
                host = "";
            }
            // Empty for non-web schemes after the host is moved into the list, and for links with
            // a null host.
            String upperHost = (host == null ? "" : host).toUpperCase(Locale.US);
            // 1 means some branch took the link, including branches that only showed a dialog; 0
            // sends the link to the open-the-app fallback at the end.
            int handled;
            if ((isBBM || isBBMI || isBBMAPI) && DialogUtils.isTpaUri(uri)) {
                // Requests from third-party apps
                Logger.debug("TPA: handleTpa. Uri: " + uri + " in " + OpenInBbmActivity.class.getName());
                // This scheme is passed to the fallback with handled 0, which just opens the app.
                if ("BBMAPI-1-1".equals(scheme)) {
                    Logger.info("TPA: scheme bbmapi-1-1 just open bbm", OpenInBbmActivity.class);
                    handled = 0;
                } else if ("BBM".equals(scheme) || "BBMI".equals(scheme)) {
                    if ("share".equals(pathSegment.get(1))) {
                        // When offline, checkConnected has already shown a network dialog; setting
                        // handled to 1 keeps the fallback from also launching the app behind it.
                        if (!checkConnected()) {
                            handled = 1;
                        } else {
                            Logger.debug("TPA: Share with BBM. Uri: " + uri + " in " + OpenInBbmActivity.class.getName());
                            if (pathSegment.size() != 0) {
                                String appId = uri.getQueryParameter("appId");
                                String rawMessage = uri.getQueryParameter("message");
                                String rawCustomMessage = uri.getQueryParameter("userCustomMessage");
                                String message = DialogUtils.sanitize(rawMessage);
                                String userCustomMessage = DialogUtils.sanitize(rawCustomMessage);
                                // The sanitized message must be non-empty. Otherwise an error
                                // dialog is shown and the activity stays open behind it.
                                if (TextUtils.isEmpty(message)) {
                                    showErrorDialog(this, null, getString(R.string.partner_app_invalid_request_dialog));
                                } else {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("message", message);
                                    if (!TextUtils.isEmpty(appId)) {
                                        bundle.putString("appId", appId);
                                    }
                                    if (!TextUtils.isEmpty(userCustomMessage)) {
                                        bundle.putString("userCustomMessage", userCustomMessage);
                                    }
                                    // onlyone limits the picker to a single contact. The
                                    // passthrough bundle returns unchanged in onActivityResult,
                                    // where request code 100 is matched.
                                    Intent intent = new Intent(this, SelectContactActivity.class);
                                    intent.putExtra("com.zalnenia.onlyone", true);
                                    intent.putExtra("com.zalnenia.selectcontact.bundle.passthrough", bundle);
                                    // The activity does not finish here; onActivityResult finishes
                                    // it once the picker returns.
                                    startActivityForResult(intent, 100);
                                }
                            }
                            handled = 1;
                        }
                    } else if ("registerWithBbm".equals(pathSegment.get(1))) {
                        if (!checkConnected()) {
                            handled = 1;
                        } else {
                            Logger.debug("TPA: Register with BBM. Uri: " + uri + " in " + OpenInBbmActivity.class.getName());
                            if (pathSegment.size() != 0) {
                                // Both the first segment (app id) and the second segment must pass
                                // validation before the query parameters are read.
                                if (DialogUtils.isValidAppId(pathSegment.get(0)) && DialogUtils.isValidContext(pathSegment.get(1))) {
                                    String appId = uri.getQueryParameter("appId");
                                    // An appId that is missing, empty or only whitespace is
                                    // rejected with the registration-failed title.
                                    if (appId == null || TextUtils.isEmpty(appId.trim())) {
                                        showErrorDialog(this, getString(R.string.partner_app_register_failed_dialog_title), getString(R.string.partner_app_invalid_request_dialog));
                                    } else {
                                        String context = uri.getQueryParameter("context");
                                        RegistrationCallback callback = new RegistrationCallback(this);
                                        RegistrationRequest regRequest = new RegistrationRequest(appId);
                                        // Stored in the field so onPause can dispose it; activate
                                        // starts the request, and RegistrationCallback receives
                                        // the outcome.
                                        this.registration = new PartnerRegistration(this, regRequest, callback, context);
                                        this.registration.activate();
                                    }
                                } else {
                                    showErrorDialog(this, getString(R.string.partner_app_register_failed_dialog_title), getString(R.string.partner_app_invalid_request_dialog));
                                }
                            }
                            handled = 1;
                        }
                    } else if ("openContactPicker".equals(pathSegment.get(1))) {
                        if (!checkConnected()) {
                            handled = 1;
                        } else {
                            Logger.debug("TPA: start Transaction and pick a contact. Uri: " + uri + " in " + OpenInBbmActivity.class.getName());
                            // appId and context are forwarded even when they are null; this branch
                            // does no validation and finishes right away.
                            Intent contactPickerIntent = new Intent(this, ShareActivity.class);
                            contactPickerIntent.putExtra("appId", uri.getQueryParameter("appId"));
                            contactPickerIntent.putExtra("context", uri.getQueryParameter("context"));
                            startActivity(contactPickerIntent);
                            finish();
                            handled = 1;
                        }
                    } else if ("sendMessage".equals(pathSegment.get(1))) {
                        if (!checkConnected()) {
                            handled = 1;
                        } else {
                            Logger.debug("TPA: Paid Money and Send Message. Uri: " + uri + " in " + OpenInBbmActivity.class.getName());
                            String rawMessage = uri.getQueryParameter("message");
                            String rawCustomMessage = uri.getQueryParameter("userCustomMessage");
                            String appId = uri.getQueryParameter("appId");
                            String receiverBbmId = uri.getQueryParameter("receiverBbmId");
                            String context = uri.getQueryParameter("context");
                            String token = uri.getQueryParameter("token");
                            String msg = DialogUtils.sanitize(rawMessage);
                            String customMessage = DialogUtils.sanitize(rawCustomMessage);
                            Logger.info("TPA: MONEY TRANSFER receiver RegId: " + receiverBbmId + " message: " + msg + " | customMessage " + customMessage + " | appId: " + appId, OpenInBbmActivity.class);
                            // The request is valid only if appId and receiverBbmId are non-blank
                            // and the trimmed receiver id parses as a nonzero long. For example, "
                            // 123 " passes, "0" fails, and "abc" throws NumberFormatException and
                            // fails.
                            boolean isValid = true;
                            if (appId != null && !TextUtils.isEmpty(appId.trim())
                                    && receiverBbmId != null && !TextUtils.isEmpty(receiverBbmId.trim())) {
                                try {
                                    if (Long.parseLong(receiverBbmId.trim()) == 0L) {
                                        isValid = false;
                                    }
                                } catch (NumberFormatException e) {
                                    isValid = false;
                                }
                            } else {
                                isValid = false;
                            }
                            if (!isValid) {
                                showErrorDialog(this, getString(R.string.partner_app_invalid_request_dialog_title), getString(R.string.partner_app_invalid_request_dialog));
                            } else {
                                // NEW_TASK is added before MainActivity starts the transaction
                                // conversation with all the forwarded parameters.
                                Intent intent = new Intent(this, MainActivity.class);
                                intent.putExtra("startConversation", "New Transaction Send Message");
                                intent.putExtra("message", msg);
                                intent.putExtra("userCustomMessage", customMessage);
                                intent.putExtra("appId", appId);
                                intent.putExtra("receiverBbmId", receiverBbmId);
                                intent.putExtra("context", context);
                                intent.putExtra("token", token);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            }
                            handled = 1;
                        }
                    } else {
                        // An unrecognised action in the second segment goes to the open-the-app
                        // fallback.
                        Logger.info("TPA: no other scheme is supported", OpenInBbmActivity.class);
                        handled = 0;
                    }
                } else {
                    Logger.info("TPA: no other scheme is supported", OpenInBbmActivity.class);
                    handled = 0;
                }
            } else if (uri.getPort() != -1) {
                Logger.debug("Port exists. Finishing activity.");
                finish();
                handled = 1;
            } else {
                boolean isPinLink;
                // Web links count as PIN links only for the two listed hosts; non-web links count
                // when the scheme is one of the three listed.
                if (isHttpScheme(scheme)) {
                    isPinLink = "WWW.PIN.BBM.COM".equals(upperHost) || "PIN.BBM.COM".equals(upperHost);
                } else {
                    isPinLink = "PIN".equals(scheme) || "BBM".equals(scheme) || "BBMI".equals(scheme);
                }
                // Matches exactly two segments equal to support/report, ignoring case. The
                // optional wc parameter becomes the incident id. This check comes before the
                // signed-in test, so it works without a current user.
                if (isPinLink && pathSegment.size() == 2
                        && "SUPPORT".equals(pathSegment.get(0).toUpperCase(Locale.US))
                        && "REPORT".equals(pathSegment.get(1).toUpperCase(Locale.US))) {
                    Intent intent = new Intent(this, ReportProblemActivity.class);
                    String incidentId = uri.getQueryParameter("wc");
                    if (!TextUtils.isEmpty(incidentId)) {
                        intent.putExtra("incidentId", incidentId);
                    }
                    startActivity(intent);
                    finish();
                    handled = 1;
                } else if (!Alaska.getBbmdsModel().getCurrentUserUri().isEmpty()) {
                    handled = 0;
                    if (isPinLink && pathSegment.size() != 0) {
                        String code = pathSegment.get(0).toUpperCase(Locale.US);
                        // The first segment, uppercased, is tested as a PIN code first and then as
                        // a join code.
                        if (BlockedListRemover.isPinCode(code)) {
                            String invite = uri.getQueryParameter("invite");
                            if (BlockedListRemover.isValidInvite(invite)) {
                                // A 1000 ms timeout runnable is posted first. The request id is
                                // the code plus a random UUID, so replies for this request can be
                                // told apart. The listener is added to the connection before the
                                // request is dispatched, so it is already in place when a reply
                                // with that id arrives.
                                Handler handler = new Handler();
                                InviteTimeoutRunnable runnable = new InviteTimeoutRunnable(this, code);
                                handler.postDelayed(runnable, 1000L);
                                String requestId = code + UUID.randomUUID().toString();
                                this.pendingInviteListener = new PinInviteRequest(this, requestId, handler, runnable);
                                Alaska.getConnection().addListener(this.pendingInviteListener);
                                PaymentRequest request = ConversationRequests.create(false, invite, PaymentMethod.Email).forId(requestId);
                                Alaska.getBbmdsModel().dispatch(request);
                            } else {
                                // A missing or invalid invite parameter opens the contact for the
                                // PIN directly.
                                openBbmUser(code);
                            }
                            handled = 1;
                        } else if (BlockedListRemover.isJoinCode(code)) {
                            // JoinCallback receives the outcome of the asynchronous join; the
                            // activity is not finished here.
                            BlockedListRemover.joinByCode(this, code, new JoinCallback(this));
                            handled = 1;
                        }
                    }
                    if (handled == 0) {
                        String storeAction = null;
                        String storeData = null;
                        boolean isShopLink;
                        // Web shop links carry [action, data] in the path. Custom-scheme links
                        // carry [shop, action, data] because the host was moved into the list. For
                        // example, a custom link with host shop and path /stickers/42 gives action
                        // stickers and data 42.
                        if (isHttpScheme(scheme)) {
                            isShopLink = "SHOP.BBM.COM".equals(upperHost);
                            if (isShopLink) {
                                if (pathSegment.size() > 0) {
                                    storeAction = pathSegment.get(0);
                                }
                                if (pathSegment.size() > 1) {
                                    storeData = pathSegment.get(1);
                                }
                            }
                        } else {
                            isShopLink = ("BBM".equals(scheme) || "BBMI".equals(scheme))
                                    && pathSegment.size() != 0
                                    && "SHOP".equalsIgnoreCase(pathSegment.get(0));
                            if (isShopLink) {
                                if (pathSegment.size() > 1) {
                                    storeAction = pathSegment.get(1);
                                }
                                if (pathSegment.size() > 2) {
                                    storeData = pathSegment.get(2);
                                }
                            }
                        }
                        if (isShopLink) {
                            Intent intent;
                            // Stickers links open the store or a pack directly when
                            // internalStoreLinking is set; otherwise they open StoreHomeActivity,
                            // with an empty pack_id when no data is given.
                            if ("stickers".equalsIgnoreCase(storeAction)) {
                                if (this.internalStoreLinking) {
                                    if (TextUtils.isEmpty(storeData)) {
                                        intent = new Intent(this, StickerStoreActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    } else {
                                        intent = new Intent(this, StickerDetailsActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        intent.putExtra("pack_id", storeData);
                                        intent.putExtra("view_source", StickerViewSource.Link);
                                    }
                                } else {
                                    intent = new Intent(this, StoreHomeActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    if (TextUtils.isEmpty(storeData)) {
                                        intent.putExtra("pack_id", "");
                                    } else {
                                        intent.putExtra("pack_id", storeData);
                                        intent.putExtra("view_source", StickerViewSource.Link);
                                    }
                                }
                            } else if ("item".equalsIgnoreCase(storeAction)) {
                                if (this.internalStoreLinking) {
                                    // An internal item link with no data leaves intent null, so
                                    // nothing is started and the activity only finishes.
                                    intent = null;
                                    if (!TextUtils.isEmpty(storeData)) {
                                        intent = new Intent(this, AppDetailsActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        intent.putExtra("app_id", storeData);
                                        intent.putExtra("view_source", AppViewSource.Link);
                                    }
                                } else {
                                    intent = new Intent(this, StoreHomeActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    if (!TextUtils.isEmpty(storeData)) {
                                        intent.putExtra("app_id", storeData);
                                        intent.putExtra("view_source", AppViewSource.Link);
                                    }
                                }
                            } else if (!"list".equalsIgnoreCase(storeAction)) {
                                intent = new Intent(this, StoreHomeActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            } else if (this.internalStoreLinking) {
                                intent = null;
                                if (!TextUtils.isEmpty(storeData)) {
                                    intent = new Intent(this, AppStoreActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    intent.putExtra("collection_id", storeData);
                                }
                            } else {
                                intent = new Intent(this, StoreHomeActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                if (!TextUtils.isEmpty(storeData)) {
                                    intent.putExtra("collection_id", storeData);
                                }
                            }
                            // Skipped when a branch left intent null; the activity still finishes,
                            // and the link counts as handled.
                            if (intent != null) {
                                startActivity(intent);
                            }
                            finish();
                            handled = 1;
                        }
                    }
                    // Needs exactly two segments: group, plus a valid group id. The consumer is
                    // added to the group manager's listeners before the subscription, and the cast
                    // assumes the manager is a GroupManagerImpl.
                    if (handled == 0 && isPinLink && pathSegment.size() == 2
                            && "GROUP".equals(pathSegment.get(0).toUpperCase(Locale.US))
                            && BlockedListRemover.isGroupId(pathSegment.get(1))) {
                        this.groupConsumer = new GroupConsumer(this, (byte) 0);
                        Logger.info("Add consumer", OpenInBbmActivity.class);
                        ((com.zalnenia.groups.GroupManagerImpl) Alaska.getGroupManager()).listeners.add(this.groupConsumer);
                        BlockedListRemover.subscribe("group/" + pathSegment.get(1));
                        handled = 1;
                    }
                } else {
                    // No signed-in user: the fallback below will open StartupActivity.
                    handled = 0;
                }
            }
            // Links that were not handled just open the app
            if (handled == 0) {
                getApplication();
                Intent intent;
                // The fallback picks MainActivity when a user is signed in and StartupActivity
                // otherwise; NEW_TASK is needed because the activity finishes right after.
                if (!Alaska.getBbmdsModel().getCurrentUserUri().isEmpty()) {
                    intent = new Intent(this, MainActivity.class);
                } else {
                    intent = new Intent(this, StartupActivity.class);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        } else {
            Logger.info("Action '" + getIntent().getAction() + "' not recognized");
            finish();
        }
    }

    @Override
    protected void onPause() {
        // Stops an unfinished registration when the activity leaves the foreground; onResume does
        // not restart it.
        if (this.registration != null && this.registration.running) {
            this.registration.dispose();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 comes only from the share path. The activity finishes for every result
        // code here, including a cancel.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                Bundle passDataBundle = data.getBundleExtra("com.zalnenia.selectcontact.bundle.passthrough");
                String message = passDataBundle.getString("message");
                String customMessage = passDataBundle.getString("userCustomMessage");
                String appId = passDataBundle.getString("appId");
                ArrayList<String> resultExtra = data.getStringArrayListExtra("com.zalnenia.selectedcontacts");
                // Needs a non-empty passthrough bundle and at least one selected contact. Only the
                // first contact is used, which matches the picker's single-selection mode.
                if (!(passDataBundle == null || passDataBundle.isEmpty() || resultExtra == null || resultExtra.size() <= 0)) {
                    Intent i = new Intent(this, MainActivity.class);
                    i.putExtra("startConversation", "New Share Message");
                    i.putExtra("message", message);
                    if (!TextUtils.isEmpty(customMessage)) {
                        i.putExtra("userCustomMessage", customMessage);
                    }
                    if (!TextUtils.isEmpty(appId)) {
                        i.putExtra("appId", appId);
                    }
                    i.putExtra("userUri", resultExtra.get(0));
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                }
            }
            finish();
        }
    }

    /**
     * Expects a scheme that is already uppercased, as onCreate provides.
     */
    private static boolean isHttpScheme(String scheme) {
        return "HTTP".equals(scheme) || "HTTPS".equals(scheme);
    }

    /**
     * Used when a PIN link has no valid invite; OpenContactCallback receives the result of the
     * lookup.
     */
    final void openBbmUser(String pin) {
        BlockedListRemover.openContact(this, pin, new OpenContactCallback(this));
    }

    /**
     * Returns true only when the connection state is CONNECTED. Otherwise it shows a dialog whose
     * variant depends on whether the system reports an active network: with none, noNetwork is
     * true; with one, the connection is down but the network is up.
     */
    private boolean checkConnected() {
        boolean connected;
        if (this.connectionListener.get().state != ConnectionState.CONNECTED) {
            if (((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo() == null) {
                showNetworkErrorDialog(this, true);
            } else {
                showNetworkErrorDialog(this, false);
            }
            connected = false;
        } else {
            connected = true;
        }
        return connected;
    }

    /**
     * Set up like showErrorDialog: no dismissal by outside touch, and ShareCancelListener handles
     * cancel.
     */
    private void showNetworkErrorDialog(Context context, boolean noNetwork) {
        AlertDialog.Builder builder = DialogUtils.createNetworkErrorDialog(context, noNetwork);
        builder.setOnCancelListener(new ShareCancelListener(this));
        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * A null title is passed straight through, as the share path does; cancelling is handled by
     * ShareCancelListener, as in every dialog here.
     */
    final void showErrorDialog(Context context, String title, String errorMessage) {
        AlertDialog.Builder builder = DialogUtils.createErrorDialog(context, title, errorMessage);
        builder.setOnCancelListener(new ShareCancelListener(this));
        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }
}
