/*
 * Ignores the job response and tells the controller's load listener that loading finished, if a
 * listener is set.
 */
package zalsavel;

final class DetachListener implements ResultCallback {
    private final PhotoController presenter;

    DetachListener(PhotoController photoController) {
        this.presenter = photoController;
    }

    @Override
    public final void onResult(JobPool.ApiResponse apiResponse) {
        PhotoController photoController = this.presenter;
        if (photoController.loadListener != null) {
            photoController.loadListener.onLoadFinished();
        }
    }
}
