/*
 * Turns skiing and snow-condition level numbers into an icon resource and a short label.
 */
package app.main.module.map.skiing.format;

import com.zalrevio.R;

/**
 * 滑雪指数等级图标和雪况等级文案（等级 1 最好）
 */
public class SkiingLevelFormatter {

    public static int getSkiLevelIcon(int skiLevel) {
        switch (skiLevel) {
            case 1:
                return R.drawable.ic_ski_level_1;
            case 2:
                return R.drawable.ic_ski_level_2;
            case 3:
                return R.drawable.ic_ski_level_3;
            // Every level other than 1 to 3, including 0 and negative values, shares the level-4
            // icon.
            default:
                return R.drawable.ic_ski_level_4;
        }
    }

    public static String getSnowLevelDesc(int snowLevel) {
        switch (snowLevel) {
            case 1:
                return "雪况优";
            case 2:
                return "雪况良";
            case 3:
                return "雪况一般";
            case 4:
                return "雪况较差";
            // Any snow level outside 1 to 4 shows -- in place of a label.
            default:
                return "--";
        }
    }
}
