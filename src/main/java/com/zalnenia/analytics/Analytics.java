/*
 * Every method locks the instance, so events and timers can be recorded from more than one thread.
 * A timer is a start/stop pair timed with the elapsed-realtime clock, and each stopTimer adds the
 * span since its startTimer to that timer's running total.
 */
package com.zalnenia.analytics;

import android.os.SystemClock;

import com.zalnenia.Logger;
import com.zalnenia.SetupError;
import com.zalnenia.lifecycle.AnalyticsEvent;
import com.zalnenia.lifecycle.TrackedTimer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Usage statistics kept on the device: the setup error count, named timers (the total time spent
 * on a screen) and events with their JSON details.
 */
public final class Analytics {
    public int setupErrorCount;
    public SetupError lastSetupError = SetupError.NoError;
    public final List<JSONObject> events = new ArrayList<JSONObject>();
    public final Map<TrackedTimer, Long> totals = new EnumMap<TrackedTimer, Long>(TrackedTimer.class);
    private final Map<TrackedTimer, Long> started = new EnumMap<TrackedTimer, Long>(TrackedTimer.class);

    public synchronized void logEvent(AnalyticsEvent event, JSONObject details) {
        try {
            // If building the entry throws, the error is logged and the event is dropped.
            events.add(new JSONObject().put("event", event.toString()).put("details", details));
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public synchronized void startTimer(TrackedTimer timer) {
        // Starting an already-running timer replaces its start, so the earlier span is never
        // counted.
        started.put(timer, SystemClock.elapsedRealtime());
    }

    public synchronized void stopTimer(TrackedTimer timer) {
        // Removing the start means a second stopTimer without a new startTimer adds nothing.
        Long start = started.remove(timer);
        if (start != null) {
            Long total = totals.get(timer);
            // For example, a total of 5000 ms, a start at 1000 and a clock at 3000 give 7000 ms.
            totals.put(timer, (total == null ? 0 : total) + SystemClock.elapsedRealtime() - start);
        }
    }
}
