/*
 * Describes a character's outfit as drawable resource ids, with rain-dependent hand and footwear
 * variants, and builds one of four concrete outfits from a level-type string.
 */
package app.pelnetro.outfit;

import android.text.TextUtils;

import androidx.annotation.DrawableRes;

public abstract class PiggOutfit {

    @DrawableRes
    public abstract int getAvatar();

    @DrawableRes
    public abstract int getCoat();

    @DrawableRes
    public abstract int getHandOrUmbrella(boolean isRain);

    /**
     * Returns 0, which Android treats as no resource, unless a subclass overrides it, so a caller
     * drawing the leg layer must handle 0.
     */
    @DrawableRes
    public int getLeg() {
        return 0;
    }

    @DrawableRes
    public abstract int getPants();

    @DrawableRes
    public abstract int getNeck();

    @DrawableRes
    public abstract int getFootwear(boolean isRain);

    /**
     * Null or empty input and any unlisted string return null, so callers must check the result;
     * matching is case-sensitive, so "VeryHot" also yields null.
     */
    public static PiggOutfit createByLevelType(String levelType) {
        if (TextUtils.isEmpty(levelType)) {
            return null;
        }
        switch (levelType) {
            case "veryHot":
            case "superHot":
            case "aLittleHot":
                return new PiggOutfitOne();
            case "cool":
            case "warmth":
                return new PiggOutfitTwo();
            case "aLittleCold":
                return new PiggOutfitThree();
            case "veryCold":
            case "superCold":
                return new PiggOutfitFour();
            default:
                return null;
        }
    }
}
