/*
 * Scans for nearby Wi-Fi networks and lets the user pick one. launch asks for the WIFI_SCAN
 * permission and opens the screen only when it is granted. findViewById registers a receiver for
 * scan-result broadcasts, starts a scan and binds two adapters. When results arrive, the receiver
 * splits them by frequency into a tappable 2.4 GHz list and a grey list of all other networks.
 * Tapping a 2.4 GHz entry sends its SSID under code 9 and closes the screen, and the receiver is
 * unregistered in onDestroy.
 */
package com.evvitia.android.app.equipment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.ui.CommonAdapter;
import com.evvitia.android.app.common.ui.ViewHolder;
import com.evvitia.android.app.common.utils.AppPermissionUtil;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.utils.InsideUpdate;
import com.evvitia.android.app.common.utils.LogAppUtil;
import com.evvitia.android.app.common.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索可用wifi
 */
public class WifiListActivity extends BaseActivity {
    /**
     * Obtained from the application context in findViewById and read by the receiver for the
     * latest scan results.
     */
    private WifiManager wifiManager;

    private NoScrollListView listView;
    /**
     * Holds the 2.4 GHz networks, the only list with a click listener, so only these entries can
     * be chosen.
     */
    private CommonAdapter<ScanResult> adapter;

    private NoScrollListView listView_notSupport;
    /**
     * Holds every network outside the 2.4 GHz band, shown in lighter text so it can be seen but
     * not chosen.
     */
    private CommonAdapter<ScanResult> adapterNot;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only scan-result broadcasts are handled, matching the single action added to the
            // filter.
            if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                List<ScanResult> scanResults = wifiManager.getScanResults();
                List<ScanResult> scanResult24 = new ArrayList<>();
                List<ScanResult> scanResultNot24 = new ArrayList<>();
                // On a null or empty result list both lists keep their previous contents and the
                // no-data area is shown instead.
                if (scanResults != null && scanResults.size() > 0) {
                    for (ScanResult scanResult:scanResults){
                        // 只有 2.4GHz 的网络可用
                        if(scanResult.frequency > 2400 && scanResult.frequency < 2500){
                            scanResult24.add(scanResult);
                            continue;
                        }

                        scanResultNot24.add(scanResult);
                    }
                    // Each adapter's data is replaced as a whole, then its list is told to redraw.
                    adapter.resetDatas(scanResult24);
                    adapter.notifyDataSetChanged();

                    adapterNot.resetDatas(scanResultNot24);
                    adapterNot.notifyDataSetChanged();
                } else {
                    getView(R.id.area_no_data).setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Checks the permission first so the screen is never opened without scan rights; on denial
     * only a toast is shown and nothing is started.
     */
    public static void launch(final Activity activity) {
        AppPermissionUtil.requestPermissionForType(activity, AppPermissionUtil.PermissionTypeEnum.WIFI_SCAN, new AppPermissionUtil.OnPermissionResult() {
            @Override
            public void onGranted(int requestCode, int grantedCount, List<String> aPermission) {
                activity.startActivity(new Intent(activity, WifiListActivity.class));
            }

            @Override
            public boolean onDenied(int requestCode, List<String> aPermission) {
                AppUtils.showToast("开启权限才可以扫描设备~");
                return true;
            }

            @Override
            public boolean onAlwaysDenied(int requestCode, List<String> aPermission) {
                AppUtils.showToast("开启权限才可以扫描设备");
                return true;
            }
        }, null, null);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.equipment_aty_wifi_list);
        // The no-data area starts hidden and is shown only by the receiver when a scan returns
        // nothing.
        getView(R.id.area_no_data).setVisibility(View.GONE);
    }

    @Override
    public void findViewById() {
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        // Registered before the scan starts so the results broadcast is caught, and paired with
        // unregisterReceiver in onDestroy.
        registerReceiver(mReceiver, mIntentFilter);
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // startScan only reports whether the request was accepted, and the results come later
        // through mReceiver. On false a toast is shown and the lists stay empty.
        boolean res = wifiManager.startScan();
        if (res) {
            LogAppUtil.Show("执行扫描");
        } else {
            AppUtils.showToast("无法扫描附近Wi-Fi");
        }

        adapter = new CommonAdapter<ScanResult>(this,new ArrayList<ScanResult>(), R.layout.item_text) {
            @Override
            public void convert(ViewHolder holder, ScanResult ssidm) {
                // Each row shows the raw SSID with the Wi-Fi icon beside it, left-aligned and
                // vertically centred in dark text.
                TextView textView = holder.initText(R.id.tv_item, ssidm.SSID);
                AppUtils.updateTextDrawable(textView, R.mipmap.wifi_logo, false, false, true,false);
                textView.setGravity(Gravity.CENTER_VERTICAL| Gravity.LEFT);
                textView.setTextColor(Color.parseColor("#333333"));
                textView.setTextSize(14);
                textView.setPadding(0,40,0,40);
            }
        };
        listView = (NoScrollListView) getView(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                // The outer adapter field is named in full because the click parameter called
                // adapter hides it. Code 9 is the value WifisetActivity.updateUi checks for to
                // fill in its name field.
                InsideUpdate.sendNotify(9,WifiListActivity.this.adapter.getItem(position).SSID);
                finish();
            }
        });

        listView_notSupport = (NoScrollListView) getView(R.id.listView_notSupport);
        adapterNot = new CommonAdapter<ScanResult>(this,new ArrayList<ScanResult>(), R.layout.item_text) {
            @Override
            public void convert(ViewHolder holder, ScanResult ssidm) {
                // Same row layout as the 2.4 GHz list, but with lighter grey text and no gravity
                // change.
                TextView textView = holder.initText(R.id.tv_item, ssidm.SSID);
                AppUtils.updateTextDrawable(textView, R.mipmap.wifi_logo, false, false, true,false);
                textView.setTextColor(Color.parseColor("#666666"));
                textView.setTextSize(14);
                textView.setPadding(0,40,0,40);
            }
        };
        listView_notSupport.setAdapter(adapterNot);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

}
