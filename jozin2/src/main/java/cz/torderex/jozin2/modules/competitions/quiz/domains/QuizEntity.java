/*
 * Maps one row of the competitions.quiz table, holding a quiz's expected answer, a start and an
 * optional end timestamp, four SMS reply texts, and the ids of its rule and shortcode. The rule
 * and shortcode are stored only as integer ids. The matching objects sit in separate transient
 * fields that callers fill and that never reach the database. Equality and hashing rest on the
 * generated id alone, and a creation timestamp is filled in just before the first insert if none
 * was set.
 */
package cz.torderex.jozin2.modules.competitions.quiz.domains;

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
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "quiz", schema = "competitions")
@NamedQueries({
    // Returns every quiz whose rule_id equals the ruleID parameter; the result may be empty or
    // hold several quizzes, since nothing here makes rule_id unique.
    @NamedQuery(
            name = "QuizEntity.findByRuleID",
            query = "SELECT q FROM QuizEntity q WHERE q.ruleEntityId = :ruleID"
    )
})
@XmlRootElement
public class QuizEntity {

    // Each insert draws the next value from competitions.quiz_id_seq; with allocationSize 1 no
    // block of ids is reserved ahead, so each stored id is one sequence value.
    @Id
    @javax.persistence.Column(name = "id", insertable = true, updatable = true, columnDefinition = "SERIAL")
    @GeneratedValue(generator = "quiz_id_seq", strategy = GenerationType.SEQUENCE)
    @SequenceGenerator(name = "quiz_id_seq", sequenceName = "quiz_id_seq", allocationSize = 1, schema="competitions")
    private Integer id;

    @Column(name = "date_created", nullable = true, insertable = true, updatable = true)
    @Temporal(javax.persistence.TemporalType.TIMESTAMP)
    @NotNull
    private Date dateCreated;

    // Not persisted and not kept in step with ruleEntityId: setting one leaves the other
    // unchanged, and on a row loaded from the database this stays null until a caller sets it.
    @Transient
    private RuleEntity transientRuleEntity;

    // The persisted link to the rule, and the column the findByRuleID query filters on.
    @Column(name = "rule_id")
    @NotNull
    private Integer ruleEntityId;

    // Bean Validation requires 1 to 64 characters, matching the column length of 64.
    @javax.persistence.Column(name = "valid_answer", insertable = true, updatable = true, length = 64)
    @Size(min = 1, max = 64)
    @NotNull
    private String validAnswer;

    // Not persisted; like the rule object, it is independent of shortcodeEntityId and null after
    // loading.
    @Transient
    private ShortcodeEntity transientShortcodeEntity;

    @Column(name = "shortcode_id")
    @NotNull
    private Integer shortcodeEntityId;

    @Column(name = "active_since", updatable = true, insertable = true)
    @NotNull
    @Temporal(javax.persistence.TemporalType.TIMESTAMP)
    private Date activeSince;

    // Unlike activeSince, this may be null both in the column and under validation.
    @Column(name = "active_until", updatable = true, insertable = true, nullable = true)
    @Temporal(javax.persistence.TemporalType.TIMESTAMP)
    private Date activeUntil;

    // Required, 1 to 150 characters; the same limits hold for the next reply text and the one
    // after it.
    @Column(name = "valid_sms_response", updatable = true, insertable = true)
    @Size(min = 1, max = 150)
    @NotNull
    private String validSmsResponse;

    @Column(name = "invalid_sms_response", updatable = true, insertable = true)
    @Size(min = 1, max = 150)
    @NotNull
    private String invalidSmsResponse;

    @Column(name = "quiz_not_start_sms", updatable = true, insertable = true)
    @Size(min = 1, max = 150)
    @NotNull
    private String quizNotStartSms;

    // May be null; @Size ignores null, so the 1 to 150 limit applies only once a text is set.
    @Column(name = "quiz_end_sms", updatable = true, insertable = true, nullable = true)
    @Size(min = 1, max = 150)
    private String quizEndSms;

    // Runs before the entity is first inserted; a date the caller already set is kept, otherwise
    // the current moment is stored.
    @PrePersist
    public void prePersist() {
        if (dateCreated == null) {
            dateCreated = Calendar.getInstance().getTime();
        }
    }

    // No-argument constructor that JPA uses to create instances for loaded rows.
    public QuizEntity() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        QuizEntity that = (QuizEntity) o;

        // Compares ids only, so two entities with null ids, such as two not yet persisted, count
        // as equal, and differences in other fields are ignored.
        if (id != null ? !id.equals(that.id) : that.id != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Matches equals: 0 while id is null, then the id's hash, so the value changes when the
        // first persist assigns an id.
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

    public RuleEntity getTransientRuleEntity() {
        return transientRuleEntity;
    }

    public void setTransientRuleEntity(RuleEntity ruleEntity) {
        this.transientRuleEntity = ruleEntity;
    }

    public String getValidAnswer() {
        return validAnswer;
    }

    public void setValidAnswer(String validAnswer) {
        this.validAnswer = validAnswer;
    }

    public ShortcodeEntity getTransientShortcodeEntity() {
        return transientShortcodeEntity;
    }

    public void setTransientShortcodeEntity(ShortcodeEntity shortcodeEntity) {
        this.transientShortcodeEntity = shortcodeEntity;
    }

    public Date getActiveSince() {
        return activeSince;
    }

    public void setActiveSince(Date activeSince) {
        this.activeSince = activeSince;
    }

    public Date getActiveUntil() {
        return activeUntil;
    }

    public void setActiveUntil(Date activeUntil) {
        this.activeUntil = activeUntil;
    }

    public String getValidSmsResponse() {
        return validSmsResponse;
    }

    public void setValidSmsResponse(String validSmsResponse) {
        this.validSmsResponse = validSmsResponse;
    }

    public String getInvalidSmsResponse() {
        return invalidSmsResponse;
    }

    public void setInvalidSmsResponse(String invalidSmsResponse) {
        this.invalidSmsResponse = invalidSmsResponse;
    }

    public String getQuizNotStartSms() {
        return quizNotStartSms;
    }

    public void setQuizNotStartSms(String quizNotStartSms) {
        this.quizNotStartSms = quizNotStartSms;
    }

    public String getQuizEndSms() {
        return quizEndSms;
    }

    public void setQuizEndSms(String quizEndSms) {
        this.quizEndSms = quizEndSms;
    }

    public Integer getRuleEntityId() {
        return ruleEntityId;
    }

    public void setRuleEntityId(Integer ruleEntityId) {
        this.ruleEntityId = ruleEntityId;
    }

    public Integer getShortcodeEntityId() {
        return shortcodeEntityId;
    }

    public void setShortcodeEntityId(Integer shortcodeEntityId) {
        this.shortcodeEntityId = shortcodeEntityId;
    }
}
