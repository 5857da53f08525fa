/*
 * Sends a referral code, with context fixed to container by the field initializer.
 */
package com.zenredor.util.retrofit.postmodels;

import com.google.gson.annotations.SerializedName;

public class ReferralRequest {
    @SerializedName("ref_code")
    String refCode;

    @SerializedName("context")
    String context = "container";

    public ReferralRequest(String refCode) {
        this.refCode = refCode;
    }
}
