/*
 * Callback contract for returning a value, signalling completion without one, or pushing interim
 * progress values.
 */
package com.evvitia.android.app.common.dsbridge;

public interface CompletionHandler<T> {
    void complete();

    void complete(T retValue);

    void setProgressData(T value);
}
