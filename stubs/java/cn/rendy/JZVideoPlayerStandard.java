// Stand-in for the JZ video player (cn.rendy), not served: a plain player on android.widget.VideoView.
package cn.rendy;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

/**
 * 视频播放器：startButton 播放/暂停，fullscreenButton 由调用方设置点击
 */
public class JZVideoPlayerStandard extends FrameLayout implements View.OnClickListener {
    public ImageView startButton;
    public ImageView fullscreenButton;
    public boolean hengPing;//全屏时横屏

    private final VideoView videoView;
    private String url;

    public JZVideoPlayerStandard(Context context) {
        this(context, null);
    }

    public JZVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        startButton = new ImageView(context);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        startButton.setOnClickListener(this);
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        addView(fullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
        videoView.setOnCompletionListener(mp -> stop());
        videoView.setOnErrorListener((mp, what, extra) -> {
            stop();
            return true;
        });
    }

    /**
     * @param url        播放地址
     * @param screenType 显示方式（只有普通窗口）
     */
    public void setUp(String url, int screenType) {
        if (this.url != null && !this.url.equals(url)) {
            stop();
        }
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        if (url == null) {
            return;
        }
        if (videoView.isPlaying()) {
            videoView.pause();
            startButton.setImageResource(android.R.drawable.ic_media_play);
        } else {
            JZUtils.play(this);
            videoView.setVideoURI(Uri.parse(url));
            videoView.start();
            startButton.setImageResource(android.R.drawable.ic_media_pause);
        }
    }

    void stop() {
        videoView.stopPlayback();
        startButton.setImageResource(android.R.drawable.ic_media_play);
    }
}
