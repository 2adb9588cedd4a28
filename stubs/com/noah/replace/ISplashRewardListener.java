// Stand-in for Noah (Huichuan) ad SDK (not served): ISplashRewardListener, the reward hook a rewarded splash hands to onAdReward (a placeholder splash gives no reward).
package com.noah.replace;

public interface ISplashRewardListener {
}
