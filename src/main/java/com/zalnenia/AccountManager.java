package com.zalnenia;

import com.google.common.base.Optional;
import com.zalnenia.session.SessionContext;
import com.zalnenia.util.ObservableImage;

/** Account-level state of the model: the setup state stored for it (absent until one is known). */
public class AccountManager {
    public final ObservableImage<Optional<SetupError>> setupState = new ObservableImage<>(Optional.<SetupError>absent());

    public AccountManager(SessionContext session) {
    }
}
