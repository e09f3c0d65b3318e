/*
 * Names three outcomes of a request attempt: sent, not sent, or try again.
 */
package com.zalnenia.ui.chatlist;

enum RequestOutcome {
    REQUEST_SENT,
    REQUEST_NOT_SENT,
    TRY_AGAIN
}
