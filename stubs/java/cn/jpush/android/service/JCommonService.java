// Stand-in for the JPush Android client (cn.jpush.android), not served: no push cloud here.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 推送常驻服务的基类，应用继承后在清单中注册；无推送云可连，不绑定也不做事
 */
public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
