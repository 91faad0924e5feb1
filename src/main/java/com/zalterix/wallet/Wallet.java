/*
 * Wallet figures as the server reports them, in whole coins.
 */
package com.zalterix.wallet;

public class Wallet {
    public int totalCoins;
    public int availableNewMemberRewardCoins;
}
