package com.zalnenia.stats;

/**
 * Usage counters of this session (file messages, timed pictures and messages by view time, PIN
 * invites, device switches).
 */
public class SessionStats {
    public int fileMessageCount;
    public long fileMessageBytes;
    public long averageFileMessageSize;
    public int ephemeralPictureCount;
    public int ephemeralPictureViewTime1;
    public int ephemeralPictureViewTime3;
    public int ephemeralPictureViewTime5;
    public int ephemeralPictureViewTime10;
    public int ephemeralPictureViewTime25;
    public int ephemeralPictureViewTime60;
    public int ephemeralMessageCount;
    public int ephemeralMessageViewTime1;
    public int ephemeralMessageViewTime3;
    public int ephemeralMessageViewTime5;
    public int ephemeralMessageViewTime10;
    public int ephemeralMessageViewTime25;
    public int ephemeralMessageViewTime60;
    public int pykInviteCount;
    public int pinInviteCount;
    public int deviceSwitchRequestCount;
    public int deviceSwitchExitCount;

    /** The chats tab: when a chat was last opened from it (ms). */
    public final TabUsage chatsTab = new TabUsage();

    public static final class TabUsage {
        public long lastOpened;
    }

    public void countPinInvite() {
        this.pinInviteCount++;
    }
}
