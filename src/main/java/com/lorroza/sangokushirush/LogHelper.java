/*
 * Holds the log tag strings used by this package's logging calls.
 */
package com.lorroza.sangokushirush;

public class LogHelper {
    protected static final String LOG_TAG_UNIWEBVIEW = "UniWebView";
    protected static final String LOG_TAG_UNITY = "Unity";
}
