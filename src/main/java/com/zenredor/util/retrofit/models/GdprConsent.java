/*
 * Carries two consent flags as integers, in the form they are read and sent.
 */
package com.zenredor.util.retrofit.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GdprConsent {
    @Expose
    @SerializedName("consent_research_processing")
    private int consentResearchProcessing;

    @Expose
    @SerializedName("gdpr_notice")
    private int gdprNotice;

    public GdprConsent() {
    }

    /**
     * Maps consent to 1 or 0 and always sets gdpr_notice to 1, so new GdprConsent(false) sends 0
     * and 1.
     */
    public GdprConsent(boolean consent) {
        this.consentResearchProcessing = consent ? 1 : 0;
        this.gdprNotice = 1;
    }

    /**
     * Any positive value counts as true, while 0 or a missing key gives false.
     */
    public boolean isGdprNotice() {
        return gdprNotice > 0;
    }

}
