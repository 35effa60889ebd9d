/*
 * Parse object registered under the class name RockTransaction, with a plain user field.
 */
package zalsavel;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseUser;

@ParseClassName("RockTransaction")
public class RockTransaction extends ParseObject {

    public ParseUser user;

    public RockTransaction() {
    }
}
