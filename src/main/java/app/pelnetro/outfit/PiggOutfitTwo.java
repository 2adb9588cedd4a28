/*
 * Fixed drawable set that the factory returns for "cool" and "warmth". Rain swaps the hand for an
 * umbrella and the shoes for rain shoes, and getLeg stays at the base default of 0.
 */
package app.pelnetro.outfit;

import com.zalrevio.R;

public class PiggOutfitTwo extends PiggOutfit {

    @Override
    public int getAvatar() {
        return R.drawable.pigg_2_avatar;
    }

    @Override
    public int getCoat() {
        return R.drawable.pigg_2_coat;
    }

    @Override
    public int getHandOrUmbrella(boolean isRain) {
        return isRain ? R.drawable.pigg_2_umbrella : R.drawable.pigg_2_hand;
    }

    @Override
    public int getPants() {
        return R.drawable.pigg_2_pants;
    }

    @Override
    public int getNeck() {
        return R.drawable.pigg_2_neck;
    }

    @Override
    public int getFootwear(boolean isRain) {
        return isRain ? R.drawable.pigg_2_rain_shoes : R.drawable.pigg_2_shoes;
    }
}
