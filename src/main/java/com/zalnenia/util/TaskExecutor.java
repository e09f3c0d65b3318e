package com.zalnenia.util;

import java.util.concurrent.Executor;

/**
 * The shared background executor handed to adapters and request code.
 */
public interface TaskExecutor extends Executor {
}
