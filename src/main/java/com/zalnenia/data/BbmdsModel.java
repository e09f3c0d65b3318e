/*
 * Acts as the app-facing data model: user actions become requests handed to the inherited send or
 * fetch, and reads go through inherited getters such as getGlobal, getUser and getChats. Derived
 * sources are built lazily. Some are kept in plain fields for the model's lifetime; others are
 * held only through WeakReference and are rebuilt once no caller holds them. getAvatar and
 * getAvatarForEntry share one AvatarStore, updating its memory cache, disk-load counter and
 * strong-reference queue. Static helpers reach the shared instance through Alaska.getBbmdsModel()
 * rather than this.
 */
package com.zalnenia.data;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zalnenia.AccountManager;
import com.zalnenia.Alaska;
import com.zalnenia.Logger;
import com.zalnenia.R;
import com.zalnenia.SetupError;
import com.zalnenia.data.index.ContactIndex;
import com.zalnenia.data.store.EntityQuery;
import com.zalnenia.data.store.ServiceConfig;
import com.zalnenia.data.store.avatar.AvatarFetcher;
import com.zalnenia.data.store.avatar.AvatarStore;
import com.zalnenia.data.store.cache.Cache;
import com.zalnenia.observable.DataException;
import com.zalnenia.observable.DataSource;
import com.zalnenia.observable.Listener;
import com.zalnenia.observable.Observer;
import com.zalnenia.observable.Result;
import com.zalnenia.session.RequestException;
import com.zalnenia.session.SessionContext;
import com.zalnenia.stats.SessionStats;
import com.zalnenia.ui.drawable.ImageDrawables;
import com.zalnenia.util.ContactPolicy;
import com.zalnenia.util.ObservableImage;
import com.zalnenia.util.ServiceStatus;
import com.zalnenia.util.StringUtils;
import com.zalnenia.util.TriState;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class BbmdsModel extends ActionDispatcher {
   /**
    * Filled on the first getPresenceUpdates call and then held for the model's lifetime.
    */
   private Result<PresenceUpdate> selfStatusCache;
   private final SyncHelper syncHelper;
   private DataSource<List<Contact2>> contactListCache;
   /**
    * Held weakly, so getAvatarList rebuilds the loader once the last caller drops it. The group,
    * owner and status references below work the same way.
    */
   private WeakReference<DataSource<List<Chat>>> avatarListRef;
   private WeakReference<DataSource<List<ContactStatus>>> groupListRef;
   private WeakReference<Result<ContactStatus>> ownerRef;
   private WeakReference<Result<ContactStatus>> ownerStatusRef;
   /**
    * fetchStatus also adds here each callback it attaches to a still-pending chat result.
    */
   final List<Observer> listeners;
   private final Random random;
   public String currentUserUri;
   private final Listener<String> regIdLoader;
   private final Listener<Map<String, String>> settingsLoader;
   private final Listener<Map<String, List<BlockedInvite>>> presenceLoader;
   /**
    * Filled by the first getContactUpdatesCached call and kept strongly after that.
    */
   private Result<BlockedInvite> contactCache;
   public final Listener<ServiceStatus> avatarLoader;
   private WeakReference<Result<PresenceUpdate>> statusCache;
   public final Listener<Boolean> pictureFlagLoader;
   public final AvatarStore avatarStore;
   private final AccountManager accountState;
   public final ImageDrawables imageDrawables;
   private Listener<List<String>> regIdList;
   /**
    * Index of user entities, built in the constructor over the registration-id list and the user
    * table's cache. getContactList and hasPendingUpdates read from it.
    */
   public final ContactIndex<String, Contact2> contactFeed;

   /**
    * Every cache slot starts empty, and each weak reference points at null, so each getter builds
    * its loader on its first call.
    */
   public BbmdsModel(SessionContext sessionContext, Context context, ServiceConfig config) {
      super(sessionContext, config);
      this.syncHelper = new SyncHelper(this, (byte)0);
      this.contactListCache = null;
      this.avatarListRef = new WeakReference<>(null);
      this.groupListRef = new WeakReference<>(null);
      this.ownerRef = new WeakReference<>(null);
      this.ownerStatusRef = new WeakReference<>(null);
      this.listeners = new ArrayList<>();
      this.random = new Random();
      this.currentUserUri = null;
      this.regIdLoader = new RegIdLoader(this);
      this.settingsLoader = new SettingsLoader(this);
      this.presenceLoader = new StatusCacheLoader(this);
      this.contactCache = null;
      this.avatarLoader = new StatusFetchLoader(this);
      this.statusCache = new WeakReference<>(null);
      this.pictureFlagLoader = new PictureFlagLoader(this);
      // The settings and presence loaders are switched to auto-update here; the registration-id
      // list loader gets the same treatment below.
      this.settingsLoader.autoUpdate = true;
      this.presenceLoader.autoUpdate = true;
      this.avatarStore = new AvatarStore(sessionContext, context);
      this.accountState = new AccountManager(sessionContext);
      this.imageDrawables = new ImageDrawables(sessionContext);
      // The cache of the "user" table is what contactFeed is built on.
      Cache cache = (Cache)EntityStore.getTable(new EntityQuery("user"), Contact2.class).getCache();
      // regIdList has to exist before contactFeed, whose loader receives it.
      if (this.regIdList == null) {
         this.regIdList = new RegIdListLoader(this);
         this.regIdList.autoUpdate = true;
      }

      Listener<List<String>> regIds = this.regIdList;
      this.contactFeed = new ContactIndexLoader(this, regIds, cache);
   }

   /**
    * Builds an ordinary message to the given recipients and flags it as a broadcast before
    * sending.
    */
   public final void sendBroadcast(String subject, List<String> recipients) {
      MessageRequest request = ConversationRequests.createMessage(subject, recipients);
      request.put("broadcast", true);
      super.send(request);
   }

   /**
    * Clearing the stored setup state makes getSetupState fall back to the global "setupState"
    * entry until a new value is set. The visibility request then goes out exactly as setVisible
    * sends it.
    */
   public final void refresh() {
      this.accountState.setupState.set(com.google.common.base.Optional.absent());
      super.send(ConversationRequests.createVisibilityChange(VisibilityState.Visible));
   }

   /** Asks the core to run setup again, the stored setup state cleared. */
   public final void retrySetup() {
      this.accountState.setupState.set(com.google.common.base.Optional.absent());
      super.send(new ConversationRequest("retrySetup"));
   }

   public final void setVisible() {
      super.send(ConversationRequests.createVisibilityChange(VisibilityState.Visible));
   }

   /**
    * A stored value wins. Otherwise the global "setupState" JSON decides: {"state":"disabled"}
    * matches case-insensitively and gives Disabled. Any other state, or a missing one that
    * optString reads as "", returns absent.
    */
   public final com.google.common.base.Optional<SetupError> getSetupState() {
      com.google.common.base.Optional<SetupError> result = this.accountState.setupState.get();
      if (!result.isPresent()) {
         JSONObject status = super.getGlobal("setupState").getJson();
         String stateString = status.optString("state");
         if (stateString.equalsIgnoreCase("Disabled")) {
            result = com.google.common.base.Optional.of(SetupError.Disabled);
         }
      }

      return result;
   }

   /**
    * Sends a settings request carrying only the display name.
    */
   public final void setDisplayName(String displayName) {
      SettingsRequest settings = new SettingsRequest();
      settings.put("displayName", displayName);
      super.send(settings);
   }

   /**
    * Sends a change to the "global" list with one {name, value} item. A JSONException is only
    * logged and nothing is sent, whereas setFlag rethrows it.
    */
   public final void setKeepChatHistory(boolean keepForever) {
      JSONObject request = new JSONObject();
      List<JSONObject> settings = new LinkedList<>();

      try {
         request.put("name", "keepChatHistory");
         request.put("value", keepForever);
         settings.add(request);
         super.send(ConversationRequests.createListChange(settings, "global"));
      } catch (JSONException e) {
         Logger.error(e);
      }
   }

   /**
    * optBoolean reads a missing value as false, so an unset setting reports false; the three
    * getters below behave the same way.
    */
   public final boolean getKeepChatHistory() {
      return super.getGlobal("keepChatHistory").json.optBoolean("value");
   }

   public final boolean getReceiveMusicUpdates() {
      return super.getGlobal("receiveMusicUpdates").json.optBoolean("value");
   }

   public final boolean getNowPlayingMessageEnabled() {
      return super.getGlobal("nowPlayingMessageEnabled").json.optBoolean("value");
   }

   public final boolean getAutoLargePictures() {
      return super.getGlobal("autoLargePictures").json.optBoolean("value");
   }

   /**
    * true maps to Playing and false maps to Stopped.
    */
   public final void setPlaying(boolean playing) {
      super.send(new PlaybackRequest(playing ? PlaybackState.Playing : PlaybackState.Stopped));
   }

   public final void sendNowPlaying(String contentId, long startTime, String event) {
      super.send(new NowPlayingRequest(contentId, startTime, event));
   }

   /** The track the user is listening to, shown as their now-playing status (MusicTracker). */
   public final void setNowPlaying(String artist, long duration, String track) {
      super.send(new ConversationRequest("nowPlaying").put("artist", artist).put("duration", duration).put("track", track));
   }

   /**
    * Comes from regIdLoader's current value, not from the public currentUserUri field.
    */
   public final String getCurrentUserUri() {
      return this.regIdLoader.get();
   }

   /**
    * A missing value gives an empty string.
    */
   public final String getLocalPin() {
      JSONObject localPinResult = super.getGlobal("localPin").json;
      return localPinResult.optString("value", "");
   }

   /**
    * With an empty current-user URI this yields a blank Contact2 instead of a lookup.
    */
   public final Contact2 getSelfUser() {
      return this.resolveUser(this.getCurrentUserUri());
   }

   /**
    * An empty URI short-circuits to a new, blank Contact2; any other URI goes to the inherited
    * lookup.
    */
   private Contact2 resolveUser(String userUri) {
      Contact2 user;
      if (userUri.isEmpty()) {
         user = new Contact2();
      } else {
         user = super.getUser(userUri);
      }

      return user;
   }

   /**
    * Overridden so that any getUser call on this model gets the empty-URI handling of resolveUser.
    */
   @Override
   public final Contact2 getUser(String userUri) {
      return this.resolveUser(userUri);
   }

   /**
    * Returns a future that RegIdCallback is given to complete; the request and its reply are
    * paired by a random UUID cookie.
    */
   public final com.google.common.util.concurrent.ListenableFuture<Contact2> registerPushId(String regId) {
      com.google.common.util.concurrent.SettableFuture<Contact2> result = com.google.common.util.concurrent.SettableFuture.create();

      try {
         String cookie = UUID.randomUUID().toString();
         // The callback is registered with the dispatcher before the request is sent, so a reply
         // that arrives quickly still finds it.
         RegIdCallback registerPush = new RegIdCallback(this, cookie, result);
         EntityStore.dispatcher.register(registerPush);
         JSONObject request = (new JSONObject()).put("regId", regId);
         UserRequest userRequest = new UserRequest(request, "user");
         userRequest.put("cookie", cookie);
         super.send(userRequest);
      } catch (JSONException e) {
         // On a JSON error nothing is sent, and the future completes at once with a blank Contact2
         // instead of failing.
         result.set(new Contact2());
      }

      return result;
   }

   /**
    * Returns one shared ObservableImage per user-and-hash key, so every caller asking for the same
    * avatar observes the same image as it is replaced.
    */
   public final DataSource<ImageSource> getAvatar(String userUri, String userAvatar) {
      AvatarStore store = this.avatarStore;
      // For example, user "u1" with hash "ab" gives the key "u1#ab"; a changed hash gives a new
      // key and therefore a new entry.
      String key = userUri + "#" + userAvatar;
      ObservableImage avatar = store.avatarCache.get(key);
      if (avatar == null) {
         // A new entry starts as the persistent default avatar. With an empty hash nothing is
         // loaded, so the default stays.
         ImageSource placeholder = new ImageSource(store.getDefaultAvatar());
         placeholder.persistent = true;
         avatar = new ObservableImage<>(placeholder);
         store.avatarCache.put(key, avatar);
         if (!userAvatar.isEmpty()) {
            // a limited number of avatars is read synchronously from disk, the rest is queued
            byte[] bytes;
            boolean loaded;
            // diskLoadCount only grows on a disk hit. Once syncLoadLimit hits have happened, every
            // later memory miss goes to the download queue, even when the bytes are on disk.
            if (store.diskLoadCount < AvatarStore.syncLoadLimit && (bytes = store.diskCache.get(key)) != null) {
               store.diskLoadCount++;
               avatar.set(new ImageSource(store.context.getResources(), bytes));
               store.onSyncLoad();
               loaded = true;
            } else {
               loaded = false;
            }

            if (!loaded) {
               store.pendingDownloads.addLast(key);
               store.processDownloads();
            }
         }

         // keep a bounded number of entries strongly referenced
         if (AvatarStore.strongCacheSize > 0) {
            store.strongRefs.addLast(avatar);
            while (store.strongRefs.size() > AvatarStore.strongCacheSize) {
               store.strongRefs.removeFirst();
            }
         }
      }

      if (avatar == null) {
         Logger.warn("BbmdsModel getAvatar returned null with userUri: " + userUri + " avatarHash: " + userAvatar);
         avatar = new ObservableImage<>(new ImageSource(this.avatarStore.getDefaultAvatar()));
      }

      return avatar;
   }

   /**
    * Uses the contact's uri and avatarHash as the two key parts.
    */
   public final DataSource<ImageSource> getAvatarFor(Contact2 contact) {
      return this.getAvatar(contact.uri, contact.avatarHash);
   }

   /**
    * Only channels that report an avatar and have a URL get a cached image, keyed by the URL
    * itself. Every other channel gets a new, uncached default channel image on each call.
    */
   public final DataSource<ImageSource> getAvatarForEntry(Channel channel) {
      ObservableImage avatar;
      if (channel.hasAvatar == TriState.YES && !StringUtils.isEmpty(channel.avatarUrl)) {
         AvatarStore store = this.avatarStore;
         String url = channel.avatarUrl;
         boolean keepStrong = channel.subscribed || channel.owned;
         avatar = store.avatarCache.get(url);
         if (avatar == null) {
            avatar = new ObservableImage<>(new ImageSource(store.getDefaultChannelAvatar()));
            store.avatarCache.put(url, avatar);
            byte[] bytes;
            boolean loaded;
            // Shares diskLoadCount and syncLoadLimit with getAvatar, so synchronous loads through
            // either method use up the same budget.
            if (store.diskLoadCount < AvatarStore.syncLoadLimit && (bytes = store.diskCache.get(url)) != null) {
               store.diskLoadCount++;
               avatar.set(new ImageSource(store.context.getResources(), bytes));
               store.onSyncLoad();
               loaded = true;
            } else {
               loaded = false;
            }

            if (!loaded) {
               // A miss starts an AvatarFetcher for the URL directly instead of joining
               // getAvatar's pending-download queue.
               new AvatarFetcher(store, store.context, avatar, keepStrong, url).start(new String[]{url});
            }

            // Only subscribed or owned channels take a slot in the bounded strong-reference queue.
            if (keepStrong && AvatarStore.strongCacheSize > 0) {
               store.strongRefs.addLast(avatar);
               while (store.strongRefs.size() > AvatarStore.strongCacheSize) {
                  store.strongRefs.removeFirst();
               }
            }
         }
      } else {
         avatar = new ObservableImage<>(new ImageSource(this.avatarStore.getDefaultChannelAvatar()));
      }

      return avatar;
   }

   public final DataSource<ImageSource> getFileAvatar(PartnerApp partnerApp) {
      String avatarFilePath = null;
      DataSource result = null;
      if (partnerApp != null && !StringUtils.isEmpty(partnerApp.iconPath)) {
         avatarFilePath = partnerApp.iconPath;
         String key = Uri.fromFile(new File(avatarFilePath)).toString();
         result = this.avatarStore.loadImage(key);
      }

      if (result == null) {
         ObservableImage avatar = new ObservableImage<>(new ImageSource(this.avatarStore.getDefaultAppAvatar()));
         result = avatar;
      }

      return result;
   }

   /**
    * Sends the picture flag set to true and returns the fetch's result; disablePictures differs
    * only in the flag.
    */
   public final Result<PartnerApp> enablePictures() {
      PictureFlagRequest picturesRequest = new PictureFlagRequest();
      picturesRequest.setEnabled(true);
      return super.fetch(picturesRequest);
   }

   public final Result<PartnerApp> disablePictures() {
      PictureFlagRequest picturesRequest = new PictureFlagRequest();
      picturesRequest.setEnabled(false);
      return super.fetch(picturesRequest);
   }

   /**
    * The drawable is loaded from resources once and stored on the AvatarStore, so later calls
    * return the same instance.
    */
   public final BitmapDrawable getDefaultChannelDrawable() {
      AvatarStore store = this.avatarStore;
      if (store.defaultChannelDrawable == null) {
         store.defaultChannelDrawable = (BitmapDrawable)store.context.getResources().getDrawable(R.drawable.default_channel_large);
      }

      return store.defaultChannelDrawable;
   }

   /**
    * True when the inherited sync state is pending. Otherwise it is true if any contact in
    * contactFeed still has exists set to MAYBE.
    */
   public final boolean hasPendingUpdates() {
      boolean result = super.getSyncState().isPending();
      if (!result) {
         for (Contact2 contact : this.contactFeed.getValues()) {
            result = result || contact.exists == TriState.MAYBE;
         }
      }

      return result;
   }

   /**
    * Built on first use over contactFeed and kept for the model's lifetime, so all callers share
    * one MergedContactList.
    */
   public final DataSource<List<Contact2>> getContactList() {
      if (this.contactListCache == null) {
         this.contactListCache = new MergedContactList(this.contactFeed);
      }

      return this.contactListCache;
   }

   /**
    * Each call makes a new CategoryLoader; nothing is cached.
    */
   public final Result<Category> getUpdates(CategoryOrder options) {
      return new CategoryLoader(this, options);
   }

   public static String buildConversationUri(String recipients) {
      return "bbmpim://conversation/" + recipients;
   }

   /**
    * Returns the text after the last slash, but only when that slash is past index 0. For example,
    * "a/b/c" gives "c" and "a/" gives "", while "/abc" and "abc" come back unchanged.
    */
   public static String lastPathSegment(String uri) {
      int lastSlash = uri.lastIndexOf('/');
      if (lastSlash > 0) {
         uri = uri.substring(lastSlash + 1);
      }

      return uri;
   }

   /**
    * Builds the key "<conversationUri>|<messageId>" in a single char array and looks the message
    * up under it.
    */
   public final Message2 buildCacheKey(String conversationUri, long messageId) {
      int length = conversationUri.length();
      // Twenty extra characters hold the nineteen digits of the longest long plus a minus sign.
      int size = length + 1 + 20;
      char[] cs = new char[size];
      conversationUri.getChars(0, length, cs, 0);
      cs[length] = '|';

      // the decimal digits are written backwards from the end of the buffer
      long abs = Math.abs(messageId);
      int pos = size - 1;
      // Zero would skip the loop below, so its single '0' is written here.
      if (abs == 0L) {
         cs[pos] = '0';
         pos--;
      }

      // Trace for uri "c" and id -42: size is 22, the digits land at index 21 ('2') and index 20
      // ('4'), and pos stops at 19.
      while (abs > 0L) {
         cs[pos] = (char)(int)(abs % 10L + 48L);
         abs /= 10L;
         pos--;
      }

      int start;
      // For a negative id the sign takes the slot at pos, and start moves one further left, to 18
      // in the trace.
      if (messageId < 0L) {
         start = pos - 1;
         cs[pos] = '-';
      } else {
         start = pos;
      }

      // digits counts the sign too: 22 - 18 - 1 gives 3, so "-42" is copied right after the '|'
      // and the key is "c|-42".
      int digits = size - start - 1;
      if (digits > 0) {
         System.arraycopy(cs, start + 1, cs, length + 1, digits);
      }

      String cacheKey = new String(cs, 0, length + 1 + digits);
      return super.getMessage(cacheKey);
   }

   /**
    * Held only weakly, so callers must keep the returned source to keep it alive. After
    * collection, the next call builds a new ChatListLoader over the current chats.
    */
   public final DataSource<List<Chat>> getAvatarList() {
      DataSource<List<Chat>> result = this.avatarListRef.get();
      if (result == null) {
         result = new ChatListLoader(this, super.getChats());
         this.avatarListRef = new WeakReference<>(result);
      }

      return result;
   }

   /**
    * If the chat result is still pending, the callback waits as its observer and is also kept in
    * listeners. Otherwise it runs at once on the calling thread.
    */
   public final com.google.common.util.concurrent.ListenableFuture<String> fetchStatus(String forceUpdate) {
      Result<Chat> getResult = super.getChats();
      final com.google.common.util.concurrent.SettableFuture<String> result = com.google.common.util.concurrent.SettableFuture.create();
      final Observer callback = new StatusFetchCallback(this, getResult, result, forceUpdate);

      try {
         if (getResult.isPending()) {
            getResult.addObserver(callback);
            this.listeners.add(callback);
         } else {
            callback.onChanged();
         }
      } catch (DataException ignored) {
      }

      return result;
   }

   /**
    * Starts fetchStatus and returns a second future. FetchStatusAsyncCallback receives both
    * futures and forceUpdate, and it runs through the direct executor on whichever thread
    * completes the first future.
    */
   public final com.google.common.util.concurrent.ListenableFuture<String> fetchStatusAsync(String forceUpdate) {
      final com.google.common.util.concurrent.SettableFuture<String> getResult = com.google.common.util.concurrent.SettableFuture.create();
      com.google.common.util.concurrent.ListenableFuture<String> result = this.fetchStatus(forceUpdate);
      result.addListener(new FetchStatusAsyncCallback(this, result, forceUpdate, getResult), com.google.common.util.concurrent.MoreExecutors.directExecutor());
      return getResult;
   }

   /**
    * Weakly cached like getAvatarList, over the inherited contact statuses.
    */
   public final DataSource<List<ContactStatus>> getGroupList() {
      DataSource<List<ContactStatus>> result = this.groupListRef.get();
      if (result == null) {
         result = new GroupListLoader(this, super.getContactStatuses());
         this.groupListRef = new WeakReference<>(result);
      }

      return result;
   }

   /**
    * Weakly cached; a new OwnerStatusLoader is made once the previous one is collected.
    */
   public final Result<ContactStatus> getOwnerStatus() {
      Result<ContactStatus> result = this.ownerRef.get();
      if (result == null) {
         result = new OwnerStatusLoader(this);
         this.ownerRef = new WeakReference<>(result);
      }

      return result;
   }

   /**
    * Same weak caching as getOwnerStatus, with its own reference and loader.
    */
   public final Result<ContactStatus> getOwnerStatusAlt() {
      Result<ContactStatus> result = this.ownerStatusRef.get();
      if (result == null) {
         result = new OwnerStatusAltLoader(this);
         this.ownerStatusRef = new WeakReference<>(result);
      }

      return result;
   }

   /**
    * Lowercases with Locale.US so the lookup key does not depend on the device locale; under a
    * Turkish default, "I" would become a dotless "ı".
    */
   @Override
   public final ContactInfo getPresenceByName(String name) {
      String lc = name.toLowerCase(Locale.US);
      return super.getPresenceByName(lc);
   }

   /**
    * Applies the same Locale.US lowercasing as getPresenceByName before the inherited check.
    */
   @Override
   public final TriState isOwnerVisible(String userUri) {
      String lc = userUri.toLowerCase(Locale.US);
      return super.isOwnerVisible(lc);
   }

   /**
    * Sends one {name, value} item on the "global" list, and a JSON error is rethrown as
    * RequestException. A null value makes org.json drop the "value" key, so only the name is sent.
    */
   public final void setFlag(String key, Boolean value) {
      try {
         List<JSONObject> list = new ArrayList<>();
         list.add((new JSONObject()).put("name", key).put("value", value));
         super.send(ConversationRequests.createListChange(list, "global"));
      } catch (JSONException e) {
         throw new RequestException(e);
      }
   }

   /**
    * Sends a settings request carrying only the personal message.
    */
   public final void setPersonalMessage(String personalMsg) {
      SettingsRequest settings = new SettingsRequest();
      settings.put("personalMessage", personalMsg);
      super.send(settings);
   }

   /**
    * Returns false unless the self user exists with TriState.YES, so a blank or unresolved self
    * user reports false.
    */
   public final boolean isOwnerVisibleLocal() {
      boolean result = false;
      Contact2 self = this.getSelfUser();
      if (self != null && self.exists == TriState.YES) {
         result = self.ownerVisible;
      }

      return result;
   }

   /**
    * The request is replaced by the one withCountry returns, carrying getCountryCode2's result,
    * and then gets the default time zone ID. A DataException drops the whole request.
    */
   public final void setLocationTimezone(boolean show, Context context) {
      try {
         SettingsRequest settings = new SettingsRequest();
         settings.put("showLocationTimezone", show);
         settings = settings.withCountry(this.getCountryCode2(context));
         settings.put("timezone", TimeZone.getDefault().getID());
         super.send(settings);
      } catch (DataException ignored) {
      }

   }

   /**
    * Joins language and country with "_", so en and US give "en_US"; a locale without a country
    * gives "en_".
    */
   public final void setLocale(Context context) {
      try {
         Configuration configuration = context.getResources().getConfiguration();
         Locale locale = configuration.locale;
         String language = locale.getLanguage();
         String country = locale.getCountry();
         String localeStr = new String(language + "_" + country);
         SettingsRequest settings = new SettingsRequest();
         settings.put("locale", localeStr);
         super.send(settings);
      } catch (DataException ignored) {
      }

   }

   /**
    * Static, so it sends through Alaska.getBbmdsModel(). Unlike the other global flags, the value
    * here is an object, {"enabled": true} or {"enabled": false}. Any exception is caught and
    * logged.
    */
   public static void setLocationReporting(boolean enabled) {
      try {
         JSONObject settingsOjb = new JSONObject();
         List<JSONObject> settings = new LinkedList<>();
         settingsOjb.put("enabled", enabled);
         JSONObject request = new JSONObject();
         request.put("name", "locationReporting")
                 .put("value", settingsOjb);
         settings.add(request);
         Alaska.getBbmdsModel().send(ConversationRequests.createListChange(settings, "global"));
      } catch (Exception e) {
         Logger.error(e);
      }

   }

   /**
    * Static setter matching getAutoLargePictures, sent through Alaska.getBbmdsModel().
    */
   public static void setAutoLargePictures(boolean autoLargePictures) {
      try {
         List<JSONObject> settings = new LinkedList<>();
         JSONObject request = new JSONObject();
         request.put("name", "autoLargePictures").put("value", autoLargePictures);
         settings.add(request);
         Alaska.getBbmdsModel().send(ConversationRequests.createListChange(settings, "global"));
      } catch (Exception e) {
         Logger.error(e);
      }
   }

   /**
    * Tries sources in order and stops at the first result: the country of the last known location,
    * then the ready SIM's country, then the self user's stored countryCode (skipped when null or
    * empty), and finally the configured locale's country.
    */
   public final String getCountryCode2(Context context) {
      String currentCountry;
      if ((currentCountry = getLastKnownCountry(context)) == null && (currentCountry = getSimCountry(context)) == null && StringUtils.isEmpty(currentCountry = this.getSelfUser().countryCode)) {
         currentCountry = context.getResources().getConfiguration().locale.getCountry();
      }

      return currentCountry;
   }

   /**
    * The SIM's ISO code is uppercased with Locale.US, so "ca" becomes "CA".
    */
   public static String getSimCountry(Context context) {
      TelephonyManager manager = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE));
      // Without a ready SIM this returns null, so the caller moves
      // on to the next source.
      return manager.getSimState() == TelephonyManager.SIM_STATE_READY ? manager.getSimCountryIso().toUpperCase(Locale.US) : null;
   }

   /**
    * Providers are tried as network, then gps, then passive. Only the first one with a cached fix
    * is geocoded, and a null country from it is returned without trying the others. Missing
    * location permission raises SecurityException, which is logged, and null is returned.
    */
   private static String getLastKnownCountry(Context context) {
      String currentCountry = null;
      LocationManager locationMgr = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
      Criteria criteria = new Criteria();
      criteria.setAccuracy(2);

      try {
         Location location = locationMgr.getLastKnownLocation("network");
         if (location != null) {
            currentCountry = countryFromLocation(context, location);
         } else {
            location = locationMgr.getLastKnownLocation("gps");
            if (location != null) {
               currentCountry = countryFromLocation(context, location);
            } else {
               location = locationMgr.getLastKnownLocation("passive");
               if (location != null) {
                  currentCountry = countryFromLocation(context, location);
               }
            }
         }
      } catch (SecurityException e) {
         Logger.error(e, "Can't get Last Known Location from Location Manager");
      }

      return currentCountry;
   }

   /**
    * Asks the Geocoder for at most one address and returns its country code; no address or an
    * IOException gives null.
    */
   private static String countryFromLocation(Context context, Location location) {
      String countryCode = null;
      Geocoder geoCoder = new Geocoder(context);

      try {
         List<Address> addresses = geoCoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
         if (addresses != null && addresses.size() > 0) {
            Address address = addresses.get(0);
            countryCode = address.getCountryCode();
         }
      } catch (IOException e) {
         Logger.warn("GeoCoder fails getting country code from location");
      }

      return countryCode;
   }

   /**
    * Returns the current value of settingsLoader, which the constructor set to auto-update.
    */
   public final Map<String, String> getSettings() {
      return this.settingsLoader.get();
   }

   /**
    * Builds eight characters, each 'a' plus a value from 0 to 25, so only lowercase a to z can
    * appear.
    */
   public final String randomLetters() {
      StringBuffer buffer = new StringBuffer();

      for(int i = 0; i < 8; ++i) {
         buffer.append((char)(97 + this.random.nextInt(26)));
      }

      return buffer.toString();
   }

   /**
    * Updates session statistics before sending. The file's size, which File.length gives as 0 for
    * a missing file, is added to the byte total, and the average is recomputed after the count is
    * raised; for example, 3,000 bytes over 2 files gives 1,500.
    */
   public final void sendFileMessage(String recipientsUri, String filename, List<String> tags) {
      long length = (new File(filename)).length();
      Alaska.getInstance();
      SessionStats stats = Alaska.getStats();
      ++stats.fileMessageCount;
      stats.fileMessageBytes += length;
      stats.averageFileMessageSize = stats.fileMessageBytes / stats.fileMessageCount;
      super.send(ConversationRequests.createFileMessage(recipientsUri, filename, tags));
   }

   /**
    * Only view times of 1, 3, 5, 10, 25 and 60 have their own counters; any other value is counted
    * only in ephemeralPictureCount. The file message then carries {"viewTime": n} under
    * "ephemeral".
    */
   public final void sendViewTimeMessage(String recipientsUri, String filename, List<String> tags, int viewTime) {
      try {
         JSONObject e = (new JSONObject()).put("viewTime", viewTime);
         Alaska.getInstance();
         SessionStats stats = Alaska.getStats();
         if (viewTime == 1) {
            ++stats.ephemeralPictureViewTime1;
         } else if (viewTime == 3) {
            ++stats.ephemeralPictureViewTime3;
         } else if (viewTime == 5) {
            ++stats.ephemeralPictureViewTime5;
         } else if (viewTime == 10) {
            ++stats.ephemeralPictureViewTime10;
         } else if (viewTime == 25) {
            ++stats.ephemeralPictureViewTime25;
         } else if (viewTime == 60) {
            ++stats.ephemeralPictureViewTime60;
         }

         ++stats.ephemeralPictureCount;
         FileMessageRequest msg = ConversationRequests.createFileMessage(recipientsUri, filename, tags);
         msg.put("ephemeral", e);
         super.send(msg);
      } catch (JSONException jsonException) {
         Logger.error(jsonException);
      } catch (NumberFormatException numberFormatException) {
         Logger.error(numberFormatException);
      }

   }

   /**
    * Counts the same way as sendViewTimeMessage, but on the message counters, for a text message
    * to the single recipient.
    */
   public final void sendViewTimeForChannel(String recipientsUri, String contents, int viewTime) {
      try {
         JSONObject e = (new JSONObject()).put("viewTime", viewTime);
         Alaska.getInstance();
         SessionStats stats = Alaska.getStats();
         if (viewTime == 1) {
            ++stats.ephemeralMessageViewTime1;
         } else if (viewTime == 3) {
            ++stats.ephemeralMessageViewTime3;
         } else if (viewTime == 5) {
            ++stats.ephemeralMessageViewTime5;
         } else if (viewTime == 10) {
            ++stats.ephemeralMessageViewTime10;
         } else if (viewTime == 25) {
            ++stats.ephemeralMessageViewTime25;
         } else if (viewTime == 60) {
            ++stats.ephemeralMessageViewTime60;
         }

         ++stats.ephemeralMessageCount;
         String[] recipients = new String[]{recipientsUri};
         MessageRequest msg = ConversationRequests.createMessage(contents, com.google.common.collect.Lists.newArrayList(recipients));
         msg.put("ephemeral", e);
         super.send(msg);
      } catch (JSONException jsonException) {
         Logger.error(jsonException);
      } catch (NumberFormatException numberFormatException) {
         Logger.error(numberFormatException);
      }

   }

   /**
    * Stores the pin on the target that syncHelper holds and then asks that target to sync.
    */
   public final void setPinnedLocal(String pin) {
      SyncHelper helper = this.syncHelper;
      helper.target.pin = pin;
      helper.target.sync();
   }

   /**
    * Each call makes a new BlockedInviteLoader, whereas getContactUpdatesCached reuses one result.
    */
   public final Result<BlockedInvite> getContactUpdates() {
      return new BlockedInviteLoader(this);
   }

   /**
    * Keeps the inherited result after the first call for the model's lifetime.
    */
   @Override
   public final Result<BlockedInvite> getContactUpdatesCached() {
      if (this.contactCache == null) {
         this.contactCache = super.getContactUpdatesCached();
      }

      return this.contactCache;
   }

   /**
    * True while either the cached contact updates or the feed entries are still pending.
    */
   public final boolean hasUnread() {
      return this.getContactUpdatesCached().isPending() || super.getFeedEntries().isPending();
   }

   /**
    * Returns an empty list while the cached contact updates are pending. Otherwise it keeps feed
    * entries that are not the current user's, dropping personal-message entries with empty text
    * and now-playing entries when music updates are off.
    */
   public final List<Contact> getUnseenEntries() {
      List<Contact> list = new ArrayList<>();
      boolean pending = this.getContactUpdatesCached().isPending();
      if (!pending) {
         String currentUser = this.getCurrentUserUri();
         Map<String, List<BlockedInvite>> invites = this.presenceLoader.get();
         List<Contact> feed = (List<Contact>)(List)super.getFeedEntries().get();

         for (Contact u : feed) {
            if (u.type != ContactFeedType.PersonalMessage || !TextUtils.isEmpty(u.text)) {
               if (u.type != ContactFeedType.NowPlayingMessage || this.getReceiveMusicUpdates()) {
                  String uri = u.userUri;
                  boolean msgEntry = uri.equals(currentUser);
                  if (msgEntry) {
                     continue;
                  }

                  // An entry is dropped if any of the user's invites has type All or the type
                  // matching the entry. With a single RecentUpdateAvatar invite, that user's
                  // avatar entries go and display-name entries stay. Feed types without a match
                  // map to Unspecified, so an Unspecified invite drops them.
                  List<BlockedInvite> invite = invites.get(uri);
                  boolean unblocked = true;
                  if (invite != null) {
                     InviteType inviteType = InviteType.Unspecified;
                     ContactFeedType feedType = u.type;
                     if (feedType == ContactFeedType.PersonalMessage) {
                        inviteType = InviteType.RecentUpdatePersonalMessage;
                     } else if (feedType == ContactFeedType.Avatar) {
                        inviteType = InviteType.RecentUpdateAvatar;
                     } else if (feedType == ContactFeedType.DisplayName) {
                        inviteType = InviteType.RecentUpdateDisplayName;
                     } else if (feedType == ContactFeedType.NowPlayingMessage) {
                        inviteType = InviteType.NowPlaying;
                     }

                     for (BlockedInvite i : invite) {
                        unblocked = unblocked && i.type != InviteType.All && i.type != inviteType;
                     }
                  }

                  if (unblocked) {
                     list.add(u);
                  }
               }
            }
         }
      }

      return list;
   }

   /**
    * Weakly cached; when rebuilt, the new loader gets a query whose filter is set to true.
    */
   public final Result<PresenceUpdate> getStatusUpdates() {
      Result<PresenceUpdate> result = this.statusCache.get();
      if (result == null) {
         StatusQuery statusQueryParams = new StatusQuery();
         statusQueryParams.filter = com.google.common.base.Optional.of(true);
         result = new StatusQueryLoader(this, statusQueryParams);
         this.statusCache = new WeakReference<>(result);
      }

      return result;
   }

   /**
    * A null loader value reads as STATUS_DISABLED.
    */
   public final ServiceStatus getStatusState() {
      ServiceStatus state = this.avatarLoader.get();
      return state == null ? ServiceStatus.STATUS_DISABLED : state;
   }

   /**
    * Keeps the inherited result after the first call.
    */
   @Override
   public final Result<PresenceUpdate> getPresenceUpdates() {
      if (this.selfStatusCache == null) {
         this.selfStatusCache = super.getPresenceUpdates();
      }

      return this.selfStatusCache;
   }

   /**
    * Static; sends {id, viewed: true} on the "ephemeralMetaData" list. A JSON error is logged and
    * nothing is sent.
    */
   public static void markViewed(String id) {
      JSONObject message = new JSONObject();
      List<JSONObject> list = new LinkedList<>();

      try {
         message.put("id", id);
         message.put("viewed", true);
         list.add(message);
         Alaska.getBbmdsModel().send(ConversationRequests.createListChange(list, "ephemeralMetaData"));
      } catch (JSONException e) {
         Logger.error(e);
      }

   }

   /**
    * Same as markViewed, but the item carries screenshot: true instead of viewed.
    */
   public static void markScreenshot(String id) {
      JSONObject message = new JSONObject();
      List<JSONObject> list = new LinkedList<>();

      try {
         message.put("id", id);
         message.put("screenshot", true);
         list.add(message);
         Alaska.getBbmdsModel().send(ConversationRequests.createListChange(list, "ephemeralMetaData"));
      } catch (JSONException e) {
         Logger.error(e);
      }
   }

   /** Marks the received messages of a conversation read; the core tells their senders. */
   public final void markConversationRead(String conversationUri) {
      super.send(new ConversationRequest("conversationRead").put("conversationUri", conversationUri));
   }

   /**
    * Checks the self user, which is a blank Contact2 when the current-user URI is empty.
    */
   public final boolean isMuted() {
      return ContactPolicy.isMuted(this.getSelfUser());
   }
}
