package com.zalnenia.data;

import com.zalnenia.BbmService;
import com.zalnenia.data.store.EntityDefinition;
import com.zalnenia.data.store.EntityQuery;
import com.zalnenia.data.store.ListItem;
import com.zalnenia.data.store.Repository;
import com.zalnenia.data.store.Schema;
import com.zalnenia.data.store.ServiceConfig;
import com.zalnenia.data.store.cache.Cache;
import com.zalnenia.observable.Result;
import com.zalnenia.protocol.ProtocolMessage;
import com.zalnenia.session.SessionContext;
import com.zalnenia.util.FeatureFlag;
import com.zalnenia.util.TriState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;

/**
 * The client side of the core protocol: sends requests over the session's connection and keeps the
 * store that the core's list messages fill. Getters answer the stored entities (placeholders with
 * state MAYBE until they arrive) or observable lists, pending until their list has arrived.
 */
public abstract class ActionDispatcher implements BbmdsRequestSender {
    public final BbmService connection;
    protected final Repository store;

    protected ActionDispatcher(SessionContext session, ServiceConfig config) {
        this.connection = session.connection;
        Schema schema = new Schema();
        // the fields that key each list's elements; a list not named here is keyed by "id"
        schema.add(new EntityDefinition("global", Arrays.asList("name")));
        schema.add(new EntityDefinition("user", Arrays.asList("uri")));
        schema.add(new EntityDefinition("conversation", Arrays.asList("conversationUri")));
        schema.add(new EntityDefinition("message", Arrays.asList("conversationId", "messageId")));
        schema.add(new EntityDefinition("userBlockedItem", Arrays.asList("userUri", "type", "typeUri")));
        schema.add(new EntityDefinition("channel", Arrays.asList("uri")));
        schema.add(new EntityDefinition("channelUpdate", Arrays.asList("postId")));
        schema.add(new EntityDefinition("app", Arrays.asList("appId")));
        schema.add(new EntityDefinition("appDetails", Arrays.asList("appId")));
        schema.add(new EntityDefinition("categoryMember", Arrays.asList("categoryId", "uri")));
        schema.add(new EntityDefinition("notification", Arrays.asList("key")));
        schema.add(new EntityDefinition("channelComment", Arrays.asList("key")));
        this.store = new Repository(session, schema, config);
        EntityStore.attach(store);
    }

    @Override
    public void send(ConversationRequest request) {
        connection.send(request.toJson());
    }

    public void dispatch(ConversationRequest request) {
        send(request);
    }

    /**
     * Sends the request with a cookie and answers the elements of the list message that the core
     * sends back with that cookie, as entities of the class that the reply's list is read as.
     */
    public <T> Result<T> fetch(ConversationRequest request) {
        final String cookie = UUID.randomUUID().toString();
        final Result<T> result = new Result<>();
        result.setPending(true);
        EntityStore.dispatcher.register(new EntityStore.Callback() {
            @Override
            @SuppressWarnings("unchecked")
            public boolean onMessage(ProtocolMessage message) {
                if (!cookie.equals(message.data.optString("cookie"))) {
                    return false;
                }
                String list = message.data.optString("type");
                Cache<?> cache = store.cache(list);
                JSONArray elements = message.data.optJSONArray("elements");
                List<T> items = new ArrayList<>();
                for (int i = 0; cache != null && elements != null && i < elements.length(); i++) {
                    items.add((T) cache.get(store.keyOf(list, elements.optJSONObject(i))).get());
                }
                result.set(items);
                return true;
            }
        });
        request.put("cookie", cookie);
        send(request);
        return result;
    }

    /** The element of a list with this key. */
    protected <T extends ListItem> T item(String list, String key, Class<T> type) {
        return store.query(new EntityQuery(list), key, type);
    }

    /** All the elements of a list. */
    protected <T extends ListItem> Result<T> list(String list, Class<T> type) {
        return store.query(new EntityQuery(list), type, null);
    }

    /** A "global" entry by name. */
    public FeatureFlag getGlobal(String name) {
        return item("global", name, FeatureFlag.class);
    }

    public Contact2 getUser(String uri) {
        return item("user", uri, Contact2.class);
    }

    /** A user read straight from the store (BbmdsModel's getUser answers a blank user for an empty uri). */
    public Contact2 getContact(String uri) {
        return item("user", uri, Contact2.class);
    }

    /** The local user: the one the global "localUri" names. */
    public Contact2 getCurrentUser() {
        return getUser(getGlobal("localUri").json.optString("value"));
    }

