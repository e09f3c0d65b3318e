/*
 * Hides the soft keyboard and drops input focus whenever the view it is attached to is touched,
 * such as when the user starts scrolling the list. It never consumes the touch.
 */
package com.zalnenia.ui.chatlist;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class HideKeyboardListener implements View.OnTouchListener
{
    final ContactsFragment fragment;

    HideKeyboardListener(ContactsFragment contactsFragment)
    {
        this.fragment = contactsFragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent)
    {
        // Each link is checked first: a detached fragment has no activity, and the window or focus
        // may be null, which would throw in the calls below.
        if ((this.fragment.isAdded()) && (this.fragment.getActivity().getWindow() != null) && (this.fragment.getActivity().getWindow().getCurrentFocus() != null))
        {
            InputMethodManager inputManager = (InputMethodManager)this.fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.hideSoftInputFromWindow(this.fragment.getActivity().getWindow().getCurrentFocus().getWindowToken(), 0);
            }
            // Focus is cleared after hiding, so the focused field does not bring the keyboard
            // back.
            this.fragment.getActivity().getWindow().getCurrentFocus().clearFocus();
        }
        // Returning false lets the touched view still handle the event normally, for example
        // scrolling.
        return false;
    }
}
