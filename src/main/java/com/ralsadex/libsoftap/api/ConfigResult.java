/*
 * Outcome of a run that holds bind data or a ConfigException, built only through the two
 * factories, each of which leaves the other field null.
 */
package com.ralsadex.libsoftap.api;

import com.ralsadex.libsoftap.bean.BindResult;

/** 包含绑定参数 */
public class ConfigResult {

    public final BindResult data;
    public final ConfigException ex;

    private ConfigResult(BindResult data, ConfigException ex) {
        this.data = data;
        this.ex = ex;
    }

    public static ConfigResult success(BindResult data) {
        return new ConfigResult(data, null);
    }

    public static ConfigResult error(ConfigException ex) {
        return new ConfigResult(null, ex);
    }

    /**
     * Depends on ex alone, so success(null) still reports true, with null data.
     */
    public boolean success() {
        return ex == null;
    }

    @Override
    public String toString() {
        return "ConfigResult{" +
                "data=" + data +
                ", ex=" + ex +
                '}';
    }
}
