/*
 * A plain holder of the three parts of the service address; it has no logic.
 */
package zalsavel;

/**
 * Where ApiClient's service lives: the deploy stage, the URL scheme and the host name.
 */
public final class OfferInfo {
    public DeployStage extras;
    public Scheme config;
    public String key;
}
