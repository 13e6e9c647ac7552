/*
 * Callback that receives one or more progress values plus a map of extra details.
 */
package com.ralsadex.libsoftap.api;

import java.util.Map;

public interface IConfigureNetProcessDispatcher {
    void onProcessDispatch(Map<String, Object> dispatchExtraInfo, int... process);
}
