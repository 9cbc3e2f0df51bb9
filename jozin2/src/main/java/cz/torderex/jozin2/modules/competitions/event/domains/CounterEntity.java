/*
 * Persists one row of competitions.counter, holding an integer value tied to an event by its raw
 * id rather than by a mapped relation. Besides normal entity persistence, the class declares a
 * JPQL lookup by event id and two native SQL statements that overwrite or insert the value
 * directly by event id. JPA inserts draw ids from the same database sequence the native insert
 * calls, and get their creation time from prePersist. Native inserts take their creation time from
 * the database clock instead.
 */
package cz.torderex.jozin2.modules.competitions.event.domains;

import java.util.Calendar;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedNativeQueries;
import javax.persistence.NamedNativeQuery;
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

@Entity
@Table(name = "counter", schema = "competitions")
@NamedQueries({
        @NamedQuery(name = "CounterEntity.findByEventId", query = "" +
                "SELECT c FROM CounterEntity c WHERE c.eventEntityId = :eventId")})
@NamedNativeQueries({
        // Both native statements act on the table directly and skip the persistence context, so a
        // CounterEntity already loaded keeps its old value until refreshed. The native insert
        // never triggers prePersist and takes its date from now() instead. The update sets
        // current_value on every row whose event_id matches.
        @NamedNativeQuery(name = "CounterEntity.native.updateCounter",
                query = "" +
                        "update competitions.counter " +
                        "set current_value=:value " +
                        "where event_id = :eventId"),
        @NamedNativeQuery(name = "CounterEntity.native.save",
                query = "" +
                        "insert into competitions.counter(id,date_created, current_value, event_id) " +
                        "values(nextval('competitions.counter_id_seq'), now(), :value, :eventId)"
        )
})
@XmlRootElement
public class CounterEntity {

    // allocationSize 1 makes each JPA insert fetch a single value from
    // competitions.counter_id_seq, the same sequence the native insert reads with nextval.
    @Id
    @Column(name = "id", columnDefinition = "SERIAL")
    @GeneratedValue(generator = "counter_id_seq", strategy = GenerationType.SEQUENCE)
    @SequenceGenerator(name = "counter_id_seq", sequenceName = "counter_id_seq", allocationSize = 1, schema = "competitions")
    private Integer id;

    @Column(name = "date_created")
    @Temporal(javax.persistence.TemporalType.TIMESTAMP)
    @NotNull
    private Date dateCreated;

    @Column(name = "event_id")
    @NotNull
    private Integer eventEntityId;

    // Not stored; it holds an EventEntity only if a caller sets it, and this class never fills it
    // from eventEntityId.
    @Transient
    private EventEntity transientEventEntity;

    // Starts at 1 for new instances, while validation still accepts 0 as the lowest value.
    @NotNull
    @Min(0)
    @Column(name = "current_value")
    private Integer value = 1;

    @PrePersist
    public void prePersist() {
        // A date set by the caller before persisting is kept; only a null one is replaced with the
        // current time.
        if (dateCreated == null) {
            this.dateCreated = Calendar.getInstance().getTime();
        }//end if
    }//end prePersist

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CounterEntity that = (CounterEntity) o;

        // Compares ids only, so two unsaved instances whose ids are both null count as equal, and
        // both hash to 0.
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

    public EventEntity getTransientEventEntity() {
        return transientEventEntity;
    }

    public void setTransientEventEntity(final EventEntity transientEventEntity) {
        this.transientEventEntity = transientEventEntity;
    }

    public Integer getValue() {
        return value;
    }

    public void setValue(final Integer value) {
        this.value = value;
    }

    public Integer getEventEntityId() {
        return eventEntityId;
    }

    public void setEventEntityId(Integer eventEntityId) {
        this.eventEntityId = eventEntityId;
    }
}//end class
