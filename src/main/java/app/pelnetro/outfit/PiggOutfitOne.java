/*
 * Fixed drawable set that the factory returns for "veryHot", "superHot" and "aLittleHot". Rain
 * swaps the hand for an umbrella and the shoes for rain shoes.
 */
package app.pelnetro.outfit;

import com.zalrevio.R;

public class PiggOutfitOne extends PiggOutfit {

    @Override
    public int getAvatar() {
        return R.drawable.pigg_1_avatar;
    }

    @Override
    public int getCoat() {
        return R.drawable.pigg_1_coat;
    }

    @Override
    public int getHandOrUmbrella(boolean isRain) {
        return isRain ? R.drawable.pigg_1_umbrella : R.drawable.pigg_1_hand;
    }

    /**
     * Of the four outfits, only this one overrides getLeg, so it alone returns a leg drawable
     * instead of 0.
     */
    @Override
    public int getLeg() {
        return R.drawable.pigg_1_leg;
    }

    @Override
    public int getPants() {
        return R.drawable.pigg_1_pants;
    }

    @Override
    public int getNeck() {
        return R.drawable.pigg_1_neck;
    }

    @Override
    public int getFootwear(boolean isRain) {
        return isRain ? R.drawable.pigg_1_rain_shoes : R.drawable.pigg_1_shoes;
    }
}
