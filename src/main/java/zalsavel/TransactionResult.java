package zalsavel;

/** TransactionResult is a class contains result after make transaction with your account. */
public class TransactionResult {

    @JsonKey(name = "slot")
    public SlotOffer slot;

    @JsonKey(name = "transactionId")
    public String transactionId;

    /**
     * Primitive boolean, so it reads false until a value is assigned.
     */
    @JsonKey(name = "approved")
    public boolean approved;

}
