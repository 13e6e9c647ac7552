/*
 * Single-method callback that receives a value of type T once it is available.
 */
package com.evvitia.android.app.common.dsbridge;

public interface OnReturnValue<T> {
    void onValue(T retValue);
}
