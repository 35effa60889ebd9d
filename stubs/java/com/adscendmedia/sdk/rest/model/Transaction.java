// Stand-in for the AdscendMedia SDK (not served): a credited transaction, parsed with Gson.
package com.adscendmedia.sdk.rest.model;

import com.google.gson.annotations.SerializedName;

public class Transaction {
    @SerializedName(value = "transaction_id", alternate = {"transactionId"})
    public String transactionId;

    @SerializedName(value = "offer_name", alternate = {"offerName"})
    private String offerName;

    @SerializedName(value = "currency_adjustment", alternate = {"currencyAdjustment"})
    private String currencyAdjustment;

    public String getOfferName() {
        return offerName;
    }

    public String getCurrencyAdjustment() {
        return currencyAdjustment;
    }
}
