/*
 * Contract for rejecting with a message, resolving with data, and dispatching extras.
 */
package com.ralsadex.libsoftap.api;

public interface ConfigController {
    void reject(String message);

    void resolve(Object data);

    void dispatchExtra(String key, int channel, boolean coerce);
}
