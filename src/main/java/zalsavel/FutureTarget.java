package zalsavel;

import java.util.concurrent.Future;

/**
 * Lets a caller either block on the result as a Future or receive it as an ImageTarget.
 */
public interface FutureTarget<R> extends Future<R>, ImageTarget<R> {
}
