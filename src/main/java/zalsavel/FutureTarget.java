package zalsavel;

import java.util.concurrent.Future;
import com.bumptech.glide.request.target.Target;

/**
 * Lets a caller either block on the result as a Future or receive it as a Target.
 */
public interface FutureTarget<R> extends Future<R>, Target<R> {
}
