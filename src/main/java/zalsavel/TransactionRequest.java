/*
 * Each constant pairs a TransactionType with the sub type string sent for it. The signup reward, a
 * debit, is the only request defined.
 */
package zalsavel;

/**
 * A rock transaction the account asks the server to make for a reward: its type and sub type
 * (PF createRockTransaction {type, extra{subType}}).
 */
public enum TransactionRequest {
    SIGNUP_REWARD(TransactionType.DEBIT, "signupReward");

    public final TransactionType type;
    public final String subType;

    TransactionRequest(TransactionType type, String subType) {
        this.type = type;
        this.subType = subType;
    }
}
