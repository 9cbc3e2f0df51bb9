/*
 * Holds one delivery report received as query parameters. JAX-RS fills each annotated field from
 * the parameter with the same quoted name when the class is bound as a @BeanParam, as the dlr
 * endpoint of SmsRestInterface does. The accessors and toString only read or replace these values,
 * and nothing here checks them or links them to each other.
 */
package cz.torderex.jozin2.sms.domain;

import cz.torderex.jozin2.enums.DeliveryStatus;
import cz.torderex.jozin2.enums.UnDeliveryMessage;
import cz.torderex.jozin2.sms.utils.QueryLocalDateTime;

import javax.ws.rs.QueryParam;

public class IncomingDlr {

    /**
     * Converted from the raw parameter text through QueryLocalDateTime.valueOf, so a value not in
     * ISO date-time form fails conversion before any handler runs.
     */
    @QueryParam("timestamp")
    private QueryLocalDateTime timestamp;

    /**
     * Boxed Integer fields stay null when their parameter is absent, so unboxing one would throw
     * NullPointerException.
     */
    @QueryParam("request")
    private Integer requestId;

    @QueryParam("status")
    private DeliveryStatus deliveryStatus;

    @QueryParam("message")
    private UnDeliveryMessage unDeliveryMessage;

    @QueryParam("att")
    private Integer attempt;

    @QueryParam("id")
    private Integer id;

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("IncomingDlr{");
        sb.append("timestamp=").append(timestamp);
        sb.append(", requestId=").append(requestId);
        sb.append(", deliveryStatus=").append(deliveryStatus);
        sb.append(", unDeliveryMessage=").append(unDeliveryMessage);
        sb.append(", attempt=").append(attempt);
        sb.append(", id=").append(id);
        sb.append('}');
        return sb.toString();
    }

    public QueryLocalDateTime getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(QueryLocalDateTime timestamp) {
        this.timestamp = timestamp;
    }

    public Integer getRequestId() {
        return requestId;
    }

    public void setRequestId(Integer requestId) {
        this.requestId = requestId;
    }

    public DeliveryStatus getDeliveryStatus() {
        return deliveryStatus;
    }

    public void setDeliveryStatus(DeliveryStatus deliveryStatus) {
        this.deliveryStatus = deliveryStatus;
    }

    public UnDeliveryMessage getUnDeliveryMessage() {
        return unDeliveryMessage;
    }

    public void setUnDeliveryMessage(UnDeliveryMessage unDeliveryMessage) {
        this.unDeliveryMessage = unDeliveryMessage;
    }

    public Integer getAttempt() {
        return attempt;
    }

    public void setAttempt(Integer attempt) {
        this.attempt = attempt;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
