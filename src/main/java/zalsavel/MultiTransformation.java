/*
 * Chains several Glide transformations over one resource, feeding each output into the next. The
 * list is fixed at construction and must not be empty. The id joins every member's id in order and
 * is built once on first request.
 */
package zalsavel;

import java.util.Arrays;
import java.util.Collection;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

public final class MultiTransformation<T> implements Transformation<T> {
  private final Collection<? extends Transformation<T>> transformations;
  private String cachedId;

  /**
   * Constructor for MultiTransformation. Must include at least 1
   * {@link Transformation}. Transformations on the input Resource object are
   * called in order of the arguments provided to the constructor.
   */
  @SafeVarargs
  public MultiTransformation(Transformation<T>... transformations) {
    if (transformations.length <= 0) {
      throw new IllegalArgumentException(
          "MultiTransformation must contain at least one Transformation");
    }
    this.transformations = Arrays.asList(transformations);
  }

  @Override
  public Resource<T> transform(Resource<T> resource, int outWidth, int outHeight) {
    Resource<T> previous = resource;
    for (Transformation<T> transformation : transformations) {
      Resource<T> transformed = transformation.transform(previous, outWidth, outHeight);
      // Frees intermediate results only: never the caller's input and never the resource just
      // returned. For input A producing B then C, B is recycled after the second step.
      if ((previous != null) && !previous.equals(resource)
          && !previous.equals(transformed)) {
        previous.recycle();
      }
      previous = transformed;
    }
    return previous;
  }

  @Override
  public String getId() {
    // Computed lazily and reused, since the member list cannot change.
    if (cachedId == null) {
      final StringBuilder sb = new StringBuilder();
      for (Transformation<T> transformation : transformations) {
        sb.append(transformation.getId());
      }
      cachedId = sb.toString();
    }
    return cachedId;
  }
}