    /** The saved custom statuses. */
    public Result<StatusItem> getStatuses() {
        return list("status", StatusItem.class);
    }

    // ---- area entities: the getters of the other lists, one line each on the store ----

    public Result<Chat> getChats() { return list("conversation", Chat.class); }

    public Chat getChat(String uri) { return item("conversation", uri, Chat.class); }

    /** A message by "lastPathSegment(conversationUri)|messageId" (BbmdsModel.buildCacheKey). */
    public Message2 getMessage(String cacheKey) { return item("message", cacheKey, Message2.class); }

    public Channel getChannel(String uri) { return item("channel", uri, Channel.class); }

    public Result<Channel> getChannels() { return list("channel", Channel.class); }

    public Result<ChannelPost> getChannelUpdates() { return list("channelUpdate", ChannelPost.class); }

    public Result<Contact2> getContacts() { return list("user", Contact2.class); }

    /** Pending until the user list has arrived. */
    public Result<Contact2> getSyncState() { return getContacts(); }

    public com.zalnenia.observable.DataSource<com.zalnenia.service.ConnectionInfo> getConnectionState() { return connection.info; }

    public TriState getContactState(String uri) { return getUser(uri).exists; }

    /** YES or NO from the user's ownerVisible once the user is known, MAYBE before. */
    public TriState isOwnerVisible(String uri) { Contact2 user = getUser(uri); return user.exists != TriState.YES ? user.exists : user.ownerVisible ? TriState.YES : TriState.NO; }

    /** A user looked up by (lower-case) name or PIN: the core's "userLookup" list keyed by it. */
    public ContactInfo getPresenceByName(String name) { return item("userLookup", name, ContactInfo.class); }

    public ContactInfo getContactInfo(String uri) { return item("userLookup", uri, ContactInfo.class); }

    public Result<ContactStatus> getContactStatuses() { return list("contactStatus", ContactStatus.class); }

    /** The contact-update feed (display name, personal message, avatar, now playing). */
    public Result<Contact> getFeedEntries() { return list("contactUpdate", Contact.class); }

    /** The blocked-item entries ("userBlockedItem"). */
    public Result<BlockedInvite> getContactUpdatesCached() { return list("userBlockedItem", BlockedInvite.class); }

    /** The contact invitations received (pending, not sent by this user). */
    public Result<PendingInvite> getInvites() {
        return store.query(new EntityQuery("pendingContact"), PendingInvite.class, new com.google.common.base.Predicate<PendingInvite>() {
            @Override
            public boolean apply(PendingInvite invite) {
                return !invite.isOutgoing;
            }
        });
    }

    public boolean isContactUpdatesPending() { return getContactUpdatesCached().isPending() || getFeedEntries().isPending(); }

