/*
 * Maps a flower growth state and a member function flag to list icons, placeholder images and
 * status text for two kinds of flower. The flag is compared with the sakura type from
 * WeatherMapTypeEnum. The icon, placeholder and text methods treat any other flag, including null
 * or empty, as oilseed rape. The two kinds number their states differently: sakura uses 0 to 5 and
 * oilseed rape uses 1 to 4.
 */
package app.weather.forty.flower;

import app.core.common.utils.StringUtils;

import android.text.TextUtils;

import com.zalrevio.R;
import com.zalrevio.module.weather.map.bean.WeatherMapTypeEnum;

/**
 * <p>Forty weather flower info resolver</p>
 */
public class FlowerIconResolver {

    /**
     * Starts from the falling icon and switches to the blossom icon for blooming states: 2 to 4
     * for sakura, 2 or 3 for oilseed rape. Example: state 4 gives the sakura blossom icon but the
     * oilseed falling icon.
     */
    public static int getFlowerListIcon(int state, String memberFuncFlag) {
        boolean isSakura = isSakura(memberFuncFlag);
        int flowerIcon = isSakura ? R.drawable.ic_list_sakura_fall : R.drawable.ic_list_oilseed_fall;
        if (isSakura) {
            if (state == 2 || state == 3 || state == 4) {
                flowerIcon = R.drawable.ic_list_sakura_blossom;
            }
        } else {
            if (state == 2 || state == 3) {
                flowerIcon = R.drawable.ic_list_oilseed_blossom;
            }
        }
        return flowerIcon;
    }

    public static int getPlaceholderRes(String memberFuncFlag) {
        if (isSakura(memberFuncFlag)) {
            return R.drawable.bg_sakura_placeholder;
        }
        return R.drawable.bg_oilseed_flower_placeholder;
    }

    /**
     * Unlike the other methods, this checks for the oilseed type explicitly, so an unknown flag
     * returns false here while still getting oilseed icons and text elsewhere.
     */
    public static boolean isOilseedRape(String memberFuncFlag) {
        if (!StringUtils.isNotEmpty(memberFuncFlag)) {
            return false;
        }
        return TextUtils.equals(memberFuncFlag, WeatherMapTypeEnum.OilseedRapeFlower.getType());
    }

    public static String getFlowerStatusText(int state, String memberFuncFlag) {
        if (isSakura(memberFuncFlag)) {
            return getSakuraStatusText(state);
        }
        return getOilseedStatusText(state);
    }

    public static boolean isSakura(String memberFuncFlag) {
        if (!StringUtils.isNotEmpty(memberFuncFlag)) {
            return false;
        }
        return TextUtils.equals(memberFuncFlag, WeatherMapTypeEnum.Sakura.getType());
    }

    /**
     * Any state outside 1 to 4 gives the placeholder "--".
     */
    public static String getOilseedStatusText(int state) {
        String statusText;
            switch (state) {
                case 1:
                    statusText = "油菜花还在生长";
                    break;
                case 2:
                    statusText = "油菜花初绽放";
                    break;
                case 3:
                    statusText = "油菜花已经盛开";
                    break;
                case 4:
                    statusText = "观赏期已结束";
                    break;
                default:
                    statusText = "--";
                    break;
            }
        return statusText;
    }

    /**
     * Any state outside 0 to 5 gives the placeholder "--".
     */
    public static String getSakuraStatusText(int state) {
        String statusText;
            switch (state) {
                case 0:
                    statusText = "樱花尚未开花";
                    break;
                case 1:
                    statusText = "樱花含苞待放";
                    break;
                case 2:
                    statusText = "樱花初绽放";
                    break;
                case 3:
                    statusText = "樱花已经盛开";
                    break;
                case 4:
                    statusText = "樱花开始落了";
                    break;
                case 5:
                    statusText = "樱花季已结束";
                    break;
                default:
                    statusText = "--";
                    break;
            }
        return statusText;
    }
}
