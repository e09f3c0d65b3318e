/*
 * Backs a ListView showing one chat's messages with ids firstId..lastId, plus a placeholder at row
 * 0, so row n shows id firstId + n - 1. getItemViewType picks a TYPE_ id from the message and its
 * predecessor, and getView builds a MessageViewHolder with a matching cell once for each new view.
 * Each later getView rebinds the holder to its row and activates a ViewMonitor, which loads the
 * row's MessageItem and binds it, or posts refreshTask when the loaded type no longer fits the
 * view. The forwarder fields pass cell callbacks on to the public listener fields.
 */
package com.zalnenia.ui.ephemeral;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.zalnenia.Alaska;
import com.zalnenia.Logger;
import com.zalnenia.R;
import com.zalnenia.data.BbmdsModel;
import com.zalnenia.data.Channel;
import com.zalnenia.data.Chat;
import com.zalnenia.data.ContentKind;
import com.zalnenia.data.Message2;
import com.zalnenia.data.MessageExtra;
import com.zalnenia.data.MessageType;
import com.zalnenia.data.format.ChatTextFormat;
import com.zalnenia.observable.Listener;
import com.zalnenia.ui.activities.TouchState;
import com.zalnenia.util.SelectionSet;
import com.zalnenia.util.TriState;
import com.zalnenia.util.image.ImageWorker;

import java.util.ArrayList;

public class MessageAdapter extends BaseAdapter implements ListAdapter {

	/**
	 * View type ids; each must lie in 0..TYPE_PLACEHOLDER, because getViewTypeCount returns
	 * TYPE_PLACEHOLDER + 1 and the list recycles a convertView only into rows with the same id.
	 */
	private static final int TYPE_TEXT_IN = 1;
	private static final int TYPE_TEXT_OUT = 0;
	private static final int TYPE_OTHER = 2;
	private static final int TYPE_GROUP_INVITE = 3;
	private static final int TYPE_FILE_TRANSFER = 4;
	private static final int TYPE_EMPTY = 5;
	private static final int TYPE_CONTACT_INVITE = 6;
	private static final int TYPE_LOCATION = 7;
	private static final int TYPE_STICKER_IN = 8;
	private static final int TYPE_STICKER_OUT = 9;
	private static final int TYPE_DISPLAY_NAME_IN = 10;
	private static final int TYPE_DISPLAY_NAME_OUT = 11;
	private static final int TYPE_CHANNEL_INVITE = 12;
	private static final int TYPE_SHARED_URL = 13;
	private static final int TYPE_REALTIME_LOCATION = 14;
	private static final int TYPE_CALL_EVENT = 15;
	private static final int TYPE_MERGED_BUBBLE = 16;
	private static final int TYPE_CHAT_MESSAGE_IN = 17;
	private static final int TYPE_CHAT_MESSAGE_OUT = 18;
	private static final int TYPE_CHAT_PHOTO = 19;
	private static final int TYPE_SHARED_AD_IN = 20;
	private static final int TYPE_SHARED_AD_OUT = 21;
	private static final int TYPE_CHANNEL_POST_IN = 22;
	private static final int TYPE_CHANNEL_POST_OUT = 23;
	private static final int TYPE_PARTNER_APP_CONTENT = 24;
	private static final int TYPE_KEY_EXCHANGE = 25;
	private static final int TYPE_PLACEHOLDER = 26;
	
	/**
	 * Exclusive upper bound on the timestamp gap between two messages that canGroup may merge: 5 *
	 * 60 = 300, in the units of Message2.timestamp.
	 */
	private static final int MAX_MERGE_TIME = 5 * 60;
	
	private final int animationDuration = 300;
	
	private final Context context;
	
	
	/**
	 * Shared by each TextMessageHolder this adapter creates, so they all read the chat's channel
	 * through one loader.
	 */
	public final Listener<Channel> infoLoader = new ChatInfoLoader(this);

	/**
	 * Copied into holders and onto the row view when getView first creates them, so it should be
	 * set before the list asks for views; views made earlier keep the old value.
	 */
	public View.OnTouchListener onTouchListener = null;
	/**
	 * messageListener, progressListener and statusListener are read by the forwarders when an
	 * event fires, so they may be set at any time; contentListener and reactionListener are handed
	 * to holders at creation, like onTouchListener.
	 */
	public MessageListener messageListener = null;
	public ContentListener contentListener = null;
	public ItemProgressListener progressListener = null;
	public ItemStatusListener statusListener = null;
	public ReactionListener reactionListener = null;
	
