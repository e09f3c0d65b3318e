/*
 * Groups the model's notifications into sections by how many whole 24-hour spans ago each one
 * happened, and shows them under sticky headers through ChannelNotificationAdapter. The sections
 * Listener is handed to the adapter together with the shared ThreadPool. The adapter is started in
 * onResume and stopped in onPause.
 */
package com.zalnenia.ui.chatlist;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import com.zalnenia.Alaska;
import com.zalnenia.R;
import com.zalnenia.data.BbmdsModel;
import com.zalnenia.data.NotificationItem;
import com.zalnenia.observable.Listener;
import com.zalnenia.ui.ChatsEntry;
import com.zalnenia.ui.ChatsAdapter;
import com.zalnenia.util.ThreadPool;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * The channel notifications screen: the notifications about favourite channels' posts and
 * comments, in sections by day (0 today, 1 yesterday, n days ago; newest day first), as the
 * core's "notification" list holds them. A notification's time is its data's "timestamp" (ms).
 */
public class ChannelNotificationHost extends Fragment {
    /** The models the rows read. */
    static final class Models {
        final BbmdsModel repository = Alaska.getBbmdsModel();
    }

    Context context;
    final Models app = new Models();
    ChannelNotificationAdapter adapter;

    /** The notifications by day offset. */
    final Listener<List<ChatsEntry<NotificationItem, Long>>> sections = new Listener<List<ChatsEntry<NotificationItem, Long>>>() {
        @Override
        protected List<ChatsEntry<NotificationItem, Long>> compute() {
            // A TreeMap orders the sections by ascending offset, so day 0 comes first and older
            // days follow.
            TreeMap<Long, ChatsEntry<NotificationItem, Long>> days = new TreeMap<>();
            long now = System.currentTimeMillis();
            for (NotificationItem item : app.repository.getNotifications().get()) {
                // The offset is the elapsed milliseconds divided by 86,400,000 with the remainder
                // dropped: a notification 30 hours old gives 108,000,000 / 86,400,000 = 1. A
                // missing timestamp defaults to now and gives 0, and a timestamp in the future
                // gives a negative value that max clamps to 0.
                Long day = Math.max(0L, (now - item.data.optLong("timestamp", now)) / (24L * 60L * 60L * 1000L));
                if (!days.containsKey(day)) {
                    days.put(day, new ChatsEntry<NotificationItem, Long>(new ArrayList<NotificationItem>(), day));
                }
                // Within each day, items keep the order of the model's list.
                days.get(day).items.add(item);
            }
            return new ArrayList<>(days.values());
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.context = inflater.getContext();
        StickyGridHeadersGridView list = (StickyGridHeadersGridView) inflater.inflate(R.layout.fragment_channel_notifications, container, false);
        this.adapter = new ChannelNotificationAdapter(this, this.context, this.sections, ThreadPool.getInstance());
        this.adapter.setMode(ChatsAdapter.MODE_SECTIONS);
        list.setAdapter(this.adapter);
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        this.adapter.start();
    }

    @Override
    public void onPause() {
        this.adapter.stop();
        super.onPause();
    }
}
