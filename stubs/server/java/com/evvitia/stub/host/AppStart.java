// The start: the host's part only. Starts the cloud stand-in at the address of BaseUrl's setting, then
// runs the app under Robolectric from the manifest's launcher activity and prints each screen it reaches.
// -Dtaps=a,b,... taps the views showing those texts, one after another, as a person would; an item
// hint=value types value into the field showing that hint, and hint=sms types the SMS code the phone
// last received (the cloud stand-in's SMS to the number typed before).
// -Dseconds=N keeps the app running N seconds after the last tap (default 5).
package com.evvitia.stub.host;

import com.evvitia.android.app.config.BaseUrl;
import com.evvitia.stub.cloud.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        CloudServer cloud = new CloudServer();
        cloud.start(URI.create(BaseUrl.getSeverHost()).getPort());
        cloud.takeOutsideTraffic();
        try {
            AndroidHost host = new AndroidHost();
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
                    if (!host.type(text.substring(0, eq), value)) {
                        System.out.println("   no such field");
                    }
                } else {
                    System.out.println("-- tap \"" + text + "\"");
                    if (!host.clickText(text)) {
                        System.out.println("   not on screen");
                    }
                }
            }
            host.waitFor(() -> false, Long.getLong("seconds", 5) * 1000);
            System.out.println(host.describe());
        } finally {
            cloud.shutdown();
        }
    }
}
