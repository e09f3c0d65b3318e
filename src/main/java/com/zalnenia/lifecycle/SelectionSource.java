package com.zalnenia.lifecycle;

/**
 * The origin of a store banner tap.
 */
public enum SelectionSource {
    Store
}
