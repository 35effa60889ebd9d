package zalsavel;

/**
 * A support ticket for the offer wall, as TicketSubmitter posts it. offerName and completedAt are
 * optional and may stay null.
 */
public final class TicketRequest {
    public String name;
    public String email;
    public String message;
    public String subjectId;
    public String offerName;
    public String completedAt;
}
