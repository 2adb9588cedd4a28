/*
 * Fixed drawable set that the factory returns for "veryCold" and "superCold". Rain swaps the hand
 * for an umbrella and the shoes for rain shoes, and getLeg stays at the base default of 0.
 */
package app.pelnetro.outfit;

import com.zalrevio.R;

public class PiggOutfitFour extends PiggOutfit {

    @Override
    public int getAvatar() {
        return R.drawable.pigg_4_avatar;
    }

    @Override
    public int getCoat() {
        return R.drawable.pigg_4_coat;
    }

    @Override
    public int getHandOrUmbrella(boolean isRain) {
        return isRain ? R.drawable.pigg_4_umbrella : R.drawable.pigg_4_hand;
    }

    @Override
    public int getPants() {
        return R.drawable.pigg_4_pants;
    }

    @Override
    public int getNeck() {
        return R.drawable.pigg_4_neck;
    }

    @Override
    public int getFootwear(boolean isRain) {
        return isRain ? R.drawable.pigg_4_rain_shoes : R.drawable.pigg_4_shoes;
    }
}
