/*
 * Holds the middleware's own negative error codes: -20000 for initialization, and the -3000x range
 * for request problems such as bad parameters, unconfigured positions, no fill, timeout,
 * rendering, showing and unsupported ad types.
 */
package com.zalbevan.shell.sdk;

/**
 * 中间件自己的错误码；渠道返回的错误统一为 -10000，原始码在 message 里
 */
public final class CloudErrorCode {

    public static final int INIT_FAILED = -20000;

    public static final int PARAM_INVALID = -30000;

    public static final int AD_SENSE_NOT_CONFIGURED = -30001;

    public static final int NO_FILL = -30002;

    public static final int LOAD_TIMEOUT = -30003;

    public static final int RENDER_FAILED = -30004;

    public static final int SHOW_FAILED = -30005;

    public static final int NOT_SUPPORTED = -30006;

    private CloudErrorCode() {
    }
}
