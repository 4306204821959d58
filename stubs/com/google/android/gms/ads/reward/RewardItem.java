/* Stand-in for the AdMob SDK's RewardItem: the reward that a watched rewarded ad earns. */
package com.google.android.gms.ads.reward;

/**
 * A class here; the SDK's RewardItem is an interface.
 */
public class RewardItem {
}
