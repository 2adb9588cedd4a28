/*
 * Holds a pass-through message's id, title, body, content type and extra text, all printed by
 * toString for logging.
 */
package com.galdetix.push.common.entity;

/**
 * 透传（自定义）消息
 */
public class MCustomMessage {

    public String messageId;
    public String title;
    public String message;
    public String contentType;
    public String extra;

    @Override
    public String toString() {
        return "MCustomMessage{messageId='" + messageId + "', title='" + title + "', message='" + message
                + "', contentType='" + contentType + "', extra='" + extra + "'}";
    }
}
