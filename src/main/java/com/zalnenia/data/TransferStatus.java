package com.zalnenia.data;

/** FileTransfer.status. */
public enum TransferStatus {
    Idle,
    RequestSend,
    Progressing;

    /** The constant of that name, ignoring case; Idle for any other text. */
    public static TransferStatus fromString(String name) {
        for (TransferStatus value : values()) {
            if (value.name().equalsIgnoreCase(name)) {
                return value;
            }
        }
        return Idle;
    }
}
