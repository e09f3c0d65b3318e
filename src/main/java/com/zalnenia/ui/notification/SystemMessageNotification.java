/*
 * A notification source for one system message. update() sends a response when the message needs
 * one and then publishes under the message id. The getters supply a fixed title, the message text,
 * a large icon chosen by sender, and a tap intent that opens the main chats menu item. Ids come
 * from a class-wide counter and are handed out on the first getId call.
 */
package com.zalnenia.ui.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zalnenia.Alaska;
import com.zalnenia.Logger;
import com.zalnenia.R;
import com.zalnenia.data.BbmdsModel;
import com.zalnenia.data.ImageSource;
import com.zalnenia.data.PartnerApp;
import com.zalnenia.data.SystemMessage;
import com.zalnenia.observable.AbstractSystemNotification;
import com.zalnenia.util.TriState;
import com.zalnenia.util.SystemMessages;
import com.zalnenia.util.image.ImageUtils;

final class SystemMessageNotification extends AbstractSystemNotification implements NotificationSource {
    /**
     * Shared by all instances and starting at 0, so the first id handed out is 1.
     */
    private static long nextId;
    private final SystemMessage systemMessage;
    private final Context context;
    private final BbmdsModel service;
    private final NotificationController listener;
    private long notificationId;

    static {
        nextId = 0;
    }

    public SystemMessageNotification(NotificationController listener, SystemMessage systemMessage) {
        super((byte) 0);
        // -1 marks that getId has not yet drawn an id.
        this.notificationId = -1;
        this.listener = listener;
        this.systemMessage = systemMessage;
        this.service = Alaska.getBbmdsModel();
        this.context = Alaska.getContext();
    }

    @Override
    public final String getTitle() {
        return this.context.getResources().getString(R.string.system_message_new_bbm_system_message_single_notification_title);
    }

    @Override
    public final String getMessage() {
        return SystemMessages.getText(this.systemMessage, false);
    }

    @Override
    public final int getIconResId() {
        return -1;
    }

    /**
     * Chooses the icon by sender. "bbm:system" gets the system drawable, and "partner-app:" plus a
     * package gets that partner app's icon when the model has one. Any other sender, or a partner
     * app with no icon, gets the default partner icon. The chosen image is then scaled to the
     * platform large-icon size.
     */
    @Override
    public final Bitmap getLargeIcon() {
        Bitmap icon = null;
        ImageSource fromResource = null;
        try {
            Resources resources = this.context.getResources();
            if (this.systemMessage != null) {
                // equalsIgnoreCase, so "BBM:SYSTEM" matches as well.
                if (this.systemMessage.sender.equalsIgnoreCase("bbm:system")) {
                    fromResource = new ImageSource(resources.getDrawable(R.drawable.system_message_bbmsystem));
                } else if (this.systemMessage.sender.startsWith("partner-app:")) {
                    // replace removes every occurrence of the prefix, so "partner-app:pkg.name"
                    // becomes "pkg.name".
                    String packageName = this.systemMessage.sender.replace("partner-app:", "");
                    if (packageName != null) {
                        PartnerApp partnerApp = Alaska.getBbmdsModel().getPartnerApp(packageName);
                        // Uses the partner icon only when the app record exists and hasIcon is
                        // YES; NO or unknown falls through to the default icon.
                        if (!(partnerApp == null || partnerApp.hasIcon != TriState.YES)) {
                            fromResource = new ImageSource(resources, partnerApp.icon);
                        }
                    }
                }
            }
            if (fromResource == null) {
                fromResource = new ImageSource(resources.getDrawable(R.drawable.system_message_default_partner_icon));
            }
        } catch (Resources.NotFoundException e2) {
            Logger.error(e2);
        }
        if (fromResource != null) {
            com.google.common.base.Optional<Bitmap> resultHolder = ImageUtils.toBitmapResult(fromResource);
            if (resultHolder.isPresent()) {
                // Scaled to the platform notification large-icon width and height; passing false
                // turns off bilinear filtering.
                icon = Bitmap.createScaledBitmap(resultHolder.get(), (int) this.context.getResources().getDimension(android.R.dimen.notification_large_icon_width), (int) this.context.getResources().getDimension(android.R.dimen.notification_large_icon_height), false);
            }
        }
        // If no icon was built or the conversion gave nothing, the default avatar is decoded
        // instead.
        return icon == null ? BitmapFactory.decodeResource(Alaska.getContext().getResources(), R.drawable.default_avatar) : icon;
    }

    @Override
    protected final void update() {
        // A response is sent before publishing, and only when SystemMessages says the message
        // requires one.
        if (SystemMessages.requiresResponse(this.systemMessage)) {
            this.service.send(SystemMessages.createResponse(this.systemMessage));
        }
        // Published by the system message's id, not by the counter value that getId returns.
        this.listener.publish(this.systemMessage.id);
    }

    @Override
    public final NotificationAction getAction() {
        return null;
    }

    @Override
    public final Long getId() {
        // Assigned on the first call and fixed afterwards: with nextId at 0, the first instance
        // asked gets 1 and the next gets 2.
        if (this.notificationId == -1) {
            this.notificationId = ++nextId;
        }
        return this.notificationId;
    }

    @Override
    public final PendingIntent getContentIntent() {
        // Tapping opens the main chats item of the slide menu.
        return NotificationIntents.menuIntent(this.context, R.id.slide_menu_item_main_chats);
    }

    @Override
    public final int getType() {
        return 12;
    }
}
