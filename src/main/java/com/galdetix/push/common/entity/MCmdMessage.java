/*
 * Carries a push channel command result: the command code, an error code and message text, with a
 * toString for logging.
 */
package com.galdetix.push.common.entity;

/**
 * 推送通道的命令执行结果
 */
public class MCmdMessage {

    public int cmd;
    public int errorCode;
    public String msg;

    @Override
    public String toString() {
        return "MCmdMessage{cmd=" + cmd + ", errorCode=" + errorCode + ", msg='" + msg + "'}";
    }
}
