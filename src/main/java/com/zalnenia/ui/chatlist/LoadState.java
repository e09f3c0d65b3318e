/*
 * The four load states of the list; LoadStateSwitchMap gives each one a fixed case number.
 */
package com.zalnenia.ui.chatlist;

enum LoadState
{
    PENDING,
    EMPTY,
    NORMAL,
    UNINITIALIZED
}
