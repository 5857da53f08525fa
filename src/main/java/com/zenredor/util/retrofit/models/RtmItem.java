package com.zenredor.util.retrofit.models;

import java.io.Serializable;

/**
 * One "rtm" entry of a profile: a label and its sentence, built by Match/ThingDeserializer. A
 * sentence whose key ends in "_website" is a link.
 */
public class RtmItem implements Serializable {
    private String label;
    private String sentence;
    private boolean url;

    public RtmItem(String label, String sentence) {
        this(label, sentence, false);
    }

    public RtmItem(String label, String sentence, boolean url) {
        this.label = label;
        this.sentence = sentence;
        this.url = url;
    }

    public String getLabel() {
        return label;
    }

    public String getSentence() {
        return sentence;
    }

    public boolean isUrl() {
        return url;
    }
}
