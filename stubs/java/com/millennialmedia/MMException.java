// Stand-in for the Millennial Media SDK (not served): an error of an ad call.
package com.millennialmedia;

public class MMException extends Exception {
    public MMException(String message) {
        super(message);
    }
}
