package com.zalnenia.util;

/**
 * The eviction priority of an HttpLoader disk-cache entry: LOW entries go first.
 */
public enum CachePriority {
    LOW,
    MEDIUM,
    HIGH
}
