package com.zalnenia;

import android.content.Context;

import com.rim.bbm.BbmCore;
import com.rim.bbm.BbmPlatformService;
import com.zalnenia.protocol.PartnerRequest;
import com.zalnenia.protocol.ProtocolMessage;
import com.zalnenia.service.ConnectionInfo;
import com.zalnenia.service.ConnectionState;
import com.zalnenia.util.ObservableImage;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The connection to the messaging core behind the platform service: sends JSON messages to it and
 * hands each message it sends back to the listeners of {@link #dispatcher}.
 */
public final class BbmService implements BbmCore.Client {
    private static BbmService instance;

    public final Dispatcher dispatcher = new Dispatcher();
    public final ObservableImage<ConnectionInfo> info =
            new ObservableImage<>(new ConnectionInfo(ConnectionState.CONNECTING));
    private final BbmCore core;
    private final Context app;

    private BbmService(BbmPlatformService platform, Context app) {
        this.core = platform.core;
        this.app = app;
        core.connect(this);
        info.set(new ConnectionInfo(ConnectionState.CONNECTED));
    }

    /** The app's connection to the platform's core, opened on first use by each app process. */
    public static synchronized BbmService get(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.app != app) {
            if (instance != null) {
                instance.core.disconnect(instance);
            }
            instance = new BbmService(BbmPlatformService.getInstance(), app);
        }
        return instance;
    }

    public boolean isPlatformReady() {
        return info.get().state == ConnectionState.CONNECTED;
    }

    public void send(JSONObject message) {
        core.send(message.toString());
    }

    @Override
    public void onMessage(String text) {
        try {
            dispatcher.dispatch(ProtocolMessage.parse(text));
        } catch (JSONException e) {
            Logger.error(e, "BbmService: unreadable message %s", text);
        }
    }

    /** Hands each incoming message to every listener, in the order they were added. */
    public static final class Dispatcher {
        private final CopyOnWriteArrayList<PartnerRequest> listeners = new CopyOnWriteArrayList<>();

        public void addListener(PartnerRequest listener) {
            listeners.addIfAbsent(listener);
        }

        public void removeListener(PartnerRequest listener) {
            listeners.remove(listener);
        }

        void dispatch(ProtocolMessage message) {
            for (PartnerRequest listener : listeners) {
                listener.onMessage(message);
            }
        }
    }
}
