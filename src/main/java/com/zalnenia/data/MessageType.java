package com.zalnenia.data;

/** Message2.type. */
public enum MessageType {
    Unspecified,
    Text,
    TextWithContext,
    Broadcast,
    Ping,
    PictureTransfer,
    HighQualityPictureReq,
    FileTransfer,
    ConfIncomingInviteReq,
    ContactReInvite,
    ChannelInvitation,
    Location,
    Sticker,
    SharedAd,
    KeyExchange,
    CallEvent;

    /** The constant of that name, ignoring case; Unspecified for any other text. */
    public static MessageType fromString(String name) {
        for (MessageType value : values()) {
            if (value.name().equalsIgnoreCase(name)) {
                return value;
            }
        }
        return Unspecified;
    }
}
