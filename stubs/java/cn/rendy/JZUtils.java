// Stand-in for the JZ video player (cn.rendy), not served: tracks the player now playing.
package cn.rendy;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class JZUtils {
    public static boolean ZHI_BO;//直播流

    private static JZVideoPlayerStandard sCurrent;

    /**
     * 同一时间只播一个
     */
    static void play(JZVideoPlayerStandard player) {
        if (sCurrent != null && sCurrent != player) {
            sCurrent.stop();
        }
        sCurrent = player;
    }

    public static void stopVideo() {
        if (sCurrent != null) {
            sCurrent.stop();
            sCurrent = null;
        }
    }

    public static void setRequestedOrientation(Context context, int orientation) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            ((Activity) context).setRequestedOrientation(orientation);
        }
    }
}
