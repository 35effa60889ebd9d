/*
 * Callback a load reports to: onLoadFailed with the exception, or onResourceReady with the loaded
 * resource, each returning a boolean.
 */
package zalsavel;

import com.bumptech.glide.request.target.Target;

public interface RequestListener<T, R> {
    boolean onLoadFailed(Exception e, T model, Target<R> target, boolean isFirstResource);

    boolean onResourceReady(R resource, T model, Target<R> target, boolean isFromMemoryCache,
                            boolean isFirstResource);
}
