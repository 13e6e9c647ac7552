/*
 * Reports a search match as a ConfigNetNormalInfo, or a failure with a code and message.
 */
package com.ralsadex.confignet.callback;

import com.ralsadex.libsoftap.bean.ConfigNetNormalInfo;

/**
 * function：搜索结果
 */
public interface ISearchMatchCallBack {
    void onMatchSuccess(ConfigNetNormalInfo info);
    void onMatchFail(String code, String message);
}
