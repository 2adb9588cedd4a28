/*
 * String constants for statistics events, grouped by role into nested holder classes for group,
 * channel, action and SDK names.
 */
package ad.tracking;

/**
 * 统计配置常量类
 */
public class StatConfig
{
    // 分组
    public static class GroupKeys {
        public static final String groupName = "gg";
    }
    
    // 栏目
    public static class ChannelKeys {
        public static final String channelName = "syzcxfgg";
    }
    
    // 动作
    public static class ActionKeys {
        public static final String djAction = "dj";
        public static final String bgAction = "bg";
        
        public static final String gbAction = "gb";
        /**
         * Unlike the other keys, this one is not final, so it can be reassigned at runtime.
         */
        public static String qqAction = "qq";
        public static final String qqsbAction = "qqsb";
        public static final String qqcgAction = "qqcg";
    }
    
    public static class SdkKeys {
        public static final String sdkName = "syhsdk";
    }

    public static class EmptyKeys {

    }
}
