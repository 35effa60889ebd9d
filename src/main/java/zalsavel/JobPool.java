package zalsavel;

/**
 * The viewer's background work: each page hands out Jobs (decode a bitmap, build a region decoder,
 * take a screenshot) that run with a JobContext; a finished job is reported to a ResultCallback as
 * an ApiResponse. The viewer base that submits the jobs is not in the sources, so this holds only
 * the types the pages and jobs name.
 */
public final class JobPool {

    public interface Job<T> {
        T call(JobContext jobContext);
    }

    public interface JobContext {
    }

    public interface ApiResponse<T> {
    }
}