    /** The app's version name, as the settings screen shows it. */
    public String getVersion() {
        try {
            android.content.Context context = com.zalnenia.Alaska.getContext();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Reads the signed-in account from the sign-in service again (after the account editor). */
    public void refreshBlackberryId() {
        com.zalnenia.Alaska.getInstance().checkBbidState();
    }

    public Result<PresenceUpdate> getPresenceUpdates() { return list("presenceUpdate", PresenceUpdate.class); }

    public Result<Category> getCategories() { return list("category", Category.class); }

    public Category getCategory(String id) { return item("category", id, Category.class); }

    public Result<CategoryMember> getCategoryMembers(final String categoryId) {
        return store.query(new EntityQuery("categoryMember"), CategoryMember.class, new com.google.common.base.Predicate<CategoryMember>() {
            @Override
            public boolean apply(CategoryMember member) {
                return String.valueOf(member.categoryId).equals(categoryId);
            }
        });
    }

    public Result<PendingInvite> getPendingContacts() { return list("pendingContact", PendingInvite.class); }

    /** Each one-to-one chat's URI by the URI of the contact in it. */
    public java.util.Map<String, String> getUserChatIds() {
        java.util.Map<String, String> chats = new java.util.HashMap<>();
        for (Chat chat : getChats().get()) {
            if (!chat.isMultiChat && chat.participants.size() == 1) chats.put(chat.participants.get(0), chat.uri);
        }
        return chats;
    }

    // The one-to-one chat with a user, asked of the core when there is none yet
    /** The URI of the one-to-one chat with the user: set once the chat is there (the core is asked to start it). */
    public com.google.common.util.concurrent.ListenableFuture<String> getConversationUri(final String userUri) {
        final com.google.common.util.concurrent.SettableFuture<String> result = com.google.common.util.concurrent.SettableFuture.create();
        if (!getUserChatIds().containsKey(userUri)) {
            send(new ConversationRequest("startConversation").put("participants", java.util.Collections.singletonList(userUri)));
        }
        new com.zalnenia.observable.Monitor() {
            @Override
            protected boolean check() {
                String chatUri = getUserChatIds().get(userUri);
                return chatUri != null && result.set(chatUri);
            }
        }.activate();
        return result;
    }

    public MessageExtra getMessageExtra(String id) { return item("messageExtra", id, MessageExtra.class); }

    public EphemeralMetadata getEphemeralMetadata(String id) { return item("ephemeralMetaData", id, EphemeralMetadata.class); }

    public FileTransfer getFileTransfer(String id) { return item("fileTransfer", id, FileTransfer.class); }

    public Attachment getAttachment(String id) { return item("attachment", id, Attachment.class); }

    public VoiceNote getVoiceNote(String id) { return item("voiceNote", id, VoiceNote.class); }

    public LocationInfo getLocation(String id) { return item("location", id, LocationInfo.class); }

    public Result<KeyVerification> getKeyVerifications() { return list("keyVerification", KeyVerification.class); }

    public Result<SystemMessage> getSystemMessages() { return list("systemMessage", SystemMessage.class); }

    public SystemMessage getSystemMessage(String id) { return item("systemMessage", id, SystemMessage.class); }

    /** Whether the user is writing in the chat: YES while the core's "typing" list has "userUri|chatId". */
    public TriState getConversationMode(String key) { return item("typing", key, FeatureFlag.class).state; }

    /** The invitations from sponsors (the core's "adInvite" list). */
    public Result<PendingInvite> getAdInvites() { return list("adInvite", PendingInvite.class); }

    public PartnerApp getPartnerApp(String id) { return item("partnerApp", id, PartnerApp.class); }

    public Post getPost(String id) { return item("post", id, Post.class); }

    public Result<NotificationItem> getNotifications() { return list("notification", NotificationItem.class); }

    // A channel's posts (the core's "channelUpdate" list) and a post's comments
    public ChannelPost getChannelPost(String postId) { return item("channelUpdate", postId, ChannelPost.class); }

    public Result<ChannelPost> getChannelPosts(final String channelUri) {
        return store.query(new EntityQuery("channelUpdate"), ChannelPost.class, new com.google.common.base.Predicate<ChannelPost>() {
            @Override
            public boolean apply(ChannelPost post) {
                return post.channelUri.equals(channelUri);
            }
        });
    }

    /** A post's comments (ids start with the post's id), each reply under its comment: ids sorted. */
    public com.zalnenia.observable.ObservableList<ChannelComment> getChannelComments(final String postId) {
        final Result<ChannelComment> all = list("channelComment", ChannelComment.class);
        return new com.zalnenia.observable.ObservableList<ChannelComment>() {
            @Override
            protected List<ChannelComment> compute() {
                List<ChannelComment> comments = new ArrayList<>();
                for (ChannelComment comment : all.get()) {
                    if (comment.commentId.startsWith(postId + " ")) comments.add(comment);
                }
                java.util.Collections.sort(comments, new java.util.Comparator<ChannelComment>() {
                    @Override
                    public int compare(ChannelComment a, ChannelComment b) {
                        return a.commentId.compareTo(b.commentId);
                    }
                });
                return comments;
            }
        };
    }

    /** The subscription flags of a channel's comments, keyed by comment. */
    public com.zalnenia.data.store.cache.KeyedCache<SubscriptionState> getSubscriptionStates(String channelUri) {
        return new com.zalnenia.data.store.cache.KeyedCache<>(store.cache("subscriptionState", SubscriptionState.class));
    }
    // The store's apps and their group updates (the feed's group rows)
    public Result<com.zalnenia.model.AppEntry> getApps() { return list("app", com.zalnenia.model.AppEntry.class); }

    public Result<com.zalnenia.groups.AppGroup> getAppGroups(final String appId) {
        return store.query(new EntityQuery("appGroup"), com.zalnenia.groups.AppGroup.class, new com.google.common.base.Predicate<com.zalnenia.groups.AppGroup>() {
            @Override
            public boolean apply(com.zalnenia.groups.AppGroup update) {
                return update.appId.equals(appId);
            }
        });
    }

    public com.zalnenia.model.AppDetails getAppDetails(String appId) { return item("appDetails", appId, com.zalnenia.model.AppDetails.class); }
}
