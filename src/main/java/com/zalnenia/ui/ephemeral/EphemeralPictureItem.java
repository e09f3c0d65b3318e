/*
 * Renders an ephemeral picture message as a file-transfer bubble with a placeholder picture.
 * createView adapts the picture layout, hiding the body rows and recolouring its text. bindMessage
 * sets the direction-specific background, timer and screenshot alert, and takes the status line
 * from describeStatus. For a received incoming picture that is unviewed or currently shown, it
 * attaches the touch handler, which asks the controller to reveal the picture in the full-screen
 * activity. Transfer progress is shown while a transfer is running.
 */
package com.zalnenia.ui.ephemeral;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalnenia.Alaska;
import com.zalnenia.R;
import com.zalnenia.data.BbmdsModel;
import com.zalnenia.data.Contact2;
import com.zalnenia.data.EphemeralMetadata;
import com.zalnenia.data.FileTransfer;
import com.zalnenia.data.Message2;
import com.zalnenia.data.TransferStatus;
import com.zalnenia.data.format.ChatTextFormat;
import com.zalnenia.ui.FileTransferMessageView;
import com.zalnenia.util.ObservableImage;
import com.zalnenia.util.StorageUtils;
import com.zalnenia.util.TriState;

public final class EphemeralPictureItem implements MessageHolder {
    private final Activity activity;
    private final ObservableImage<String> currentIdObservable;
    private TextView filenameView;
    EphemeralImageController controller;
    private FileTransferMessageView pictureView;
    private ProgressBar progressBar;
    private final ObservableImage<Boolean> revealedObservable;
    private ImageView statusIcon;
    private TextView statusView;
    private View.OnTouchListener touchListener;
    /**
     * One handler per item; bindMessage fills its metadata and transfer before attaching it.
     */
    private EphemeralPictureTouchListener touchHandler = new EphemeralPictureTouchListener(this);
    private TextView sizeView;

    public EphemeralPictureItem(Context context, View.OnTouchListener onTouchListener, EphemeralImageController controller) {
        // The context has to be an Activity; any other Context fails this cast.
        this.activity = (Activity) context;
        this.touchListener = onTouchListener;
        this.currentIdObservable = controller.currentId;
        this.revealedObservable = controller.revealed;
        this.controller = controller;
    }

