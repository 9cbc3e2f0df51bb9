/*
 * Maps one row of subscription.subscription_detail, which ties a subscription to a country and a
 * payment level and holds a rule id, five message texts of at most 160 characters, a pre-send
 * timeout and a notify URL. The subscription, country and payment level are loaded eagerly with
 * the row. The rule is kept only as an integer id, and a RuleEntity can be attached by callers
 * through a field that is never stored. Creation time is filled in just before the first insert,
 * equality and hashing rest on the generated id alone, and calculateMessageCheckSum fingerprints
 * all five texts together.
 */
package cz.torderex.jozin2.modules.subscriptions.domain;

import cz.torderex.jozin2.modules.core.entities.CountryEntity;
import cz.torderex.jozin2.modules.core.entities.RuleEntity;
import cz.torderex.jozin2.modules.core.entities.ShortcodeEntity;

import java.io.Serializable;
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
import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlRootElement;

import net.torderex.encryption.MD5;

@Entity
@Table(name = "subscription_detail", schema = "subscription")
@NamedQueries({
        // The query compares the raw rule_id column, so callers bind the integer id to parameter
        // ruleID, not a RuleEntity.
        @NamedQuery(name = "SubscriptionDetail.findByRuleId",
                query = "SELECT sd FROM SubscriptionDetailEntity sd WHERE sd.ruleEntityId = :ruleID")})
@XmlRootElement
@SuppressWarnings("serial")
public class SubscriptionDetailEntity implements Serializable {


    // With allocationSize 1 each insert takes exactly one value from the database sequence, and
    // the id stays null until the entity is persisted.
    @Id
    @Column(name = "id", columnDefinition = "SERIAL")
    @GeneratedValue(generator = "subscription_detail_id_seq", strategy = GenerationType.SEQUENCE)
    @SequenceGenerator(name = "subscription_detail_id_seq", schema = "subscription", sequenceName = "subscription_detail_id_seq", allocationSize = 1)
    private Integer id;

    @Temporal(value = TemporalType.TIMESTAMP)
    @Column(name = "date_created", nullable = false)
    private Date dateCreated;

    // Loaded in the same fetch as the detail; the non-null join column means a detail cannot be
    // stored without its subscription.
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "subscription_id", nullable = false)
    private SubscriptionEntity subscriptionEntity;

    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "country_id", nullable = false)
    private CountryEntity country;

    // Kept as a bare id with no relation mapping; @NotNull is enforced by Bean Validation, while
    // the column itself accepts null.
    @Column(name = "rule_id")
    @NotNull
    private Integer ruleEntityId;

    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "payment_level_id", nullable = false)
    private ShortcodeEntity paymentLevel;

    @Column(name = "start_message", length = 160)
    private String startMessage;

    @Column(name = "stop_message", length = 160)
    private String stopMessage;

    @Column(name = "confirm_message", length = 160)
    private String confirmMessage;

    @Column(name = "terminate_message", length = 160)
    private String terminateMessage;

    @Column(name = "pre_reactivate_message", length = 160)
    private String preReactivateMessage;

    // Held in seconds, as the column name states; null is allowed.
    @Column(name = "pre_send_timeout_sec")
    private Integer preSendTimeoutSec;

    @Column(name = "notify_url", length = 255)
    private String notifyUrl;

    // Neither stored nor loaded, so it is null after every load until a caller sets it, and
    // changing it never touches rule_id.
    @Transient
    private RuleEntity transientRuleEntity;

    // Appends the five texts in a fixed order with no separator, so reordering the appends changes
    // every checksum. A null text is appended as "null" by StringBuilder, so a missing message and
    // the literal text "null" hash alike, and "ab"+"c" hashes the same as "a"+"bc".
    public String calculateMessageCheckSum() {
        // 640 is only the initial capacity; five full 160-character texts make 800 characters, and
        // the builder simply grows.
        StringBuilder sb = new StringBuilder(640);
        sb.append(startMessage).append(stopMessage).append(confirmMessage).append(terminateMessage).append(preReactivateMessage);
        return MD5.md5hexa(sb.toString());
    }

    // The subscription prints through its own toString, which shows only its id, so printing does
    // not recurse back into details.
    @Override
    public String toString() {
        return "SubscriptionDetailEntity{" +
                "id=" + id +
                ", country=" + country +
                ", subscriptionEntity=" + subscriptionEntity +
                '}';
    }

    // Runs just before the first insert and keeps any date the caller already set.
    @PrePersist
    public void prePersist() {
        if (dateCreated == null) {
            dateCreated = Calendar.getInstance().getTime();
        }
    }

    // Compares ids only, so two unsaved instances with null ids are equal, and a saved instance
    // never equals an unsaved one.
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SubscriptionDetailEntity that = (SubscriptionDetailEntity) o;

        if (id != null ? !id.equals(that.id) : that.id != null) return false;

        return true;
    }

    // Returns 0 for every unsaved instance, which agrees with equals; the value changes once
    // persist assigns the id.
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

    public SubscriptionEntity getSubscriptionEntity() {
        return subscriptionEntity;
    }

    public void setSubscriptionEntity(SubscriptionEntity subscriptionEntity) {
        this.subscriptionEntity = subscriptionEntity;
    }

    public CountryEntity getCountry() {
        return country;
    }

    public void setCountry(CountryEntity country) {
        this.country = country;
    }

    public String getStartMessage() {
        return startMessage;
    }

    public void setStartMessage(String startMessage) {
        this.startMessage = startMessage;
    }

    public String getStopMessage() {
        return stopMessage;
    }

    public void setStopMessage(String stopMessage) {
        this.stopMessage = stopMessage;
    }

    public String getConfirmMessage() {
        return confirmMessage;
    }

    public void setConfirmMessage(String confirmMessage) {
        this.confirmMessage = confirmMessage;
    }

    // Same field as getPreReactivateMessage; both accessor pairs read and write
    // preReactivateMessage.
    public String getReactivateMessage() {
        return preReactivateMessage;
    }

    public void setReactivateMessage(String reactivateMessage) {
        this.preReactivateMessage = reactivateMessage;
    }

    public String getTerminateMessage() {
        return terminateMessage;
    }

    public void setTerminateMessage(String terminateMessage) {
        this.terminateMessage = terminateMessage;
    }

    // Underscore-named alias for getTerminateMessage, reading the same terminateMessage field.
    public String getTerminate_message() {
        return terminateMessage;
    }

    public void setTerminate_message(String terminate_message) {
        this.terminateMessage = terminate_message;
    }

    public String getPreReactivateMessage() {
        return preReactivateMessage;
    }

    public void setPreReactivateMessage(String preReactivateMessage) {
        this.preReactivateMessage = preReactivateMessage;
    }

    public Integer getPreSendTimeoutSec() {
        return preSendTimeoutSec;
    }

    public void setPreSendTimeoutSec(Integer preSendTimeoutSec) {
        this.preSendTimeoutSec = preSendTimeoutSec;
    }

    public ShortcodeEntity getPaymentLevel() {
        return paymentLevel;
    }

    public void setPaymentLevel(ShortcodeEntity paymentLevel) {
        this.paymentLevel = paymentLevel;
    }

    public RuleEntity getTransientRuleEntity() {
        return transientRuleEntity;
    }

    public void setTransientRuleEntity(RuleEntity transientRuleEntity) {
        this.transientRuleEntity = transientRuleEntity;
    }

    public Integer getRuleEntityId() {
        return ruleEntityId;
    }

    public void setRuleEntityId(Integer ruleEntityId) {
        this.ruleEntityId = ruleEntityId;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }
}
