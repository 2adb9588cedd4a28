// Stand-in for the download-provider library's StopRequestException (not served): a checked exception carrying the download's final status.
package com.providers.downloads;

public class StopRequestException extends Exception {

    private final int finalStatus;

    public StopRequestException(int finalStatus, String message) {
        super(message);
        this.finalStatus = finalStatus;
    }
}
