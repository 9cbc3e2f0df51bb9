/*
 * Maps one row of competitions.quiz_log, linking a quiz to an incoming SMS, an outgoing SMS, a
 * valid-response flag and an optional delivery report id. The quiz is a real many-to-one
 * association loaded eagerly with the row. The two SMS and the delivery report are kept as integer
 * id columns, with separate transient object fields that are never saved. As in QuizEntity,
 * identity rests on the generated id, and the creation time is set before the first insert when
 * missing.
 */
package cz.torderex.jozin2.modules.competitions.quiz.domains;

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
import javax.persistence.PrePersist;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "quiz_log", schema = "competitions")
@XmlRootElement
public class QuizLogEntity {

    /**
     * Draws one value per insert from competitions.quiz_log_id_seq, with no block of ids reserved
     * ahead.
     */
    @Id
    @javax.persistence.Column(name = "id", insertable = true, updatable = true, columnDefinition = "SERIAL")
    @GeneratedValue(generator = "quiz_log_id_seq", strategy = GenerationType.SEQUENCE)
    @SequenceGenerator(name = "quiz_log_id_seq", sequenceName = "quiz_log_id_seq", allocationSize = 1, schema = "competitions")
    private Integer id;

    /**
     * Persisted id of the incoming SMS; the transient object below is neither saved nor kept in
     * step with it.
     */
    @Column(name = "incoming_sms_id")
    @NotNull
    private Integer incomingSmsEntityId;

    @Transient
    private IncomingSmsEntity transientIncomingSmsEntity;

    @Transient
    private OutgoingSmsEntity transientOutgoingSmsEntity;

    /**
     * Required id of the outgoing SMS; setting transientOutgoingSmsEntity does not change it.
     */
    @Column(name = "outgoing_sms_id")
    @NotNull
    private Integer outgoingSmsEntityId;

    /**
     * Unlike the other links, the object itself is mapped: quiz_id is written from this
     * QuizEntity's id, and loading a log row also loads its quiz at once.
     */
    @NotNull
    @JoinColumn(name = "quiz_id")
    @ManyToOne(fetch = FetchType.EAGER)
    private QuizEntity quizEntity;

    /**
     * A primitive, so it defaults to false and never holds null; a log saved without calling
     * setValidResponse records false.
     */
    @NotNull
    @javax.persistence.Column(name = "valid_response", insertable = true, updatable = true)
    private boolean validResponse;

    @Column(name = "date_created", nullable = true, insertable = true, updatable = true)
    @Temporal(javax.persistence.TemporalType.TIMESTAMP)
    @NotNull
    private Date dateCreated;

    /**
     * Not persisted; null on loaded rows until a caller sets it.
     */
    @Transient
    private DeliveryReportEntity transientDeliveryReport;

    @Column(name = "delivery_report_id")
    private Integer deliveryReportEntityId;

    /**
     * Keeps a caller-supplied date, otherwise stamps the current moment just before insertion.
     */
    @PrePersist
    public void prePersist() {
        if (dateCreated == null) {
            dateCreated = Calendar.getInstance().getTime();
        }
    }

    public QuizLogEntity() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        QuizLogEntity that = (QuizLogEntity) o;

        // Only ids are compared; two log entries that both lack an id are equal.
        if (id != null ? !id.equals(that.id) : that.id != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // 0 until an id is assigned, so the hash of a new entry changes after its first persist.
        return id != null ? id.hashCode() : 0;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public IncomingSmsEntity getTransientIncomingSmsEntity() {
        return transientIncomingSmsEntity;
    }

    public void setTransientIncomingSmsEntity(IncomingSmsEntity transientIncomingSmsEntity) {
        this.transientIncomingSmsEntity = transientIncomingSmsEntity;
    }

    public OutgoingSmsEntity getTransientOutgoingSmsEntity() {
        return transientOutgoingSmsEntity;
    }

    public void setTransientOutgoingSmsEntity(OutgoingSmsEntity transientOutgoingSmsEntity) {
        this.transientOutgoingSmsEntity = transientOutgoingSmsEntity;
    }

    public QuizEntity getQuizEntity() {
        return quizEntity;
    }

    public void setQuizEntity(QuizEntity quizEntity) {
        this.quizEntity = quizEntity;
    }

    public boolean isValidResponse() {
        return validResponse;
    }

    public void setValidResponse(boolean validResponse) {
        this.validResponse = validResponse;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public DeliveryReportEntity getTransientDeliveryReport() {
        return transientDeliveryReport;
    }

    public void setTransientDeliveryReport(DeliveryReportEntity deliveryReport) {
        this.transientDeliveryReport = deliveryReport;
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

    public Integer getDeliveryReportEntityId() {
        return deliveryReportEntityId;
    }

    public void setDeliveryReportEntityId(Integer deliveryReportEntityId) {
        this.deliveryReportEntityId = deliveryReportEntityId;
    }
}
