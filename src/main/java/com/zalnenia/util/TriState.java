package com.zalnenia.util;

/** A yes/no value that may not be known yet (MAYBE: still loading or unknown). */
public enum TriState {
    YES,
    NO,
    MAYBE
}
