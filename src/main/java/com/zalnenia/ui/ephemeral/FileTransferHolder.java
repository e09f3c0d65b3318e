/*
 * A message row for transfers, built on the list_item_message_picture layout. createView inflates
 * the layout, caches its child views and wires a tap that opens the content and a long press that
 * reports the message. bindMessage then fills the row from the store's FileTransfer for each
 * message. The last bound message is kept in a field, so both listeners act on whatever the row
 * shows now. The store is used as given, with no fallback to the app-wide model.
 */
package com.zalnenia.ui.ephemeral;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalnenia.R;
import com.zalnenia.data.BbmdsModel;
import com.zalnenia.data.FileTransfer;
import com.zalnenia.data.Message2;
import com.zalnenia.data.MessageType;
import com.zalnenia.data.TransferStatus;
import com.zalnenia.data.format.ChatTextFormat;
import com.zalnenia.ui.FileTransferMessageView;
import com.zalnenia.ui.activities.TouchState;
import com.zalnenia.util.StorageUtils;
import com.zalnenia.util.image.ImageWorker;

/**
 * A file, voice note or picture transfer: name, size, transfer state and progress. A tap on it
 * goes to the content listener (to open it), a long press to the message listener.
 */
public final class FileTransferHolder implements MessageHolder {
    /**
     * This field is public and applied on each bind, so a touch listener set after a row is bound
     * takes effect only the next time it is bound.
     */
    public View.OnTouchListener touchListener;
    private final Context context;
    private final BbmdsModel store;
    private final TouchState styles;
    private final ImageWorker thumbnails;
    private final MessageListener messageListener;
    private final ContentListener contentListener;
    private FileTransferMessageView view;
    private TextView nameView, sizeView, statusText;
    private ImageView statusIcon;
    private ProgressBar progressBar;
    private Message2 message;

    public FileTransferHolder(Context context, BbmdsModel store, TouchState styles, ImageWorker thumbnails,
            MessageListener messageListener, ContentListener contentListener) {
        this.context = context;
        this.store = store;
        this.styles = styles;
        this.thumbnails = thumbnails;
        this.messageListener = messageListener;
        this.contentListener = contentListener;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        view = (FileTransferMessageView) inflater.inflate(R.layout.list_item_message_picture, parent, false);
        nameView = (TextView) view.findViewById(R.id.message_filename);
        sizeView = (TextView) view.findViewById(R.id.message_filesize);
        statusText = (TextView) view.findViewById(R.id.message_status);
        statusIcon = (ImageView) view.findViewById(R.id.message_status_icon);
        progressBar = (ProgressBar) view.findViewById(R.id.message_progress);
        view.findViewById(R.id.message_body_divider).setVisibility(View.GONE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentListener.onContentClicked(message);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                messageListener.onMessageLongPressed(message);
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
        return view;
    }

    @Override
    public void bindMessage(MessageItem item, boolean groupStart) {
        message = item.message;
        BubbleBackgrounds.applyBubbleBackground(view, styles, item, groupStart);
        // The view is reset to idle before it is filled, because rows are reused across messages.
        view.setIdleState();
        view.setSenderText(ChatTextFormat.getDisplayName(store.getUser(message.senderUri)));
        view.setDateText(message.timestamp);
        // A non-empty voiceNoteId marks a voice note, which takes first place for the icon and the
        // name; every type other than FileTransfer counts as a picture.
        boolean voiceNote = !message.voiceNoteId.isEmpty();
        boolean picture = message.type != MessageType.FileTransfer;
        // Pictures and files keep their transfer id under different keys in the message data, so
        // the key follows the picture test.
        FileTransfer transfer = store.getFileTransfer(message.data.optString(picture ? "pictureTransferId" : "fileTransferId"));
        // The transfer's own path comes first; the path in the message data is used only when that
        // one is empty.
        String path = transfer.path.isEmpty() ? message.data.optString("path") : transfer.path;
        view.setPicture(voiceNote ? R.drawable.ic_voice_note : picture ? R.drawable.ic_picture : R.drawable.ic_file);
        // Thumbnails load only for pictures with a known path, and only when an ImageWorker was
        // given.
        if (picture && thumbnails != null && !path.isEmpty()) {
            thumbnails.loadImage(path, (ImageView) view.findViewById(R.id.message_picture));
        }
        nameView.setText(voiceNote ? context.getString(R.string.conversation_voice_note) : StorageUtils.getFileLabel(context, path));
        // A total of zero or below leaves the size text blank.
        sizeView.setText(transfer.total > 0 ? Formatter.formatShortFileSize(context, transfer.total) : "");
        statusText.setText(statusOf(transfer));
        String label = StatusLabels.get(groupStart, message);
        statusIcon.setImageDrawable(StyleSet.drawableFor(label));
        statusIcon.setVisibility(message.incoming ? View.GONE : View.VISIBLE);
        // Progress and total are cast to int and used as they are, so a total of 2048 with
        // progress at 512 fills a quarter of the bar.
        if (transfer.status == TransferStatus.Progressing) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setMax((int) transfer.total);
            progressBar.setProgress((int) transfer.progress);
        }
        view.setOnTouchListener(touchListener);
    }

    /**
     * Only a pending request and an active transfer get text. A pending request reads as pending
     * when incoming and as waiting for acceptance when outgoing; an active transfer reads as
     * receiving or sending. Every other status gives an empty string.
     */
    private String statusOf(FileTransfer transfer) {
        if (transfer.status == TransferStatus.RequestSend) {
            return context.getString(transfer.incoming ? R.string.filetransfer_status_picturetransferispending
                    : R.string.filetransfer_status_waitingforrecipienttoaccept);
        } else if (transfer.status == TransferStatus.Progressing) {
            return context.getString(transfer.incoming ? R.string.filetransfer_status_receivingfile : R.string.filetransfer_status_sendingfile);
        }
        return "";
    }
}
