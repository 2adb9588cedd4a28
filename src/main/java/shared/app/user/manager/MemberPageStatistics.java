/*
 * Reports one analytics event each time the member page is opened: action "open" on page
 * "memberPage", tagged with the source passed in.
 */
package shared.app.user.manager;

import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;

/**
 * 会员页统计。
 */
public class MemberPageStatistics {

    // 从 source 入口打开会员页
    public static void reportOpen(String source) {
        AnalyticsTracker.track(new EventBuilder().setAction("open")
                .setPage("memberPage")
                .setSource(source));
    }
}