	/**
	 * Passed to file transfer, location, sticker and shared ad holders at creation; a worker set
	 * afterwards reaches only views created later.
	 */
	public ImageWorker avatarLoader = null;
	public ImageWorker thumbnailLoader = null;
	public ImageWorker nameLoader = null;
	
	final String chatId;
	/**
	 * Last path segment of chatId; together with a message id it forms the key used to fetch
	 * messages from the store.
	 */
	final String chatKey;
	
	final BbmdsModel store;
	
	
	
	StyleSet viewSettings;
	/**
	 * Read once in the constructor and not re-read by this adapter.
	 */
	private boolean showAvatars;
	
	/**
	 * Shared by the ephemeral message and picture cells.
	 */
	public final EphemeralImageController viewCache;
	
	public MessageAdapter(Context context, BbmdsModel store, String chatId) {
		this.context = context;
		
		this.store = store;
		this.chatId = chatId;
		this.chatKey = BbmdsModel.lastPathSegment(this.chatId);
		
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Starts with an empty range: lastId -1 below firstId 0 gives getCount 1, the placeholder
		// alone. Field initializers have already run, so visibleCells exists, and since lastId
		// starts at 0 the range differs and notifyDataSetChanged fires.
		this.setRange(0, -1);
		
		adapterSettings = new SettingsLoader(this);
		
		this.viewSettings = new StyleSet(context);
		this.showAvatars = Alaska.getInstance().isShowAvatars();
		
		this.viewCache = new EphemeralImageController(this.context);
	}
	
	private final LayoutInflater inflater;


	/**
	 * Moves the window to the inclusive id range firstId..lastId; an unchanged range does nothing.
	 * Only holders in visibleCells, those flagged first or last, are rebound here, since their
	 * flags and neighbour grouping depend on the range edges; other rows are refreshed through
	 * notifyDataSetChanged.
	 */
	public final void setRange(long firstId, long lastId) {
		if (this.firstId != firstId || this.lastId != lastId) {
			this.firstId = firstId;
			this.lastId = lastId;
			
			// Copied first because bind can remove holders from visibleCells and add them back
			// while the loop runs.
			final ArrayList<MessageViewHolder> visibleItems = new ArrayList<MessageViewHolder>();
			visibleItems.addAll(this.visibleCells.items.keySet());
			
			for (MessageViewHolder cell : visibleItems) {
				// Converts the holder's stored id back to a row under the new range, so bind keeps
				// the same message but recomputes first and last; e.g. id 10 with new firstId 8
				// gives row 3, which bind maps back to id 10.
				cell.bind((int)(cell.position - cell.adapter.firstId + 1));
			}
			
			this.notifyDataSetChanged();
		}
	}
	
	/**
	 * Example: ids 5..9 give 1 + 9 - 5 + 1 = 6 rows.
	 */
	@Override
	public int getCount() {
		// one extra row for the placeholder at position 0
		return (int)(1 + lastId - firstId + 1);
	}
	
	@Override
	public Object getItem(int position) {
		return this.getMessage(position);
	}
	
	/**
	 * Row ids are the message ids from getItemId, which stay the same for a message when the range
	 * shifts.
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}
	
	/**
	 * Row 0 and below yield a new empty Message2 not fetched from the store; row n fetches id
	 * firstId + n - 1, e.g. firstId 100 and row 3 give id 102.
	 */
	public final Message2 getMessage(int position) {
		return (position <= 0) ? new Message2() : this.store.buildCacheKey(chatKey, this.firstId + position - 1);
	}

	/**
	 * Row 0 gets firstId - 1, one below the first message id.
	 */
	@Override
	public long getItemId(int position) {
		return this.firstId + position - 1;
	}
	

	/**
	 * Row 0 is always the placeholder. Other rows may merge only when the message is non-simple
	 * Text and is not in row 1, whose predecessor is the placeholder.
	 */
	@Override
	public int getItemViewType(int position) {
		if (position <= 0) {
			return TYPE_PLACEHOLDER;
		}
		
		Message2 message = this.getMessage(position);
		boolean first = (1 == position);
		
		boolean canMerge = false;
		if (!first && isText(message.type) && !ChatTextFormat.isSimpleText(message)) {
			canMerge = this.canGroup(this.getMessage(position - 1), message);
		}
		
		return getMessageViewType(message, canMerge);
	}
	
