/*
 * Carries a reward summary: a policy text, a point total, whether redeeming is enabled, a point
 * limit and a percentage. All five are public fields that also have getters and setters. A new
 * instance has an empty policy, zero for every number and redeem disabled.
 */
package com.mm.interfacelayer.KBModels;

import java.io.Serializable;

public class RewardDetail  implements Serializable {
    public String Policy;
    public double TotalPoints;
    public boolean IsEnableRedeem;

    public double  LimitRewardPoint;
    public double RewardPercentage;

    public double getRewardPercentage() {
        return RewardPercentage;
    }

    public void setRewardPercentage(double rewardPercentage) {
        RewardPercentage = rewardPercentage;
    }

    public double getLimitRewardPoint() {
        return LimitRewardPoint;
    }

    public void setLimitRewardPoint(double limitRewardPoint) {
        LimitRewardPoint = limitRewardPoint;
    }

    public RewardDetail() {
     Policy="";
     TotalPoints = 0.0;
     IsEnableRedeem = false;
      LimitRewardPoint = 0.0;
      RewardPercentage=0.0;
    }

    public String getPolicy() {
        return Policy;
    }

    public void setPolicy(String policy) {
        Policy = policy;
    }

    public double getTotalPoints() {
        return TotalPoints;
    }

    public void setTotalPoints(double totalPoints) {
        TotalPoints = totalPoints;
    }

    /**
     * Under JavaBeans naming, isEnableRedeem and setEnableRedeem expose a property named
     * enableRedeem rather than IsEnableRedeem.
     */
    public boolean isEnableRedeem() {
        return IsEnableRedeem;
    }

    public void setEnableRedeem(boolean enableRedeem) {
        IsEnableRedeem = enableRedeem;
    }


}
