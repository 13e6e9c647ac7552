/*
 * Chooses an ordered list of configuration actions from the request's device ID, protocol type and
 * protocol parameter, installs it in the NewConfigFlow, and runs the flow. A BindResult becomes a
 * success ConfigResult, while a ConfigException propagates to the caller. The flow is disposed at
 * the end of every performConfig, successful or not. resume forwards to the flow's current action,
 * and the Android version decides between the New and older AP-connect and back-to-router actions.
 */
package com.ralsadex.libsoftap.core;

import android.os.Build;
import android.text.TextUtils;

import com.ralsadex.libsoftap.action.AuthConfigNetAction;
import com.ralsadex.libsoftap.action.BackToRouteAction;
import com.ralsadex.libsoftap.action.BindDeviceAction;
import com.ralsadex.libsoftap.action.BindRouterAction;
import com.ralsadex.libsoftap.action.ConnectApAction;
import com.ralsadex.libsoftap.action.EnsureConnectAction;
import com.ralsadex.libsoftap.action.FindDeviceAction;
import com.ralsadex.libsoftap.action.GetBindCodeAction;
import com.ralsadex.libsoftap.action.GetBindInfoAction;
import com.ralsadex.libsoftap.action.NewBackToRouteAction;
import com.ralsadex.libsoftap.action.NewConnectApAction;
import com.ralsadex.libsoftap.action.NewConnectBleAction;
import com.ralsadex.libsoftap.action.SendRouteInfoAction;
import com.ralsadex.libsoftap.action.WaitPushAction;
import com.ralsadex.libsoftap.api.ConfigException;
import com.ralsadex.libsoftap.api.ConfigRequest;
import com.ralsadex.libsoftap.api.ConfigResult;
import com.ralsadex.libsoftap.api.ProtocolType;
import com.ralsadex.libsoftap.bean.BindResult;

import java.util.ArrayList;
import java.util.List;

public class TclNewConfigEngine implements ConfigEngine {

  private final NewConfigFlow mConfigFlow;

  public TclNewConfigEngine(NewConfigFlow configFlow) {
    mConfigFlow = configFlow;
  }

  @Override public ConfigResult performConfig(ConfigRequest request)
      throws ConfigException {
    // The finally block releases the flow even when process throws, so no action outlives a failed
    // run.
    try {
      mConfigFlow.setConfigActions(buildActions(request));
      BindResult result = mConfigFlow.process(request);
      return ConfigResult.success(result);
    } finally {
      dispose();
    }
  }

  /**
   * Branches are tested in a fixed priority: a non-empty deviceId wins over everything, then the
   * "distributed" and "wired" parameters, then an XMPP protocol type, and only then the bind-code
   * paths. For example, a request with a deviceId and protocolParam "ble" gets only
   * BindDeviceAction, and an XMPP request with "router" takes the XMPP branch.
   */
  private List<ConfigAction> buildActions(ConfigRequest request) {
    boolean xmpp = ProtocolType.isXmpp(request.protocolType);
    boolean sp = "bt_fast".equals(request.protocolParam);
    boolean ble = "ble".equals(request.protocolParam);
    boolean isWired = "wired".equals(request.protocolParam);
    boolean oldWifiDirectConfig = "distributed".equals(request.protocolParam);
    boolean router = "router".equals(request.protocolParam);
    List<ConfigAction> configActions = new ArrayList<>();
    if (!TextUtils.isEmpty(request.deviceId)) {
      //已知设备ID，直接绑定
      configActions.add(new BindDeviceAction());
    } else if (oldWifiDirectConfig) {
      //distributed配网方式
      configActions.add(new GetBindCodeAction());
      // This branch ends with WaitPushAction followed by GetBindInfoAction(true), the same tail as
      // the BLE and AP branches.
      configActions.add(new AuthConfigNetAction());
      configActions.add(new WaitPushAction());
      configActions.add(new GetBindInfoAction(true));
    }  else if (isWired) {
      //有线
      configActions.add(new FindDeviceAction(false));
      configActions.add(new BindDeviceAction());
    } else if (xmpp) {
      //xmpp协议：先连接设备AP，发送路由信息后返回路由器
      configActions.add(getApAction(request));
      configActions.add(new SendRouteInfoAction(true));
      configActions.add(getBackToRouterAction());
      configActions.add(new FindDeviceAction(true));
      configActions.add(new BindDeviceAction());
    } else {
      configActions.add(new GetBindCodeAction());
      if (sp || ble) {
        configActions.add(new NewConnectBleAction(request.protocolType, request.protocolParam));
        configActions.add(new WaitPushAction());
        configActions.add(new GetBindInfoAction(true));
      } else if (router){
        //路由器界面配网
        configActions.add(new BindRouterAction());
      } else {
        //AP配网
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
          // API 29 and above use the New AP-connect action; older versions keep ConnectApAction.
          configActions.add(new NewConnectApAction(false));
        }else {
          configActions.add(new ConnectApAction(false));
        }

        // In the AP branch the unflagged GetBindInfoAction runs before WaitPushAction and the
        // flagged one after it.
        configActions.add(new SendRouteInfoAction(false));
        configActions.add(new EnsureConnectAction());
        configActions.add(new GetBindInfoAction(false));
        configActions.add(new WaitPushAction());
        configActions.add(new GetBindInfoAction(true));
      }
    }
    return configActions;
  }

  private ConfigAction getBackToRouterAction() {
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
      return new NewBackToRouteAction();
    }else {
      return new BackToRouteAction();
    }
  }

  @Override public void dispose() {
    mConfigFlow.dispose();
  }

  /**
   * Does nothing when the flow reports no current action.
   */
  @Override public void resume() {
    ConfigAction action = mConfigFlow.getCurrentAction();
    if (action != null) {
      action.resume();
    }
  }

  /**
   * The XMPP branch passes true plus the protocol type and parameter, whereas the plain AP branch
   * uses the single-argument constructors with false.
   */
  private ConfigAction getApAction(ConfigRequest request) {
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
      return new NewConnectApAction(true,request.protocolType, request.protocolParam);
    }else {
      return new ConnectApAction(true,request.protocolType, request.protocolParam);
    }
  }
}
