// The start: the host's part only. Starts the cloud stand-in at the address of BaseUrl's setting, then
// runs the app under Robolectric from the manifest's launcher activity and prints each screen it reaches.
// -Dtaps=a,b,... taps the views showing those texts, one after another, as a person would (waiting up to a minute
// for each to show); #n taps the n-th row or cell of the screen's first list or grid; an item hint=value types value
// into the field showing that hint, and hint=sms types the SMS code the phone last received (the cloud stand-in's SMS
// to the number typed before).
// -Dseconds=N keeps the app running N seconds after the last tap (default 5).
// -Ddevices=a,b,... starts device stand-ins beside the cloud, on the settings' loopback ports: aircon (a TCL air
// conditioner in soft-AP mode), tv (a TCL TV, XMPP), curtain (a TCL curtain in router mode), fridge (a TCL fridge
// configured over BLE: it advertises to the phone's Bluetooth scan), gateway (a HaoEn gateway on the LAN), music (a
// BoSheng player).
package com.evvitia.stub.host;

import com.evvitia.android.app.config.BaseUrl;
import com.evvitia.stub.cloud.CloudServer;
import com.evvitia.stub.device.LanGateway;
import com.evvitia.stub.device.TclDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** 一项要点的东西还没出现时，像人一样等它出现的最长时间 */
    private static final long WAIT = 60000;

    @Test
    public void start() throws Exception {
        CloudServer cloud = new CloudServer();
        cloud.start(URI.create(BaseUrl.getSeverHost()).getPort());
        cloud.takeOutsideTraffic();
        List<AutoCloseable> devices = new ArrayList<>();
        try {
            AndroidHost host = new AndroidHost();
            for (String kind : System.getProperty("devices", "").split(",")) {
                if (!kind.isEmpty()) {
                    devices.add(device(cloud, kind));
                }
            }
            host.print = true;
            host.launch();
            String phone = "";
            for (String text : System.getProperty("taps", "").split(",")) {
                if (text.isEmpty()) {
                    continue;
                }
                host.waitFor(() -> false, 1000);
                int eq = text.indexOf('=');
                if (eq > 0) {
                    String value = text.substring(eq + 1);
                    if (value.equals("sms")) {
                        value = String.valueOf(cloud.lastCode(phone));
                    } else {
                        phone = value;
                    }
                    System.out.println("-- type \"" + value + "\"");
                    String hint = text.substring(0, eq), typed = value;
                    if (!host.waitFor(() -> host.type(hint, typed), WAIT)) {
                        System.out.println("   no such field");
                    }
                } else {
                    System.out.println("-- tap \"" + text + "\"");
                    if (!host.waitFor(() -> host.clickText(text), WAIT)) {
                        System.out.println("   nothing to tap (not on screen, behind a dialog, or not enabled)");
                    }
                }
            }
            host.waitFor(() -> false, Long.getLong("seconds", 5) * 1000);
            System.out.println(host.describe());
        } finally {
            for (AutoCloseable d : devices) {
                d.close();
            }
            cloud.shutdown();
        }
    }

    /** 一台设备替身：mac 随机，热点名带 mac 的后 6 位 */
    private static AutoCloseable device(CloudServer cloud, String kind) throws Exception {
        String mac = String.format("%012x", new Random().nextLong() & 0xffffffffffffL);
        AutoCloseable d;
        switch (kind) {
            case "aircon": TclDevice ac = new TclDevice(cloud, "p_aircon", "tcl_ac_" + mac.substring(6), mac, false).start(); d = ac::stop; break;
            case "fridge": TclDevice fr = new TclDevice(cloud, "p_fridge", "tcl_fridge_" + mac.substring(6), mac, false).ble(); d = fr::stop; break;
            case "tv": TclDevice tv = new TclDevice(cloud, "p_tv", "tcl_tv_" + mac.substring(6), mac, true).start(); d = tv::stop; break;
            case "curtain": TclDevice cu = new TclDevice(cloud, "p_curtain", "tcl_curtain_" + mac.substring(6), mac, false).routerMode().start(); d = cu::stop; break;
            case "gateway": d = LanGateway.haoEn("HE" + mac.substring(8).toUpperCase()); break;
            case "music": d = LanGateway.boSheng("BS" + mac.substring(8).toUpperCase()); break;
            default: throw new IllegalArgumentException("no device stand-in " + kind);
        }
        System.out.println("[device] " + kind + " " + mac);
        return d;
    }
}
