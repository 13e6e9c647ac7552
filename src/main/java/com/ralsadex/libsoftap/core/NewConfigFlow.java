/*
 * Contract for a flow that runs a supplied list of ConfigActions for a request and exposes the
 * action in progress; TclNewConfigEngine sets the actions before calling process.
 */
package com.ralsadex.libsoftap.core;

import com.ralsadex.libsoftap.api.ConfigException;
import com.ralsadex.libsoftap.api.ConfigRequest;
import com.ralsadex.libsoftap.bean.BindResult;

import java.util.List;

/**
 * Description: 配网流程。外部只需调用process，由内部实现具体流程即可
 */

public interface NewConfigFlow {
    /**
     * 处理配网业务
     */
    BindResult process(ConfigRequest request)
            throws ConfigException;

    /**
     * 设置配网任务
     */
    void setConfigActions(List<ConfigAction> configActions);

    ConfigAction getCurrentAction();

    void dispose();
}
