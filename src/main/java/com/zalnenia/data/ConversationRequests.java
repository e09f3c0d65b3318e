/*
 * Adds nothing to RequestBase; callers use its inherited static request builders.
 */
package com.zalnenia.data;

public final class ConversationRequests extends RequestBase {
}
