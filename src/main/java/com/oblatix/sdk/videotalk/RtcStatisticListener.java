package com.oblatix.sdk.videotalk;

import com.oblatix.sdk.videotalk.statistics.ERTCMainStat;

/**
 * 通话统计回调
 */
public interface RtcStatisticListener {
    void onMainStatistics(ERTCMainStat mainStat);
}
