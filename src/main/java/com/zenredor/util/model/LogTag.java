/*
 * Holds a log tag constant, the simple class name "LogTag".
 */
package com.zenredor.util.model;

import java.io.Serializable;

public class LogTag implements Serializable {
    // LOG
    public static final String TAG = LogTag.class.getSimpleName();
}
