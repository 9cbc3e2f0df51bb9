/*
 * Maps one row of competitions.event: a rule and a shortcode referenced by raw integer ids, a win
 * number, an activity window and four SMS texts. The matching RuleEntity and ShortcodeEntity
 * objects live only in transient fields that callers fill in themselves. Validation constrains the
 * values, prePersist stamps the creation time when it is absent, and equals and hashCode use only
 * the id. A JPQL named query selects the events sharing one rule id.
 */
package cz.torderex.jozin2.modules.competitions.event.domains;

import cz.torderex.jozin2.modules.core.entities.RuleEntity;
import cz.torderex.jozin2.modules.core.entities.ShortcodeEntity;

import java.util.Calendar;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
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
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * EventEntity.findByRuleID compares the stored rule_id value directly and needs the parameter
 * ruleID bound.
 */
@Entity
@Table(name = "event", schema = "competitions")
@NamedQueries({@NamedQuery(name = "EventEntity.findByRuleID", query = "SELECT e FROM EventEntity e WHERE e.ruleEntityId = :ruleID")})
@XmlRootElement
public class EventEntity {

    @Id
    @Column(name = "id", columnDefinition = "SERIAL")
    @GeneratedValue(generator = "event_id_seq", strategy = GenerationType.SEQUENCE)
    @SequenceGenerator(name = "event_id_seq", sequenceName = "event_id_seq", allocationSize = 1, schema = "competitions")
    private Integer id;

    @Column(name = "date_created")
    @Temporal(javax.persistence.TemporalType.TIMESTAMP)
    @NotNull
    private Date dateCreated;

    @Column(name = "rule_id")
    @NotNull
    private Integer ruleEntityId;

    // Not persisted; it is filled only when a caller sets it, independently of ruleEntityId.
    @Transient
    private RuleEntity transientRuleEntity;

    // Required, and validation rejects values below 1.
    @Column(name = "win_number")
    @Min(1)
    @NotNull
    private Integer winNumber;

    @Column(name = "active_since")
    @NotNull
    @Temporal(TemporalType.TIMESTAMP)
    private Date activeSince;

    // Unlike activeSince, this column carries no @NotNull, so the end time may stay null.
    @Column(name = "active_until")
    @Temporal(TemporalType.TIMESTAMP)
    private Date activeUntil;

    // Must be non-null but may be empty, since the size check sets only a 150-character maximum;
    // notWinSms follows the same rule.
    @Column(name = "win_sms")
    @NotNull
    @Size(max = 150)
    private String winSms;

    @Column(name = "not_win_sms")
    @NotNull
    @Size(max = 150)
    private String notWinSms;

    // Required, with at least one character. quizEndSms below also needs at least one character
    // but passes validation when null, because @Size ignores null values.
    @Size(min = 1, max = 150)
    @Column(name = "quiz_not_start_sms")
    @NotNull
    private String quizNotStartSms;

    @Size(min = 1, max = 150)
    @Column(name = "quiz_end_sms")
    private String quizEndSms;

    @Column(name = "shortcode_id")
    @NotNull
    private Integer shortcodeEntityId;

    @Transient
    private ShortcodeEntity transientShortcodeEntity;

    @PrePersist
    public void prePersist() {
        // Only a null dateCreated is replaced with the current time, so a caller-supplied date
        // survives persisting.
        if (dateCreated == null) {
            this.dateCreated = Calendar.getInstance().getTime();
        }//end if
    }//end prePersist

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EventEntity that = (EventEntity) o;

        // With both ids null, two unsaved events compare equal.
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

    public RuleEntity getTransientRuleEntity() {
        return transientRuleEntity;
    }

    public void setTransientRuleEntity(final RuleEntity transientRuleEntity) {
        this.transientRuleEntity = transientRuleEntity;
    }

    public Integer getWinNumber() {
        return winNumber;
    }

    public void setWinNumber(final Integer winNumber) {
        this.winNumber = winNumber;
    }

    public Date getActiveSince() {
        return activeSince;
    }

    public void setActiveSince(final Date activeSince) {
        this.activeSince = activeSince;
    }

    public Date getActiveUntil() {
        return activeUntil;
    }

    public void setActiveUntil(final Date activeUntil) {
        this.activeUntil = activeUntil;
    }

    public String getWinSms() {
        return winSms;
    }

    public void setWinSms(final String winSms) {
        this.winSms = winSms;
    }

    public String getNotWinSms() {
        return notWinSms;
    }

    public void setNotWinSms(final String notWinSms) {
        this.notWinSms = notWinSms;
    }

    // Returns the quizNotStartSms field, the same value getQuizNotStartSms gives. No setter exists
    // under this name, so the value is set through setQuizNotStartSms.
    public String getEventNotStartSms() {
        return quizNotStartSms;
    }

    public void setQuizNotStartSms(final String quizNotStartSms) {
        this.quizNotStartSms = quizNotStartSms;
    }

    // Reads the same field as getQuizEndSms and may return null, since that column is optional.
    public String getEventEndSms() {
        return quizEndSms;
    }

    public void setQuizEndSms(final String quizEndSms) {
        this.quizEndSms = quizEndSms;
    }

    public ShortcodeEntity getTransientShortcodeEntity() {
        return transientShortcodeEntity;
    }

    public void setTransientShortcodeEntity(final ShortcodeEntity transientShortcodeEntity) {
        this.transientShortcodeEntity = transientShortcodeEntity;
    }

    public Integer getRuleEntityId() {
        return ruleEntityId;
    }

    public void setRuleEntityId(Integer ruleEntityId) {
        this.ruleEntityId = ruleEntityId;
    }

    public String getQuizNotStartSms() {
        return quizNotStartSms;
    }

    public String getQuizEndSms() {
        return quizEndSms;
    }

    public Integer getShortcodeEntityId() {
        return shortcodeEntityId;
    }

    public void setShortcodeEntityId(Integer shortcodeEntityId) {
        this.shortcodeEntityId = shortcodeEntityId;
    }
}//end class
