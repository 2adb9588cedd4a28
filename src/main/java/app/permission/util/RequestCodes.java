/*
 * Shared int request codes for the settings and runtime paths; the two values differ.
 */
package app.permission.util;

public class RequestCodes {
    public static final int REQUEST_CODE_SETTING = 20000;
    public static final int REQUEST_CODE_RUNTIME = 20002;
}
