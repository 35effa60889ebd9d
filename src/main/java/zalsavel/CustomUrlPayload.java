/*
 * Builds a single customUrl parameter by filling {name} placeholders in a URL template from the
 * params field.
 */
package zalsavel;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final public class CustomUrlPayload extends Payload {
  public Map<String, Object> params = new HashMap<String, Object>();
  private String url;

  public CustomUrlPayload(String url) {
    this.url = url;
  }

  @Override
  final public HashMap<String, Object> buildParams(ParamMap params) {
    HashMap<String, Object> map = new HashMap<String, Object>();
    // With no params the template is sent as is, braces included; the ParamMap argument is not
    // read.
    if (this.params.isEmpty()) {
      map.put("customUrl", this.url);
    } else {
      // Placeholder names are letters, digits and underscores, so '{a-b}' stays literal.
      Pattern pattern = Pattern.compile("\\{([_a-zA-Z0-9]+)\\}");
      StringBuilder result = new StringBuilder();
      int lastMatchEnd = 0;

      Matcher m = pattern.matcher(this.url);
      while (m.find()) {
        result.append(this.url.substring(lastMatchEnd, m.start()));

        String matchKey = m.group(1);
        Object matchValue = this.params.get(matchKey);
        // A key with no value removes its placeholder: '/item/{id}/{tag}' with id=42 gives
        // '/item/42/'.
        if (matchValue != null) {
          // convert matched value to string
          if (matchValue instanceof String) {
            result.append((String)matchValue);
          } else {
            result.append(matchValue.toString());
          }

        }

        lastMatchEnd = m.end();
      }

      // Appends the text after the last match, or the whole template when nothing matched.
      result.append(this.url.substring(lastMatchEnd, this.url.length()));

      map.put("customUrl", result.toString());
    }
    return map;
  }
}
