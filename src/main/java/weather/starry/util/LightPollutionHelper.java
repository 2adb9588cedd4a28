/*
 * Maps a light pollution level to a text color, an accent color and an illustration for the starry
 * sky view. Colors are defined for levels 1 to 5 and icons for levels 1 to 9. Each mapping starts
 * from its level 1 value, so any other level falls back to it.
 */
package weather.starry.util;

import app.core.config.utils.ColorParser;

import com.zalrevio.R;

public class LightPollutionHelper {


    /**
     * Returns the text color for a level, parsing it from a hex string on each call; levels
     * outside 1 to 5, such as 0, get the level 1 color.
     */
    public static int getLightPollutionTextColor(int lightPollutionLevel) {
        int levelColor = ColorParser.parseColor("#425A85");
        switch (lightPollutionLevel) {
            case 1:
                levelColor = ColorParser.parseColor("#425A85");
                break;
            case 2:
                levelColor = ColorParser.parseColor("#425B8A");
                break;
            case 3:
                levelColor = ColorParser.parseColor("#5D5A65");
                break;
            case 4:
                levelColor = ColorParser.parseColor("#5C4F61");
                break;
            case 5:
                levelColor = ColorParser.parseColor("#5E4E72");
                break;
            default:
                break;
        }
        return levelColor;
    }


    /**
     * Returns the accent color for a level in the same way; level 5 keeps its own color because
     * the default case after it does nothing.
     */
    public static int getLightPollutionColor(int lightPollutionLevel) {
        int levelColor = ColorParser.parseColor("#00E6FB");
        switch (lightPollutionLevel) {
            case 1:
                levelColor = ColorParser.parseColor("#00E6FB");
                break;
            case 2:
                levelColor = ColorParser.parseColor("#53B9FF");
                break;
            case 3:
                levelColor = ColorParser.parseColor("#FFE277");
                break;
            case 4:
                levelColor = ColorParser.parseColor("#FFA253");
                break;
            case 5:
                levelColor = ColorParser.parseColor("#FF6262");
            default:
                break;
        }
        return levelColor;
    }


    /**
     * 根据光污染等级  获取对应的图标
     */
    public static int getLightPollutionIcon(int pollutionLevel) {
        // Nine icons cover levels 1 to 9; any other level, such as 0 or 10, keeps the first icon.
        int lightPollutionIcon = R.drawable.starry_light_pollution_img_1;
        switch (pollutionLevel) {
            case 1:
                lightPollutionIcon = R.drawable.starry_light_pollution_img_1;
                break;
            case 2:
                lightPollutionIcon = R.drawable.starry_light_pollution_img_2;
                break;
            case 3:
                lightPollutionIcon = R.drawable.starry_light_pollution_img_3;
                break;
            case 4:
                lightPollutionIcon = R.drawable.starry_light_pollution_img_4;
                break;
            case 5:
                lightPollutionIcon = R.drawable.starry_light_pollution_img_5;
                break;
            case 6:
                lightPollutionIcon = R.drawable.starry_light_pollution_img_6;
                break;
            case 7:
                lightPollutionIcon = R.drawable.starry_light_pollution_img_7;
                break;
            case 8:
                lightPollutionIcon = R.drawable.starry_light_pollution_img_8;
                break;
            case 9:
                lightPollutionIcon = R.drawable.starry_light_pollution_img_9;
                break;
            default:
        }
        return lightPollutionIcon;
    }

}
