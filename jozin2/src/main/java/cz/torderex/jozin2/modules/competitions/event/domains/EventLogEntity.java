/*
 * Records one row of competitions.event_log that ties an incoming SMS and an outgoing SMS, both by
 * raw id, to an event, with a winner flag, an order number and an optional delivery report id. The
 * event is the only reference mapped as a real many-to-one relation, and it is loaded eagerly with
 * the log row. The SMS and delivery report objects sit in transient fields that callers fill. A
 * named query finds log rows by outgoing SMS id, prePersist stamps the creation time when it is
 * absent, and identity is the id alone.
 */
package cz.torderex.jozin2.modules.competitions.event.domains;

import cz.torderex.jozin2.modules.incoming_sms_processor.entities.DeliveryReportEntity;
import cz.torderex.jozin2.modules.incoming_sms_processor.entities.IncomingSmsEntity;
import cz.torderex.jozin2.modules.outgoing_sms_processor.entities.OutgoingSmsEntity;

import java.util.Calendar;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.PrePersist;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * EventLogEntity.findByOutgoingSmsID matches the stored outgoing_sms_id value against the bound
 * outgoingSmsID parameter.
 */
@Entity
@Table(name = "event_log", schema = "competitions")
@NamedQueries({@NamedQuery(name = "EventLogEntity.findByOutgoingSmsID", query = "SELECT ee FROM EventLogEntity ee WHERE ee.outgoingSmsEntityId = :outgoingSmsID")})
@XmlRootElement
public class EventLogEntity {

    @Id
    @Column(name = "id", columnDefinition = "SERIAL")
    @GeneratedValue(generator = "event_log_id_seq", strategy = GenerationType.SEQUENCE)
    @SequenceGenerator(name = "event_log_id_seq", sequenceName = "event_log_id_seq", allocationSize = 1, schema = "competitions")
    private Integer id;

    @Column(name = "date_created")
    @Temporal(javax.persistence.TemporalType.TIMESTAMP)
    @NotNull
    private Date dateCreated;

    @Column(name = "incoming_sms_id")
    @NotNull
    private Integer incomingSmsEntityId;

    @Transient
    private IncomingSmsEntity transientIncomingSmsEntity;

    @Column(name = "outgoing_sms_id")
    @NotNull
    private Integer outgoingSmsEntityId;

    @Transient
    private OutgoingSmsEntity transientOutgoingSmsEntity;

    // Loading any log row, including through the named query, also loads its EventEntity because
    // the fetch is eager; the join column event_id holds the event's id.
    @JoinColumn(name = "event_id")
    @ManyToOne(fetch = FetchType.EAGER)
    @NotNull
    private EventEntity eventEntity;

    // A primitive boolean is never null, so @NotNull always holds here, and a new instance starts
    // as false.
    @Column(name = "winner")
    @NotNull
    private boolean winner;

    // Stored in current_order and must be at least 1 when validated.
    @Column(name = "current_order")
    @Min(1)
    @NotNull
    private Integer order;

    // Not stored, although its name lacks the transient prefix; the persisted delivery report id
    // is kept in transientDeliveryReport below.
    @Transient
    private DeliveryReportEntity deliveryReport;

    // Holds the delivery_report_id column value. It is the only id column not marked @NotNull, so
    // it may remain null.
    @Column(name = "delivery_report_id", nullable = true)
    private Integer transientDeliveryReport;

    @PrePersist
    public void prePersist() {
        // A caller-supplied creation date is kept; only null is replaced with the current time.
        if (dateCreated == null) {
            this.dateCreated = Calendar.getInstance().getTime();
        }//end if
    }//end prePersist

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EventLogEntity that = (EventLogEntity) o;

        if (id != null ? !id.equals(that.id) : that.id != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    public Integer getId() {
        return id;
    }

    public void setId(final Integer id) {
        this.id = id;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(final Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public IncomingSmsEntity getTransientIncomingSmsEntity() {
        return transientIncomingSmsEntity;
    }

    public void setTransientIncomingSmsEntity(final IncomingSmsEntity transientIncomingSmsEntity) {
        this.transientIncomingSmsEntity = transientIncomingSmsEntity;
    }

    public OutgoingSmsEntity getTransientOutgoingSmsEntity() {
        return transientOutgoingSmsEntity;
    }

    public void setTransientOutgoingSmsEntity(final OutgoingSmsEntity transientOutgoingSmsEntity) {
        this.transientOutgoingSmsEntity = transientOutgoingSmsEntity;
    }

    public EventEntity getEventEntity() {
        return eventEntity;
    }

    public void setEventEntity(final EventEntity eventEntity) {
        this.eventEntity = eventEntity;
    }

    public boolean isWinner() {
        return winner;
    }

    public void setWinner(final boolean winner) {
        this.winner = winner;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(final Integer order) {
        this.order = order;
    }

    public DeliveryReportEntity getDeliveryReport() {
        return deliveryReport;
    }

    public void setDeliveryReport(DeliveryReportEntity deliveryReport) {
        this.deliveryReport = deliveryReport;
    }

    public Integer getIncomingSmsEntityId() {
        return incomingSmsEntityId;
    }

    public void setIncomingSmsEntityId(Integer incomingSmsEntityId) {
        this.incomingSmsEntityId = incomingSmsEntityId;
    }

    public Integer getOutgoingSmsEntityId() {
        return outgoingSmsEntityId;
    }

    public void setOutgoingSmsEntityId(Integer outgoingSmsEntityId) {
        this.outgoingSmsEntityId = outgoingSmsEntityId;
    }

    // Returns the stored delivery report id, whereas getDeliveryReport returns the unstored
    // DeliveryReportEntity.
    public Integer getTransientDeliveryReport() {
        return transientDeliveryReport;
    }

    public void setTransientDeliveryReport(Integer transientDeliveryReport) {
        this.transientDeliveryReport = transientDeliveryReport;
    }
}//end class
