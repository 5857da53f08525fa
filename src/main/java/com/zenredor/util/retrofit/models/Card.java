/*
 * Card record read by Gson, holding an id, a display order, a picture URL and a list of
 * CardTranslation text entries. The boxed Integer fields let a missing key show up as null rather
 * than 0, so callers must null-check before unboxing. translations is null, not empty, when its
 * key is absent.
 */
package com.zenredor.util.retrofit.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Card implements Serializable {

    @SerializedName("id")
    @Expose
    private Integer cardId;
    @SerializedName("card_order")
    @Expose
    private Integer cardOrder;
    @SerializedName("picture_url")
    @Expose
    private String pictureUrl;
    @SerializedName("translations")
    @Expose
    private List<CardTranslation> translations = null;

    public Integer getCardId() {
        return cardId;
    }

    public Integer getCardOrder() {
        return cardOrder;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public List<CardTranslation> getTranslations() {
        return translations;
    }
}
