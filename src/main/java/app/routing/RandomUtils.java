/*
 * Draws a random int in [0, range) from a fresh SecureRandom, redrawing recursively while the draw
 * equals excludeNum.
 */
package app.routing;

import java.security.SecureRandom;

public class RandomUtils {

    /**
     * 生产一个除了某个数字以外，指定范围内的随机数
     */
    public static int nextIntExcluding(int range, int excludeNum) {
        // 使用 SecureRandom 类生成随机数
        SecureRandom random = new SecureRandom();
        // nextInt throws IllegalArgumentException when range is not positive.
        int resultInt = random.nextInt(range);
        // 判断生成的数字是否等于给定的数字
        if (resultInt == excludeNum) {
            // 如果是则重新生成随机数
            resultInt = nextIntExcluding(range, excludeNum);
        }
        return resultInt;
    }
}
