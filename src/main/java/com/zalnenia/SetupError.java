package com.zalnenia;

/**
 * The setup error reported by the core in the global "setupState"; NoError while there is none.
 */
public enum SetupError {
    NoError,
    Disabled,
    EmailNotValid,
    FileNotValid,
    InvalidSetupState,
    NoBlackBerryData,
    PermanentServerError,
    TemporaryServerError,
    RestartRequired,
    VerifyDeviceTime,
    AttemptingReconnect,
    UnknownError,
    UpgradeRequired
}
