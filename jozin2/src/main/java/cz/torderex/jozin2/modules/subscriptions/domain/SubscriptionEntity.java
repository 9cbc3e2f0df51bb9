/*
 * Maps one row of subscription.subscription: a generated id, creation and enable timestamps, a
 * repeat period in minutes, an optional forced start time, a notify timeout and an optional
 * one-to-one link to a CreateSubscriberSettingsEntity. Creation time is set just before the first
 * insert unless already given. Equality and hashing use only the id, matching
 * SubscriptionDetailEntity, which references this entity through subscription_id.
 */
package cz.torderex.jozin2.modules.subscriptions.domain;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.PostLoad;
import javax.persistence.PrePersist;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "subscription", schema = "subscription")
@XmlRootElement
@SuppressWarnings("serial")
public class SubscriptionEntity implements Serializable {


    @Id
    @Column(name = "id", columnDefinition = "SERIAL")
    @GeneratedValue(generator = "subscription_id_seq", strategy = GenerationType.SEQUENCE)
    @SequenceGenerator(name = "subscription_id_seq", schema = "subscription", sequenceName = "subscription_id_seq", allocationSize = 1)
    private Integer id;

    @Temporal(value = TemporalType.TIMESTAMP)
    @Column(name = "date_created", nullable = false)
    private Date dateCreated;

    /**
     * A timestamp rather than a boolean flag; the column allows null.
     */
    @Temporal(value = TemporalType.TIMESTAMP)
    @Column(name = "enabled", nullable = true)
    private Date enabled;

    @Column(name = "repeat_period_in_mins", nullable = false)
    private Integer repeatPeriodInMinutes = 20160; // default is 2 weeks

    @Column(name = "force_start_day")
    @Temporal(TemporalType.TIMESTAMP)
    private Date forceStartDay = null;

    /**
     * The cascade list has no PERSIST, so calling persist on a new subscription does not persist a
     * new settings entity, while merge does cascade. Because orphanRemoval is set, clearing or
     * replacing this link deletes the old settings row.
     */
    @JoinColumn(name = "create_subscriber_api_setting", nullable = true)
    @OneToOne(fetch = FetchType.EAGER, cascade = {CascadeType.REMOVE, CascadeType.REFRESH, CascadeType.MERGE}, orphanRemoval = true)
    private CreateSubscriberSettingsEntity createSubscriberSetting;

    /**
     * Default for new instances only; loaded rows replace it.
     */
    @Column(name = "notify_timeout", nullable = false)
    private Integer notifyTimeout = 30;


    @SuppressWarnings("JpaAttributeTypeInspection")
    @PrePersist
    public void prePersist() {
        if (dateCreated == null) {
            dateCreated = Calendar.getInstance().getTime();
        }
    }

    @PostLoad
    public void postLoad() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SubscriptionEntity that = (SubscriptionEntity) o;
        // Two unsaved instances, both with null ids, compare equal.
        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public String toString() {
        return "SubscriptionEntity{" +
                "id=" + id +
                '}';
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public Date getEnabled() {
        return enabled;
    }

    public void setEnabled(Date enabled) {
        this.enabled = enabled;
    }


    public Integer getRepeatPeriodInMinutes() {
        return repeatPeriodInMinutes;
    }

    public Date getForceStartDay() {
        return forceStartDay;
    }

    public void setForceStartDay(Date forceStartDay) {
        this.forceStartDay = forceStartDay;
    }

    public CreateSubscriberSettingsEntity getCreateSubscriberSetting() {
        return createSubscriberSetting;
    }

    public void setCreateSubscriberSetting(CreateSubscriberSettingsEntity createSubscriberSetting) {
        this.createSubscriberSetting = createSubscriberSetting;
    }

    /**
     * Unboxes to int, so a null stored through setNotifyTimeout throws NullPointerException here.
     */
    public int getNotifyTimeout() {
        return notifyTimeout;
    }

    public void setNotifyTimeout(Integer notifyTimeout) {
        this.notifyTimeout = notifyTimeout;
    }

    public void setRepeatPeriodInMinutes(Integer repeatPeriodInMinutes) {
        this.repeatPeriodInMinutes = repeatPeriodInMinutes;
    }
}
