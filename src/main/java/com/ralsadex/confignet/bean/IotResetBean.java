/*
 * Holds the list of access-point setup entries used for manual network configuration. ConfigApList
 * adds nothing to ConfigAp; it only gives the nested list element its own type.
 */
package com.ralsadex.confignet.bean;

import java.util.List;

/**
 * 海外手动配网参数
 */
public class IotResetBean {

    private List<ConfigApList> ssidInfos;

    public List<ConfigApList> getSsidInfos() {
        return ssidInfos;
    }

    public void setSsidInfos(List<ConfigApList> ssidInfos) {
        this.ssidInfos = ssidInfos;
    }

    @Override
    public String toString() {
        return "IotResetBean{" +
                "ssidInfos=" + ssidInfos +
                '}';
    }

    /**
     * 设备热点配网参数
     */
    public static class ConfigApList extends ConfigAp {
    }
}
