// Stand-in for Tanx (Alibaba) ad SDK (not served): TanxError, what went wrong with a load or show.
package com.alimm.tanx.core.request;

public class TanxError {

    private final String message;

    public TanxError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
