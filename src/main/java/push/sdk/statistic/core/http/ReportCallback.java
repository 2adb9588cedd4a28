/*
 * Outcome of a ReportHttpClient post: either a parsed success result, or an error code and
 * message.
 */
package push.sdk.statistic.core.http;

import com.galdetix.push.common.entity.MStatisticResult;

/**
 * 上报结果回调，在网络线程回调
 */
public interface ReportCallback {

    void onSuccess(MStatisticResult result);

    void onError(int code, String meg);
}
