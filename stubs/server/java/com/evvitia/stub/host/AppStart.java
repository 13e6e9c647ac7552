// The start: the host's part only. Starts the cloud stand-in at the address of BaseUrl's setting, then
// runs the app under Robolectric from the manifest's launcher activity and prints each screen it reaches.
// -Dtaps=a,b,... taps the views showing those texts, one after another, as a person would.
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
        try {
            AndroidHost host = new AndroidHost();
            host.print = true;
            host.launch();
            for (String text : System.getProperty("taps", "").split(",")) {
                if (text.isEmpty()) {
                    continue;
                }
                host.waitFor(() -> false, 1000);
                System.out.println("-- tap \"" + text + "\"" + (host.clickText(text) ? "" : ": not on screen"));
            }
            host.waitFor(() -> false, Long.getLong("seconds", 5) * 1000);
            System.out.println(host.describe());
        } finally {
            cloud.shutdown();
        }
    }
}
