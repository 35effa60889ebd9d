/*
 * Two transaction directions, read from and written as the JSON strings debit and credit.
 */
package zalsavel;

import com.google.gson.annotations.SerializedName;

public enum TransactionType {
    @SerializedName("debit") DEBIT("debit"),
    @SerializedName("credit") CREDIT("credit");

    @SerializedName("value")
    public String value;

    private TransactionType(String val) {
        this.value = val;
    }

    /**
     * Unknown strings give null; a null argument throws NullPointerException from the string
     * switch.
     */
    public static TransactionType fromValue(String value) {
        switch (value) {
            case "credit":
                return CREDIT;
            case "debit":
                return DEBIT;
        }

        return null;
    }
}
