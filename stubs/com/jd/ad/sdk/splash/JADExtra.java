// Stand-in for JD (JADYun) ad SDK (not served): JADExtra, the bidding extras of a loaded ad (its price; a placeholder has no bid, so 0).
package com.jd.ad.sdk.splash;

public class JADExtra {

    private final int price;

    public JADExtra(int price) {
        this.price = price;
    }

    public int getPrice() {
        return price;
    }
}
