/*
 * Three outcomes, each printing its number through toString: FAILED prints "2".
 */
package zalsavel;

public enum Outcome {
    REAL(0),
    MOCK(1),
    FAILED(2),
    ;

    private int value;

    Outcome(int value) {
        this.value = value;
    }

    @Override
    public final String toString() {
        return "" + value;
    }
}