	/**
	 * Validity NO yields TYPE_OTHER and MAYBE yields TYPE_EMPTY; only other values reach the
	 * switch. canMerge matters only for non-simple Text, Broadcast and Ping.
	 */
	public final int getMessageViewType(Message2 message, boolean canMerge) {
		if (TriState.NO != message.valid) {
			if (TriState.MAYBE == message.valid) {
				return TYPE_EMPTY;
			}
			else {
				switch(message.type) {
					// Simple text uses the chat message cells and never merges.
					case Text: {
						if (ChatTextFormat.isSimpleText(message)) {
							return message.incoming ? TYPE_CHAT_MESSAGE_IN : TYPE_CHAT_MESSAGE_OUT;
						}
						else {
							return canMerge ? TYPE_MERGED_BUBBLE : (message.incoming ? TYPE_TEXT_IN : TYPE_TEXT_OUT);
						}
					}
					
					case Broadcast:
					case Ping:
						return canMerge ? TYPE_MERGED_BUBBLE : (message.incoming ? TYPE_TEXT_IN : TYPE_TEXT_OUT);
					
					// Non-simple picture transfers have no return here and fall through to the
					// file transfer case.
					case PictureTransfer:
						if (ChatTextFormat.isSimpleText(message)) {
							return TYPE_CHAT_PHOTO;
						}
						
					case FileTransfer:
					case HighQualityPictureReq:
						return TYPE_FILE_TRANSFER;
					
					case ConfIncomingInviteReq:
						return TYPE_GROUP_INVITE;
						
					case ContactReInvite:
						return TYPE_CONTACT_INVITE;
						
					case Location:
						return TYPE_LOCATION;
						
					case Sticker:
						return message.incoming ? TYPE_STICKER_IN : TYPE_STICKER_OUT;
						
					// The type depends on the attached extra: an extra still MAYBE gives
					// TYPE_EMPTY, and kinds without a branch fall back to the plain text types.
					case TextWithContext: {
						MessageExtra extra = this.store.getMessageExtra(message.extraId);
						
						if (extra.exists == TriState.MAYBE) {
							return TYPE_EMPTY;
						}
						
						if (extra.kind == ContentKind.SharedUrl) {
							return TYPE_SHARED_URL;
						}
						else if (extra.kind == ContentKind.RealtimeLocation) {
							return TYPE_REALTIME_LOCATION;
						}
						else if (extra.kind == ContentKind.DisplayName || 
								extra.kind == ContentKind.PersonalMessage || 
								extra.kind == ContentKind.NowPlayingMessage || 
								extra.kind == ContentKind.Avatar) {
							return message.incoming ? TYPE_DISPLAY_NAME_IN : TYPE_DISPLAY_NAME_OUT;
						}
						else if (extra.kind == ContentKind.SharedChannelPost) {
							return message.incoming ? TYPE_CHANNEL_POST_IN : TYPE_CHANNEL_POST_OUT;
						}
						else if (extra.kind == ContentKind.PartnerAppContent) {
							return TYPE_PARTNER_APP_CONTENT;
						}
						
						return message.incoming ? TYPE_TEXT_IN : TYPE_TEXT_OUT;
					}
					
					case SharedAd: {
						return message.incoming ? TYPE_SHARED_AD_IN : TYPE_SHARED_AD_OUT;
					}
					
					case KeyExchange: {
						return TYPE_KEY_EXCHANGE;
					}
					
					case ChannelInvitation: {
						return TYPE_CHANNEL_INVITE;
					}						
						
					case CallEvent: {
						return TYPE_CALL_EVENT;
					}
					
					// Unlisted types end as TYPE_OTHER, which getView handles in its default
					// branch with an OtherMessageCell.
					default:
						break;
				}
				
				return TYPE_OTHER;
			}
		}
		
		return TYPE_OTHER;
	}
	
	/**
	 * 27 types, ids 0 through 26.
	 */
	@Override
	public int getViewTypeCount() {
		return TYPE_PLACEHOLDER + 1;
	}
	
	/**
	 * Shared Channel that ChatInfoLoader returns for chats without one.
	 */
	static Channel EMPTY_MESSAGE = new Channel();
	/**
	 * Holders whose first or last flag is set, kept up to date by MessageViewHolder.bind and
	 * rebound by setRange.
	 */
	public final SelectionSet<MessageViewHolder> visibleCells = new SelectionSet<MessageViewHolder>();
	
