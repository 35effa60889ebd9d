package zalsavel;

/**
 * T is the model type and R is the loaded resource type.
 */
public interface RequestListener<T, R> {
    boolean onLoadFailed(Exception e, T model, ImageTarget<R> target, boolean isFirstResource);

    boolean onResourceReady(R resource, T model, ImageTarget<R> target, boolean isFromMemoryCache,
                            boolean isFirstResource);
}
