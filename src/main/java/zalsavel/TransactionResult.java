package zalsavel;

import com.google.gson.annotations.SerializedName;

/** TransactionResult is a class contains result after make transaction with your account. */
public class TransactionResult {

    @SerializedName("slot")
    public SlotOffer slot;

    @SerializedName("transactionId")
    public String transactionId;

    /**
     * Primitive boolean, so it reads false until a value is assigned.
     */
    @SerializedName("approved")
    public boolean approved;

}
