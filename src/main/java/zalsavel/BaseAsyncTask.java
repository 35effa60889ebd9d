/*
 * Declares an abstract generic base over Android's AsyncTask that adds no members.
 */
package zalsavel;

import android.os.AsyncTask;

public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
