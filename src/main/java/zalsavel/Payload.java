/*
 * Base for request bodies; each subclass turns itself into a key-value map.
 */
package zalsavel;

import java.util.HashMap;

abstract public class Payload {
  int flags = 0;

  abstract public HashMap<String, Object> buildParams(ParamMap params);
}
