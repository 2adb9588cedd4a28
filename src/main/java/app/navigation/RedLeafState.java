/*
 * Maps an integer leaf-colour state to a display label and a matching drawable, with both methods
 * branching on the same values 0 to 3.
 */
package app.navigation;

import com.zalrevio.R;

/**
 * 红叶状态
 */

public class RedLeafState {

    public static String getStateText(int state){
        if (state == 0) {
            return "未着色";
        }else if (state == 1) {
            return "染色期";
        }else if (state == 2) {
            return "最佳观赏";
        }else if (state == 3) {
            return "落叶期";
        }else {
            // Any value outside 0 to 3, including negatives, falls through to this last label, and
            // getStateIcon likewise returns its fifth icon for such values.
            return "观赏期已结束";
        }
    }

    public static int getStateIcon(int state){
        if (state == 0) {
            return R.drawable.ic_red_leaf_0;
        }else if (state == 1) {
            return R.drawable.ic_red_leaf_1;
        }else if (state == 2) {
            return R.drawable.ic_red_leaf_2;
        }else if (state == 3) {
            return R.drawable.ic_red_leaf_3;
        }else {
            return R.drawable.ic_red_leaf_4;
        }
    }
}
