package com.zalnenia.data.store.avatar;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.zalnenia.Logger;
import com.zalnenia.R;
import com.zalnenia.data.ImageSource;
import com.zalnenia.observable.DataSource;
import com.zalnenia.protocol.PartnerRequest;
import com.zalnenia.protocol.ProtocolMessage;
import com.zalnenia.session.SessionContext;
import com.zalnenia.util.ObservableImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The avatar cache: observable images in memory keyed "uri#hash" (users) or by URL (channels) or
 * file URI (app icons), a disk cache read synchronously up to syncLoadLimit times in a row, a queue
 * of avatars to ask the core for, and a bounded list of strongly kept images. The core answers a
 * "requestAvatar" {userUri, avatarHash} with an "avatar" message that names the picture's file.
 */
public class AvatarStore {
    public static int syncLoadLimit = 8;
    public static int strongCacheSize = 32;

    public final Context context;
    public final Map<String, ObservableImage> avatarCache = new HashMap<>();
    public final DiskCache diskCache;
    public int diskLoadCount;
    public final Deque<String> pendingDownloads = new ArrayDeque<>();
    public final LinkedList<ObservableImage> strongRefs = new LinkedList<>();
    public BitmapDrawable defaultChannelDrawable;
    private final SessionContext session;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AvatarStore(SessionContext session, Context context) {
        this.session = session;
        this.context = context;
        this.diskCache = new DiskCache(new File(context.getCacheDir(), "avatars"));
        session.connection.dispatcher.addListener(new PartnerRequest() {
            @Override
            public void onMessage(ProtocolMessage message) {
                if (message.type.equals("avatar")) {
                    onAvatar(message.data);
                }
            }

            @Override
            public void onReset() {
            }
        });
    }

    /** A synchronous disk read happened: the count starts again once the current work is done. */
    public void onSyncLoad() {
        if (this.diskLoadCount == 1) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    AvatarStore.this.diskLoadCount = 0;
                }
            });
        }
    }

    /** Asks the core for each queued user avatar. */
    public void processDownloads() {
        while (!this.pendingDownloads.isEmpty()) {
            String key = this.pendingDownloads.removeFirst();
            int hash = key.lastIndexOf('#');
            try {
                this.session.connection.send(new JSONObject().put("type", "requestAvatar").put("data",
                        new JSONObject().put("userUri", key.substring(0, hash)).put("avatarHash", key.substring(hash + 1))));
            } catch (JSONException e) {
                Logger.error(e);
            }
        }
    }

    private void onAvatar(JSONObject avatar) {
        String key = avatar.optString("userUri") + "#" + avatar.optString("avatarHash");
        byte[] bytes = DiskCache.read(new File(avatar.optString("path")));
        ObservableImage image = this.avatarCache.get(key);
        if (bytes == null || image == null) {
            return;
        }
        this.diskCache.put(key, bytes);
        image.set(new ImageSource(this.context.getResources(), bytes));
    }

    public Drawable getDefaultAvatar() {
        return this.context.getResources().getDrawable(R.drawable.avatar_placeholder_user);
    }

    public Drawable getDefaultChannelAvatar() {
        return this.context.getResources().getDrawable(R.drawable.avatar_placeholder_channel);
    }

    public Drawable getDefaultAppAvatar() {
        return this.context.getResources().getDrawable(R.drawable.avatar_placeholder_app);
    }

    /** The image of a file URI, cached; null when the file can't be read. */
    public DataSource<ImageSource> loadImage(String key) {
        ObservableImage image = this.avatarCache.get(key);
        if (image == null) {
            byte[] bytes = DiskCache.read(new File(Uri.parse(key).getPath()));
            if (bytes == null) {
                return null;
            }
            image = new ObservableImage<>(new ImageSource(this.context.getResources(), bytes));
            this.avatarCache.put(key, image);
        }
        return image;
    }

    /** Pictures kept as files, one per key. */
    public static final class DiskCache {
        private final File directory;

        DiskCache(File directory) {
            this.directory = directory;
        }

        public byte[] get(String key) {
            return read(file(key));
        }

        public void put(String key, byte[] bytes) {
            this.directory.mkdirs();
            try (FileOutputStream out = new FileOutputStream(file(key))) {
                out.write(bytes);
            } catch (IOException e) {
                Logger.warn(e);
            }
        }

        private File file(String key) {
            return new File(this.directory, Integer.toHexString(key.hashCode()) + "_" + key.length());
        }

        static byte[] read(File file) {
            try {
                return file.isFile() ? java.nio.file.Files.readAllBytes(file.toPath()) : null;
            } catch (IOException e) {
                return null;
            }
        }
    }
}
