// Stand-in for the JPush SDK (not served): a custom (pass-through) message the JPush server pushed to this device; it shows no notification.
package cn.jpush.android.api;

import java.io.Serializable;

public class CustomMessage implements Serializable {

    public String messageId;
    public String title;
    public String message;
    public String contentType;
    public String extra;
}
