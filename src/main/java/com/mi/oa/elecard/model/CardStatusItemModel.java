/*
 * Gson model for one card status entry, protected from shrinking by @Keep. toString prints every
 * field for logging.
 */
package com.mi.oa.elecard.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class CardStatusItemModel {
    /**
     * The JSON key card_art maps to cardArt. The other fields have no annotation, so they use
     * their Java names as keys.
     */
    @SerializedName("card_art")
    public String cardArt;
    public String name;
    public String type;
    public String electronType;
    public String electronTypeName;
    public String electronModel;
    public String electronModelName;
    public String deviceId;
    /**
     * If cardId is absent from the JSON, it stays 0.
     */
    public int cardId;

    @Override
    public String toString() {
        // The label printed is "CardStatusNewModel", not the class name.
        final StringBuilder sb = new StringBuilder("CardStatusNewModel{");
        sb.append("electronTypeName='").append(electronTypeName).append('\'');
        sb.append(", electronModel='").append(electronModel).append('\'');
        sb.append(", cardArt='").append(cardArt).append('\'');
        sb.append(", name='").append(name).append('\'');
        sb.append(", type='").append(type).append('\'');
        sb.append(", electronType='").append(electronType).append('\'');
        sb.append(", electronModelName='").append(electronModelName).append('\'');
        sb.append(", deviceId='").append(deviceId).append('\'');
        sb.append(", cardId=").append(cardId);
        sb.append('}');
        return sb.toString();
    }
}
