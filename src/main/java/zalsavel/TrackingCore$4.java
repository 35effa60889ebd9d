package zalsavel;

final class TrackingCore$4 extends SafeRunnable {
    final TrackingCore tracking;

    TrackingCore$4(TrackingCore core) {
        super();
        tracking = core;
    }

    @Override
    protected final void doWork()
    {
        // Both callbacks count the latch down, so waiters are released whether the check succeeds
        // or not. Once it is at zero, the check is not sent again.
        if (tracking.healthCheckLatch.getCount() != 0L) {
            String apiImpUrl = tracking.config.get("ApiImpUrl");
            String healthCheckUrl = apiImpUrl + "/hcheck";
            HttpClient2.sendRequest("GET", healthCheckUrl, null, null, new ResponseListener() {
                @Override
                public void onComplete(HttpClient2 client, HttpResponse2 response) {
                    tracking.healthCheckLatch.countDown();
                }

                @Override
                public void onIncomplete(HttpClient2 client) {
                    tracking.healthCheckLatch.countDown();
                }
            }, false);
        }
    }

}
