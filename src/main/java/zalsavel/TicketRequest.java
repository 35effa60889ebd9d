/*
 * Mutable holder for a ticket: the constructor fills the four required fields, while offerName and
 * completedAt start null and are set later when known.
 */
package zalsavel;

/**
 * A support ticket about an Adscend Media offer (TicketSubmitter): who sends it, the message, the
 * subject id and, when known, the offer and when it was completed.
 */
public final class TicketRequest {
    public String name;
    public String email;
    public String message;
    public String subjectId;
    public String offerName;
    public String completedAt;

    public TicketRequest(String name, String email, String message, String subjectId) {
        this.name = name;
        this.email = email;
        this.message = message;
        this.subjectId = subjectId;
    }
}