    @Override // com.zalnenia.ui.ephemeral.MessageHolder
    public View createView(LayoutInflater layoutInflater, ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.list_item_message_picture, parent, false);
        this.filenameView = (TextView) view.findViewById(R.id.message_filename);
        this.filenameView.setTextColor(this.activity.getResources().getColor(R.color.ephemeral_bubble_hint_color));
        // The filename row carries status text here, so it may wrap.
        this.filenameView.setSingleLine(false);
        this.sizeView = (TextView) view.findViewById(R.id.message_filesize);
        this.sizeView.setTextColor(this.activity.getResources().getColor(R.color.ephemeral_bubble_hint_color));
        view.findViewById(R.id.message_body).setVisibility(View.GONE);
        view.findViewById(R.id.message_body_divider).setVisibility(View.GONE);
        view.findViewById(R.id.message_body_divider).setVisibility(View.GONE);
        this.statusView = (TextView) view.findViewById(R.id.message_status);
        // The status row is used as the screenshot alert; its text is fixed here and only its
        // visibility changes per bind.
        this.statusView.setTextColor(this.activity.getResources().getColor(R.color.ephemeral_bubble_screenshot_alert_color));
        this.statusView.setText(R.string.ephemeral_picture_screenshot_alert);
        this.progressBar = (ProgressBar) view.findViewById(R.id.message_progress);
        this.statusIcon = (ImageView) view.findViewById(R.id.message_status_icon);
        this.pictureView = (FileTransferMessageView) view;
        this.pictureView.setPicture(R.drawable.timebomb_picture);
        return view;
    }

    @Override // com.zalnenia.ui.ephemeral.MessageHolder
    public void bindMessage(MessageItem messageItem, boolean isIncoming) {
        // Reset to idle with the icon hidden; later steps show only what this message needs.
        this.pictureView.setIdleState();
        this.statusIcon.setVisibility(View.GONE);
        Message2 message = messageItem.message;
        BbmdsModel model = Alaska.getBbmdsModel();
        EphemeralMetadata metadata = model.getEphemeralMetadata(message.data.optString("ephemeralMetaDataId"));
        FileTransfer transfer = model.getFileTransfer(message.data.optString("pictureTransferId"));
        Contact2 sender = model.getUser(message.senderUri);
        // Invisible, not gone, so the alert row keeps its space whether or not a screenshot was
        // taken.
        this.statusView.setVisibility(View.INVISIBLE);
        if (message.incoming) {
            this.pictureView.setBackgroundResource(R.drawable.chat_bubble_incoming);
            this.sizeView.setVisibility(View.GONE);
        } else {
            // The delivery icon is shown only for outgoing pictures, and only when the sender
            // shows delivery status; otherwise it stays hidden from above.
            if (ChatTextFormat.showsDeliveryStatus(sender)) {
                String iconName = StatusLabels.get(isIncoming, message);
                this.statusIcon.setImageDrawable(StyleSet.drawableFor(iconName));
                this.statusIcon.setTag(iconName);
                this.statusIcon.setVisibility(View.VISIBLE);
            }
            this.pictureView.setBackgroundResource(R.drawable.chat_bubble_outgoing);
            this.sizeView.setVisibility(View.VISIBLE);
            // Outgoing bubbles show the timer in the size row; a timeout of 5 selects and formats
            // the plural form for 5.
            this.sizeView.setText(this.activity.getResources().getQuantityString(R.plurals.ephemeral_timer_set_seconds, (int) metadata.timeout, Integer.valueOf((int) metadata.timeout)));
            if (metadata.screenshotTaken) {
                this.statusView.setVisibility(View.VISIBLE);
            }
        }
        this.pictureView.setSenderText(ChatTextFormat.getDisplayName(sender));
        this.pictureView.setDateText(message.timestamp);
        // Default status text, replaced below for received incoming pictures.
        this.filenameView.setText(describeStatus(this.activity, transfer, metadata));
        // Cleared first so only the cases below make the bubble touchable.
        this.pictureView.setOnTouchListener(null);
        if (transfer.transferred && message.incoming) {
            // The current message stays touchable even after it is viewed; controller.show then
            // reopens the activity without restarting the countdown.
            if (!metadata.viewed || metadata.id.equals(this.currentIdObservable.get())) {
                this.filenameView.setText(R.string.ephemeral_picture_received);
                this.touchHandler.metadata = metadata;
                this.touchHandler.transfer = transfer;
                this.pictureView.setOnTouchListener(this.touchHandler);
            } else {
                this.filenameView.setText(R.string.ephemeral_picture_expired);
            }
        }
        if (transfer.status == TransferStatus.Progressing) {
            this.progressBar.setVisibility(View.VISIBLE);
            this.progressBar.setProgress((int) transfer.progress);
            // Progress and total are narrowed to int for the bar.
            this.progressBar.setMax((int) transfer.total);
            return;
        }
        this.progressBar.setVisibility(View.GONE);
    }

    /**
     * Picks the status line from the viewed flag, the direction and the transfer status. A viewed
     * picture whose file record does not exist is always reported as expired, and every other case
     * falls into the direction branches below.
     */
    public static String describeStatus(Context context, FileTransfer fileTransfer, EphemeralMetadata ephemeralMetadata) {
        if (!ephemeralMetadata.viewed || fileTransfer.exists == TriState.YES) {
            if (fileTransfer.incoming) {
                if (fileTransfer.status == TransferStatus.RequestSend) {
                    return context.getString(R.string.filetransfer_status_picturetransferispending);
                }
                // Must come before the plain Progressing check, or a higher-quality download would
                // be labelled as an ordinary receive.
                if (fileTransfer.status == TransferStatus.Progressing && fileTransfer.transferred) {
                    return context.getString(R.string.filetransfer_status_receivinghigherqualitypicture);
                }
                if (fileTransfer.status == TransferStatus.Progressing) {
                    return context.getString(R.string.filetransfer_status_receivingpicture);
                }
                if (fileTransfer.status == TransferStatus.Idle) {
                    // Trace: transferred and not viewed gives received; transferred and viewed
                    // (the file record exists to get here) gives expired; not transferred gives
                    // the label for the file path.
                    return fileTransfer.transferred ? ephemeralMetadata.viewed ? context.getString(R.string.ephemeral_picture_expired) : context.getString(R.string.ephemeral_picture_received) : StorageUtils.getFileLabel(context, fileTransfer.path.toString());
                }
                // An incoming status not listed above gives an empty line.
                return "";
            } else if (fileTransfer.status == TransferStatus.RequestSend) {
                return context.getString(R.string.filetransfer_status_waitingforrecipienttoaccept);
            } else {
                if (fileTransfer.status == TransferStatus.Progressing) {
                    return context.getString(R.string.filetransfer_status_sendingpicture);
                }
                if (fileTransfer.status == TransferStatus.Idle) {
                    // A transferred outgoing picture reads as sent; otherwise the file path's
                    // label is shown.
                    return fileTransfer.transferred ? context.getString(R.string.ephemeral_picture_sent) : StorageUtils.getFileLabel(context, fileTransfer.path.toString());
                }
                return "";
            }
        }
        return context.getString(R.string.ephemeral_picture_expired);
    }
}
