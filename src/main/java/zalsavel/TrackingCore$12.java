package zalsavel;

/**
 * Sends a campaign event named eventName. The core argument is not kept.
 */
public final class TrackingCore$12 extends SafeRunnable {
    final String eventName;

    public TrackingCore$12(TrackingCore core, String eventName) {
        super();
        this.eventName = eventName;
    }

    @Override
    public final void doWork() {
        new CampaignEvent(eventName).send();
    }

}
