/*
 * Declares a callback that receives a list of string-keyed maps as results.
 */
package zalsavel;

import java.util.ArrayList;
import java.util.Map;

public interface ResultListener {
    void onResults(ArrayList<Map<String, String>> arrayList);
}
