package core.config.utils;

/**
 * 运行期开关（测试或调试时改写）
 */
public class RuntimeFlags {

    // 为 true 时累计活跃天数按 1 天计
    public static boolean ignoreActiveDays = false;
}
