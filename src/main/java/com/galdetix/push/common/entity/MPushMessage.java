/*
 * Immutable result of an alias or tag operation: all three fields are set once in the constructor
 * and read only through getters.
 */
package com.galdetix.push.common.entity;

/**
 * 别名、标签操作的结果
 */
public class MPushMessage {

    /**
     * Echoes the sequence sent with the request; e.g. getAlias(context, 7) comes back with
     * sequence 7, so callers can pair results with requests.
     */
    private final int sequence;
    private final int errorCode;
    private final String alias;

    public MPushMessage(int sequence, int errorCode, String alias) {
        this.sequence = sequence;
        this.errorCode = errorCode;
        this.alias = alias;
    }

    public int getSequence() {
        return sequence;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getAlias() {
        return alias;
    }

    @Override
    public String toString() {
        return "MPushMessage{sequence=" + sequence + ", errorCode=" + errorCode + ", alias='" + alias + "'}";
    }
}
