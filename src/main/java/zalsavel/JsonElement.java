package zalsavel;

import java.io.IOException;
import java.io.StringWriter;

/**
 * A class representing an element of Json.
 */
public abstract class JsonElement {
  /**
   * convenience method to get this element as a JsonObject. If it is
   * not a JsonObject, throws an IllegalStateException
   */
  public final JsonObject asJsonObject() {
    // Only an actual JsonObject passes. The error message embeds this element's own JSON text,
    // produced by toString.
    if (!(this instanceof JsonObject)) throw new IllegalStateException("Not a JSON Object: " + this);
    return (JsonObject)this;
  }

  /**
   * convenience method to get this element as a boolean value. Throws
   * UnsupportedOperationException unless a subclass supports it.
   */
  public boolean getAsBoolean() {
    // Subclasses override only the getAs methods they support. Every base version throws with the
    // concrete class name.
    throw new UnsupportedOperationException(getClass().getSimpleName());
  }

  /**
   * convenience method to get this element as a number. Throws
   * UnsupportedOperationException unless a subclass supports it.
   */
  public Number getAsNumber() {
    throw new UnsupportedOperationException(getClass().getSimpleName());
  }

  /**
   * convenience method to get this element as a string. Throws
   * UnsupportedOperationException unless a subclass supports it.
   */
  public String getAsString() {
    throw new UnsupportedOperationException(getClass().getSimpleName());
  }

  /**
   * convenience method to get this element as an integer. Throws
   * UnsupportedOperationException unless a subclass supports it.
   */
  public int getAsInt() {
    throw new UnsupportedOperationException(getClass().getSimpleName());
  }

  @Override
  public String toString() {
    // Output goes to an in-memory StringWriter, so an IOException is not expected here. One is
    // rethrown as an AssertionError rather than declared.
    try {
      StringWriter stringWriter = new StringWriter();
      JsonWriter jsonWriter = new JsonWriter(stringWriter);
      jsonWriter.lenient = true;
      JsonElementAdapters.ELEMENT_ADAPTER.write(jsonWriter, this);
      return stringWriter.toString();
    } catch (IOException e) {
      throw new AssertionError(e);
    }
  }
}