	/**
	 * True only while a new ViewMonitor does its first refresh in getView, so a type mismatch at
	 * that point is logged instead of scheduling a refresh.
	 */
	boolean initializing;		
	/**
	 * Set while refreshTask is posted, so several mismatching rows cause one notifyDataSetChanged.
	 */
	boolean refreshPending;
	
	/**
	 * A holder and cell are built only when the list passes no convertView, so they stay with that
	 * view for its life; rows whose type later changes are caught by ViewMonitor.
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		
		if (view == null) {
			MessageViewHolder wrapper = new MessageViewHolder(this);
			wrapper.viewType = this.getItemViewType(position);
	
			switch (wrapper.viewType) {
				case TYPE_TEXT_IN:
				case TYPE_TEXT_OUT:
					wrapper.cell = new TextMessageHolder(context, wrapper.viewType == TYPE_TEXT_IN, this.store, this.viewSettings, this.touchState, this.onTouchListener, showAvatars, infoLoader);
					break;
					
				case TYPE_FILE_TRANSFER: 
					FileTransferHolder holder = new FileTransferHolder(context, this.store, this.touchState, this.avatarLoader, this.messageListenerAdapter, this.contentListener);
					holder.touchListener = this.onTouchListener;
					wrapper.cell = holder;
					break;
					
				case TYPE_GROUP_INVITE: wrapper.cell = new ConfInviteHolder(context, this.store, this.onTouchListener); break;
				case TYPE_EMPTY: wrapper.cell = new EmptyCell(); break;
				case TYPE_CONTACT_INVITE: wrapper.cell = new ContactInviteHolder(context, this.store, this.onTouchListener); break;
					
				case TYPE_LOCATION: wrapper.cell = new LocationMessageHolder(context, this.store, this.touchState, this.avatarLoader); break;

				case TYPE_STICKER_IN:
				case TYPE_STICKER_OUT:
					wrapper.cell = new StickerMessageHolder(context, wrapper.viewType == TYPE_STICKER_IN, this.store, this.thumbnailLoader, this.reactionListener, this.viewSettings);
					break;
				
				case TYPE_DISPLAY_NAME_IN:
				case TYPE_DISPLAY_NAME_OUT:
					// Uses the chat's first participant; with no participants the row falls back
					// to a plain text holder of the same direction.
					final Chat chat = this.store.getChat(this.chatId);
					
					if (chat.participants.size() > 0) {
						wrapper.cell = new DisplayNameHolder(
							context, 
							wrapper.viewType == TYPE_DISPLAY_NAME_IN, 
							this.store, 
							this.viewSettings, 
							this.touchState, 
							this.onTouchListener,
							chat.participants.get(0),
							showAvatars);
					}
					else {
						wrapper.cell = new TextMessageHolder(context, wrapper.viewType == TYPE_DISPLAY_NAME_IN, this.store, this.viewSettings, this.touchState, this.onTouchListener, showAvatars, infoLoader);
					}
					break;
					
				case TYPE_CHANNEL_INVITE: wrapper.cell = new ChannelInviteHolder(context, this.store, this.touchState, this.progressListenerAdapter, this.onTouchListener, this.viewSettings);
					break;
					
				case TYPE_SHARED_URL: wrapper.cell = new SharedUrlHolder(context, this.store, this.viewSettings, this.touchState, this.onTouchListener);
					break;
					
				case TYPE_REALTIME_LOCATION: wrapper.cell = new RealtimeLocationHolder(context, this.store, this.viewSettings, this.touchState) ;
					break;
					
				case TYPE_CALL_EVENT: wrapper.cell = new CallEventHolder(context, this.onTouchListener, this.store);
					break;
					
				case TYPE_MERGED_BUBBLE:
					wrapper.cell = new MergedBubbleHolder(context, this.store, this.viewSettings, touchState, onTouchListener, this.showAvatars);
					
					break;
					
				case TYPE_CHAT_MESSAGE_IN: 
				case TYPE_CHAT_MESSAGE_OUT:
					wrapper.cell = new EphemeralMessageItem(context, wrapper.viewType == TYPE_CHAT_MESSAGE_IN, viewSettings, this.onTouchListener, this.viewCache);
					break;
					
				case TYPE_CHAT_PHOTO: 
					wrapper.cell = new EphemeralPictureItem(context, this.onTouchListener, viewCache);
					break;
					
				case TYPE_SHARED_AD_IN:
				case TYPE_SHARED_AD_OUT:
					wrapper.cell = new SharedAdHolder(context, wrapper.viewType == TYPE_SHARED_AD_IN, nameLoader, touchState, this.viewSettings);
					break;
					
				case TYPE_CHANNEL_POST_IN:
				case TYPE_CHANNEL_POST_OUT:
					wrapper.cell = new ChannelPostItem(context, this.store, this.touchState, this.onTouchListener, this.viewSettings);
					break;
					
				case TYPE_PARTNER_APP_CONTENT:
					Logger.debug("TPA: tpaContent type received", MessageAdapter.class);
					wrapper.cell = new PartnerAppHolder(context, this.store, this.touchState);
					break;
					
				case TYPE_KEY_EXCHANGE: wrapper.cell = new KeyExchangeMessageHolder(context, this.store, this.touchState, this.statusListenerAdapter, this.onTouchListener, this.viewSettings);
					break;
					
				case TYPE_PLACEHOLDER:
					wrapper.cell = new EmptyCell();
					break;
					
				default: {
					Message2 m = this.getMessage(position);
					Logger.warn("Unrecognized message type: " + m.type.toString() + ", message: " + m.text);
					wrapper.cell = new OtherMessageCell(context, this.onTouchListener, this.store);
					break;
				}
			}
			
			// Order matters: stateLoader must exist before bind, which invalidates it, and the tag
			// must be set before the shared code below reads it.
			view = wrapper.cell.createView(this.inflater, parent);
			
			wrapper.stateLoader = new ItemStateLoader(this, wrapper);
			
			wrapper.bind(position);
			view.setTag(wrapper);
			
			if (this.onTouchListener != null) {
				view.setOnTouchListener(this.onTouchListener);
			}
		}
		
		
		ViewMonitor monitor = (ViewMonitor)view.getTag(R.id.observable_monitor);
		
		MessageViewHolder wrapper = (MessageViewHolder)view.getTag();
		// On a fresh view this repeats the bind above and changes nothing; on a recycled one it
		// moves the holder to the new row.
		wrapper.bind(position);
		
		// The placeholder row gets no monitor.
		if (position <= 0) {
			return view;
		}
		else if (monitor == null) {
			monitor = new ViewMonitor(this, view);
			
			this.initializing = true;
			monitor.refresh();
			this.initializing = false;
		}
		
		// Activated on each call and stored under its own tag key, so a recycled view reuses the
		// same monitor.
		monitor.activate();
		view.setTag(R.id.observable_monitor, monitor);
		
		return view;
	}
	
	private static boolean isText(MessageType type) {
		return MessageType.Text == type;
	}
	
	/**
	 * Since && binds tighter than ||, a MAYBE validity on either side groups the pair at once;
	 * otherwise both must be non-simple Text from the same sender (case ignored), in the same
	 * direction and fewer than MAX_MERGE_TIME apart. Example: timestamps 100 and 350 differ by 250
	 * < 300, so they group. The test gives the same result with the arguments swapped.
	 */
	static boolean canGroup(Message2 older, Message2 newer) {
		MessageType oldType = older.type;
		MessageType newType = newer.type;
		
		return TriState.MAYBE == older.valid || TriState.MAYBE == newer.valid ||
				(oldType == newType && isText(oldType)) && 
				!ChatTextFormat.isSimpleText(older) && !ChatTextFormat.isSimpleText(newer) && 
				older.senderUri.equalsIgnoreCase(newer.senderUri) &&
				older.incoming == newer.incoming &&
				Math.abs(older.timestamp - newer.timestamp) < MAX_MERGE_TIME;
	}

	/**
	 * One TouchState shared by the holders that take it.
	 */
	private final TouchState touchState = new TouchState();
	
	/**
	 * Given to holders in place of the public listeners, so those fields can change after holders
	 * exist.
	 */
	private final MessageListener messageListenerAdapter = new MessageListenerForwarder(this);
	private final ItemProgressListener progressListenerAdapter = new ProgressListenerForwarder(this);
	private final ItemStatusListener statusListenerAdapter = new StatusListenerForwarder(this);
	
	/**
	 * Bound to the looper of the thread that builds the adapter; refreshTask runs there.
	 */
	final Handler handler = new Handler(Looper.myLooper());
	/**
	 * refreshTask is one instance reused for each post; adapterSettings supplies the flag
	 * ViewMonitor passes to bindMessage.
	 */
	final Runnable refreshTask = new RefreshTask(this);	public final Listener<Boolean> adapterSettings;

	/**
	 * Inclusive id range shown; replaced by setRange(0, -1) in the constructor.
	 */
	long firstId = 0;
	long lastId = 0;
}
