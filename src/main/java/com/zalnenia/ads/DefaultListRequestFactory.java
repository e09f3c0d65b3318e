package com.zalnenia.ads;

/**
 * @exclude
 */
public final class DefaultListRequestFactory extends ListRequestFactory {
}
