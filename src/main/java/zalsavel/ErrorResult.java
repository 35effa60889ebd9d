package zalsavel;

/**
 * The failure a ResponseHandler is handed together with its request; T is the kind of result
 * the request was made for.
 */
public class ErrorResult<T> {
}
