// Stand-in for the sliding-menu library (no registry serves it): the one-method menu callback
// that the app hands to its activities. Only what the app calls.
package com.slidingmenu.lib.a;

public interface b {
    /** Runs before the menu it belongs to opens (or when the menu key is pressed). */
    void a();
}
