/*
 * Matches devices found by a scan against a caller-supplied list of access points and reports the
 * first hit. startMatchDevice stores the list and callback, decides from the list's protocols
 * whether BLE and/or Wi-Fi results matter, and starts a search on the shared config-net manager.
 * Each in-progress report is filtered by device type and passed to findMatchSsid. That method
 * tries an exact match over every device first, then a looser token-based match over non-BLE
 * devices, builds a ConfigNetNormalInfo from the hit, stops the search and sets a flag so later
 * reports are ignored.
 */
package com.ralsadex.confignet.helper;

import android.text.TextUtils;

import com.ralsadex.confignet.bean.ConfigAp;
import com.ralsadex.confignet.callback.ISearchMatchCallBack;
import com.ralsadex.confignet.manager.TCLConfigNetManager;
import com.ralsadex.libsoftap.api.ProtocolParam;
import com.ralsadex.libsoftap.bean.ConfigNetNormalInfo;
import com.ralsadex.libsoftap.bean.TCLDeviceInfo;
import com.ralsadex.libsoftap.callback.SearchCallBack;
import com.ralsadex.libsoftap.util.TLogUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchMatchHelper {

    /**
     * Set once a match has been reported and reset by each startMatchDevice, so the helper can be
     * reused for a new search.
     */
    private boolean isFindDevice = false;
    /**
     * Candidate access points, held by reference from the caller. Every matcher walks this list in
     * order, so earlier entries take priority.
     */
    private List<ConfigAp> mConfigApList;
    private ISearchMatchCallBack searchMatchCallBack;
    private TCLConfigNetManager configNetManager = TCLConfigNetManager.getInstance();

    /**
     * This must be the entry point, because the protocol checks and all matchers read the list
     * stored here. If the list has neither a BLE nor a Wi-Fi style protocol, in-progress results
     * are never matched, and only the Finish report reaches the callback, as a failure.
     */
    public void startMatchDevice(String aPName, List<ConfigAp> apList, ISearchMatchCallBack searchMatchCallBack) {
        mConfigApList = apList;
        this.searchMatchCallBack = searchMatchCallBack;
        isFindDevice = false;
        // Computed once before the search, so each scan report does not rescan the list.
        boolean checkBle = checkBle();
        boolean checkWifi = checkWifi();
        //搜索
        configNetManager.searchDevice(30, aPName, new SearchCallBack() {
            @Override
            public void onProgressChange(int time) {
            }

            @Override
            public void onFindDevice(SearchStatus searchStatus, List<TCLDeviceInfo> list) {
                TLogUtils.iTag("softap", "onFindDevice: " + list);
                //搜索结束
                if (searchStatus == SearchStatus.Finish) {
                    SearchMatchHelper.this.searchMatchCallBack.onMatchFail("-1", "搜索超时");
                } else {
                    //搜索中
                    if (checkBle && checkWifi) {
                        findMatchSsid(list);
                    } else if (checkBle) {
                        // Only BLE protocols are configured, so Wi-Fi results are dropped and
                        // can't match a BLE entry by SSID.
                        List<TCLDeviceInfo> bleList = new ArrayList<>();
                        for (TCLDeviceInfo tclDeviceInfo : list) {
                            if (tclDeviceInfo.getType() == TCLDeviceInfo.TCLDeviceInfoType.BLE) {
                                bleList.add(tclDeviceInfo);
                            }
                        }
                        findMatchSsid(bleList);
                    } else if (checkWifi) {
                        List<TCLDeviceInfo> wifiList = new ArrayList<>();
                        for (TCLDeviceInfo tclDeviceInfo : list) {
                            if (tclDeviceInfo.getType() == TCLDeviceInfo.TCLDeviceInfoType.WIFI) {
                                wifiList.add(tclDeviceInfo);
                            }
                        }
                        findMatchSsid(wifiList);
                    }
                }
            }

            @Override
            public void onWifiStatusChange(WifiStatus wifiStatus) {
            }

            @Override
            public void onBluetoothStatusChange(BluetoothStatus bluetoothStatus) {
            }
        });
    }

    /**
     * Returns true as soon as one entry uses an old or new BLE protocol, and false for an empty
     * list.
     */
    private boolean checkBle() {
        boolean mBle = false;
        for (ConfigAp ap : mConfigApList) {
            if (ProtocolParam.isOldBle(ap.getProtocolParams()) || ProtocolParam.isNewBle(ap.getProtocolParams())) {
                mBle = true;
                break;
            }
        }
        return mBle;
    }

    /**
     * Returns true if any entry uses a Wi-Fi, fast or router protocol, as judged by ProtocolParam.
     */
    private boolean checkWifi() {
        boolean mWifi = false;
        for (ConfigAp ap : mConfigApList) {
            if (ProtocolParam.isWifi(ap.getProtocolParams()) || ProtocolParam.isFast(ap.getProtocolParams()) || ProtocolParam.isRouter(ap.getProtocolParams())) {
                mWifi = true;
                break;
            }
        }
        return mWifi;
    }

    /**
     * Runs on every scan report, so the flag check keeps the callback to one success per search.
     * The exact pass covers all devices before any likely match is tried, so an exact match later
     * in the list beats a likely one earlier. A hit counts only when a callback is set; otherwise
     * nothing is reported and the flag stays false.
     */
    private void findMatchSsid(List<TCLDeviceInfo> list) {
        TLogUtils.iTag("softap", "findMatchSsid: " + isFindDevice);
        if(isFindDevice){
            return ;
        }
        for (TCLDeviceInfo tclDeviceInfo : list) {
            ConfigNetNormalInfo normalInfo = findMatchConfigApExactly(tclDeviceInfo);
            if (normalInfo != null && searchMatchCallBack != null) {
                searchMatchCallBack.onMatchSuccess(normalInfo);
                // The search is stopped and the flag set right after reporting, so a report
                // already in flight returns at the guard.
                configNetManager.stopSearchDevice();
                isFindDevice = true;
                return;
            }
        }
        // BLE devices are left out of this pass because their prefix match already ran inside
        // findMatchConfigApExactly.
        for (TCLDeviceInfo tclDeviceInfo : list) {
            if (tclDeviceInfo.getType() != TCLDeviceInfo.TCLDeviceInfoType.BLE) {
                ConfigNetNormalInfo normalInfo = findMatchConfigApLikely(tclDeviceInfo);
                if (normalInfo != null && searchMatchCallBack != null) {
                    searchMatchCallBack.onMatchSuccess(normalInfo);
                    configNetManager.stopSearchDevice();
                    isFindDevice = true;
                    return;
                }
            }
        }
    }

    /**
     * BLE devices try an equal SSID first, then a prefix match. Other devices use
     * wifiMatchExactly, which also accepts substrings. Returns null when nothing matches.
     */
    private ConfigNetNormalInfo findMatchConfigApExactly(TCLDeviceInfo tclDeviceInfo) {
        ConfigAp configAp = null;
        String scanSsid = tclDeviceInfo.getSsid();
        if (tclDeviceInfo.getType() == TCLDeviceInfo.TCLDeviceInfoType.BLE) {
            configAp = bleMatchExactly(scanSsid);
            if (configAp == null) {
                configAp = bleMatchLikely(scanSsid);
            }
        } else {
            configAp = wifiMatchExactly(scanSsid);
        }
        if (configAp != null) {
            TLogUtils.dTag("softap", "精确匹配结果：" + configAp);
            //精确找到设备
            return createNormalInfo(configAp, tclDeviceInfo);
        }
        return null;
    }

    private ConfigNetNormalInfo findMatchConfigApLikely(TCLDeviceInfo tclDeviceInfo) {
        ConfigAp configAp = null;
        String scanSsid = tclDeviceInfo.getSsid();
        configAp = wifiMatchLikely(scanSsid);
        if (configAp != null) {
            //模糊找到设备
            TLogUtils.dTag("softap", "wifi 模糊匹配结果：" + configAp);
            return createNormalInfo(configAp, tclDeviceInfo);
        }
        return null;
    }

    /**
     * Protocol type, params and password come from the configured entry, while SSID and MAC come
     * from the scanned device. A prefix or token match therefore still reports the device's real
     * SSID.
     */
    private ConfigNetNormalInfo createNormalInfo(ConfigAp configAp, TCLDeviceInfo tclDeviceInfo) {
        ConfigNetNormalInfo configNetNormalInfo = new ConfigNetNormalInfo();
        configNetNormalInfo.setProtocolType(configAp.getProtocolType());
        configNetNormalInfo.setProtocolParams(configAp.getProtocolParams());
        configNetNormalInfo.setDeviceSsid(tclDeviceInfo.getSsid());
        configNetNormalInfo.setDevicePwd(configAp.getPwd());
        configNetNormalInfo.setDeviceMac(tclDeviceInfo.getMac());
        return configNetNormalInfo;
    }

    /**
     * Matches when the scanned SSID equals or contains the configured one; e.g. configured "AC_01"
     * matches scanned "AC_01_7F3A". A null or empty scanned SSID never matches.
     */
    private ConfigAp wifiMatchExactly(String scanSsid) {
        ConfigAp configAp = null;
        if (TextUtils.isEmpty(scanSsid)) {
            return configAp;
        }

        for (ConfigAp ap : mConfigApList) {
            //精确匹配
            if (ap.getSsid().equals(scanSsid) || scanSsid.contains(ap.getSsid())) {
                configAp = ap;
                break;
            }
        }
        return configAp;
    }

    /**
     * Splits both SSIDs on underscores and compares the first three parts ignoring case, so
     * "ac_x1_y2_0001" matches "AC_X1_Y2_9F00". Names with fewer than three parts never match. If
     * isFilter rejects an entry that matched by token, it is skipped and the next entry is tried.
     */
    private ConfigAp wifiMatchLikely(String scanSsid) {
        ConfigAp configAp = null;
        if (TextUtils.isEmpty(scanSsid)) {
            return configAp;
        }

        for (ConfigAp ap : mConfigApList) {
            //模糊匹配
            if (arrayEquals(ap.getSsid().split("_"), scanSsid.split("_"), 3)) {
                if(isFilter(ap)){
                    TLogUtils.dTag("softap", "非xmpp设备,过滤:"+ ap);
                    continue;
                }
                configAp = ap;
                break;
            }
        }
        return configAp;
    }

    /**
     * Null-safe full equality, where the first equal entry wins.
     */
    private ConfigAp bleMatchExactly(String scanSsid) {
        ConfigAp configAp = null;
        if (TextUtils.isEmpty(scanSsid)) {
            return configAp;
        }

        for (ConfigAp ap : mConfigApList) {
            //精确匹配
            if (TextUtils.equals(scanSsid, ap.getSsid())) {
                configAp = ap;
                break;
            }
        }
        return configAp;
    }

    /**
     * The advertised name only has to start with the configured SSID; e.g. "AC_01" matches
     * "AC_01_A1B2".
     */
    private ConfigAp bleMatchLikely(String scanSsid) {
        ConfigAp configAp = null;
        if (TextUtils.isEmpty(scanSsid)) {
            return configAp;
        }

        for (ConfigAp ap : mConfigApList) {
            //模糊匹配
            if (scanSsid.startsWith(ap.getSsid())) {
                configAp = ap;
                break;
            }
        }
        return configAp;
    }

    /**
     * Returns true, meaning skip, for any entry that ProtocolParam does not classify as XMPP Wi-Fi
     * from its type and params.
     */
    private boolean isFilter(ConfigAp configAp){
        //过滤掉非xmpp
        return !ProtocolParam.isXmppWifi(configAp.getProtocolType(), configAp.getProtocolParams());
    }


    /**
     * Compares only the first cnt elements, ignoring case. Arrays shorter than cnt give false;
     * e.g. "a_b" splits into two parts and fails for cnt 3. String.split drops trailing empty
     * parts, so "a_b_c_" still yields three.
     */
    private boolean arrayEquals(String[] array0, String[] array1, int cnt) {
        if (array0 == null || array0.length < cnt || array1 == null || array1.length < cnt) {
            return false;
        }

        for (int i = 0; i < cnt; i++) {
            if (!array0[i].equalsIgnoreCase(array1[i])) {
                return false;
            }
        }
        return true;
    }
}
