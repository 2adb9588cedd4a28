/*
 * Fixes the accepted width at 270 instead of deriving it from the screen, puts a dp(10) margin on
 * every side, and raises the member guide height from the base dp(15) to dp(20).
 */
package app.ad.express.style;

import common.core.base.utils.DensityUtils;

public class WideAdStyle extends BaseAdStyle {

    @Override
    public int getAcceptedWidth() {
        return 270;
    }

    @Override
    public int getMarginLeft() {
        return DensityUtils.dp(10);
    }

    @Override
    public int getMarginTop() {
        return DensityUtils.dp(10);
    }

    @Override
    public int getMarginRight() {
        return DensityUtils.dp(10);
    }

    @Override
    public int getMarginBottom() {
        return DensityUtils.dp(10);
    }

    @Override
    public int getMemberGuideHeight(){
        return DensityUtils.dp(20);
    }
}
