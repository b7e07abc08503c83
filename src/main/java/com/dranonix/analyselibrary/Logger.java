/*
 * Writes messages to the Android log at error level.
 */
package com.dranonix.analyselibrary;

import android.util.Log;

class Logger {
    static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
