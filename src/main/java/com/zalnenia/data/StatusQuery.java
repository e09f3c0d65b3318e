package com.zalnenia.data;

/** Parameters of StatusQueryLoader: filter, when present, keeps the entries whose state is YES (true) or NO (false). */
final class StatusQuery {
    com.google.common.base.Optional<Boolean> filter = com.google.common.base.Optional.absent();
}
