/*
 * Defines the platform permission strings as constants, gives a case-insensitive check for the two
 * location permissions, and sorts related constants into arrays by category. They are plain
 * values: nothing here requests or checks a grant, so callers pass these strings on to request
 * code.
 */
package permission.core;

public final class PermissionNames {
    /**
     * android.permission.RECORD_AUDIO
     */
    public static final String RECORD_AUDIO = "android.permission.RECORD_AUDIO";
    public static final String READ_CALENDAR = "android.permission.READ_CALENDAR";
    public static final String WRITE_CALENDAR = "android.permission.WRITE_CALENDAR";
    public static final String CAMERA = "android.permission.CAMERA";
    public static final String READ_CONTACTS = "android.permission.READ_CONTACTS";
    public static final String GET_ACCOUNTS = "android.permission.GET_ACCOUNTS";
    public static final String WRITE_CONTACTS = "android.permission.WRITE_CONTACTS";
    public static final String ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";
    public static final String ACCESS_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";
    public static final String READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
    public static final String CALL_PHONE = "android.permission.CALL_PHONE";
    public static final String READ_CALL_LOG = "android.permission.READ_CALL_LOG";
    /**
     * Unlike the other constants, this one sits under the com.android.voicemail.permission prefix,
     * not android.permission.
     */
    public static final String ADD_VOICEMAIL = "com.android.voicemail.permission.ADD_VOICEMAIL";
    public static final String WRITE_CALL_LOG = "android.permission.WRITE_CALL_LOG";
    public static final String USE_SIP = "android.permission.USE_SIP";
    public static final String PROCESS_OUTGOING_CALLS = "android.permission.PROCESS_OUTGOING_CALLS";
    public static final String SEND_SMS = "android.permission.SEND_SMS";
    public static final String BODY_SENSORS = "android.permission.BODY_SENSORS";
    public static final String RECEIVE_SMS = "android.permission.RECEIVE_SMS";
    public static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    public static final String RECEIVE_WAP_PUSH = "android.permission.RECEIVE_WAP_PUSH";
    public static final String READ_SMS = "android.permission.READ_SMS";
    public static final String RECEIVE_MMS = "android.permission.RECEIVE_MMS";
    public static final String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
    /**
     * Defined here but placed in none of the PermissionGroups arrays below, so code that walks the
     * groups will not find it.
     */
    public static final String MANAGE_EXTERNAL_STORAGE = "android.permission.MANAGE_EXTERNAL_STORAGE";

    /**
     * 判断是否是定位权限
     */
    public static boolean isLocationPermission(String permission) {
        // Compares ignoring case, so "ANDROID.PERMISSION.ACCESS_FINE_LOCATION" also counts as
        // location. A null argument makes both equalsIgnoreCase calls false, so null returns false
        // rather than throwing.
        if (ACCESS_FINE_LOCATION.equalsIgnoreCase(permission)
                || ACCESS_COARSE_LOCATION.equalsIgnoreCase(permission)) {
            return true;
        }
        return false;
    }

    /**
     * One array per category, built from the constants above. Checked array by array, no constant
     * appears in two groups.
     */
    public static final class PermissionGroups{
        public static final String[] SMS = {SEND_SMS, RECEIVE_SMS,READ_SMS,RECEIVE_WAP_PUSH, RECEIVE_MMS};
        public static final String[] CALENDAR = {READ_CALENDAR, WRITE_CALENDAR};
        /**
         * Qualified because the simple name CAMERA here would resolve to this array field itself,
         * not to the outer string constant.
         */
        public static final String[] CAMERA = {PermissionNames.CAMERA};
        public static final String[] CONTACTS = {READ_CONTACTS, WRITE_CONTACTS, GET_ACCOUNTS};
        public static final String[] LOCATION = {ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION};
        /**
         * Holds only READ_PHONE_STATE. CALL_PHONE and the call-log permissions belong to CALL
         * instead.
         */
        public static final String[] PHONE = {READ_PHONE_STATE};
        public static final String[] MICROPHONE = {RECORD_AUDIO};
        public static final String[] CALL= {CALL_PHONE, READ_CALL_LOG, WRITE_CALL_LOG, ADD_VOICEMAIL,
                USE_SIP, PROCESS_OUTGOING_CALLS};
        public static final String[] SENSORS = {BODY_SENSORS};
        public static final String[] STORAGE = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
    }
}
