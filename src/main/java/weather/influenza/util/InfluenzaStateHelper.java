/*
 * Maps an influenza state number to display resources: a pair of gradient colors and a state icon.
 */
package weather.influenza.util;

import android.util.Pair;

import com.zalrevio.R;

public class InfluenzaStateHelper {


    /**
     * 获取流感渐变色
     */
    public static Pair<Integer, Integer> getInfluenzaGradient(int state) {
        // The first pair is the fallback. States cycle every four, so state 5 gives remainder 1
        // and the second pair, while a negative state leaves a negative remainder and keeps the
        // fallback.
        Pair startEndPair = new Pair(0xFFC6EBFF, 0xFFE7F6FF);
        switch (state % 4) {
            case 0:
                startEndPair = new Pair(0xFFC6EBFF, 0xFFE7F6FF);
                break;
            case 1:
                startEndPair = new Pair(0xFFFFEACC, 0xFFFFF6E7);
                break;
            case 2:
                startEndPair = new Pair(0xFFFFE6E4, 0xFFFFF5F4);
                break;
            case 3:
                startEndPair = new Pair(0xFFD7FCEE, 0xFFF0FBF7);
                break;
            default:
                break;
        }
        return startEndPair;
    }

    public static int getInfluenzaIcon(int state) {
        // Icons exist for states 1 to 5; any other value, such as 0 or 6, keeps the state 1 icon.
        int stateIcon = R.drawable.ic_influenza_state_1;
        switch (state) {
            case 1:
                stateIcon = R.drawable.ic_influenza_state_1;
                break;
            case 2:
                stateIcon = R.drawable.ic_influenza_state_2;
                break;
            case 3:
                stateIcon = R.drawable.ic_influenza_state_3;
                break;
            case 4:
                stateIcon = R.drawable.ic_influenza_state_4;
                break;
            case 5:
                stateIcon = R.drawable.ic_influenza_state_5;
                break;
            default:
                break;
        }
        return stateIcon;
    }
}
