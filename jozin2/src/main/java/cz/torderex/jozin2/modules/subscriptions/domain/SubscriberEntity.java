/*
 * Maps one row of subscription.subscriber: a phone number tied to a subscription detail, an
 * operator and an incoming SMS, with its activation, stop, send schedule and claim state. Batch
 * work runs in a fixed order: a native mark update claims due rows by writing a lock value,
 * findByLock or findByLockAndBatch reads those rows back, and the native unlock releases them by
 * clearing lock and batch_id. Rows with a null activated are pending orders; the activation
 * lookups find them by phone number, and findOrderButNotConfirm collects those left unconfirmed
 * past the subscription's notify timeout. The scheduling columns next_send and next_pre_send are
 * changed both through the setters here and directly by the native SQL.
 */
package cz.torderex.jozin2.modules.subscriptions.domain;

import cz.torderex.jozin2.modules.core.entities.SmsOperatorEntity;
import cz.torderex.jozin2.modules.incoming_sms_processor.entities.IncomingSmsEntity;
import cz.torderex.jozin2.modules.request_processor.entity.HttpRequestEntity;
import cz.torderex.jozin2.modules.subscriptions.enums.SubscriberInitType;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

import javax.persistence.Cacheable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedNativeQueries;
import javax.persistence.NamedNativeQuery;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToOne;
import javax.persistence.PrePersist;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Kept out of the second-level cache because the native updates below change lock, batch_id,
 * next_send and next_pre_send directly in the table. Instances already loaded in a persistence
 * context still hold the old values until refreshed.
 */
@Entity
@Table(name = "subscriber", schema = "subscription")
@NamedQueries({
        // The JPQL lookups order by activated or by newest lastOrderTimestamp, so callers taking
        // the first result depend on that order. findByLock and findByLockAndBatch read back rows
        // claimed by a native mark update. markWithLock covers activated rows whose detail has no
        // pre-reactivate message. The other two mark updates cover details that have one.
        @NamedQuery(name = "SubscriberEntity.findByPhoneNumberAndInitText",
                query = "SELECT s FROM SubscriberEntity s WHERE  s.phoneNumber = :phoneNumber AND s.initSms = :initSms ORDER BY s.activated"),
        @NamedQuery(name = "SubscriberEntity.findFirstToActivateByPhoneNumber",
                query = "SELECT s FROM SubscriberEntity s  WHERE s.phoneNumber = :phoneNumber AND s.activated IS NULL  ORDER BY s.lastOrderTimestamp DESC"),
        @NamedQuery(name = "SubscriberEntity.findAllByPhoneNumber",
                query = "SELECT s FROM SubscriberEntity s WHERE  s.phoneNumber = :phoneNumber ORDER BY s.activated"),
        @NamedQuery(name = "SubscriberEntity.findByLock",
                query = "SELECT s FROM SubscriberEntity s WHERE  s.lock = :lock"),
        @NamedQuery(name = "SubscriberEntity.findByLockAndBatch",
                query = "SELECT s FROM SubscriberEntity s WHERE  s.lock = :lock AND s.batchId=:batchId")
})
@NamedNativeQueries({
        // Claims rows for a run by writing :lock. It covers rows of a subscription that has a
        // pre-reactivate message and that is not stopped, whose next_pre_send is still ahead and
        // whose next_send is due or unset. "lock is null" keeps two runs with different lock
        // values from claiming the same row.
        @NamedNativeQuery(name = "SubscriberEntity.native.markWithLockReactivateStretchOut", query = ""
                + "update subscription.subscriber\n"+
                "set lock = :lock\n" +
                "from subscription.subscription_detail d, subscription.subscription s\n" +
                "where d.id = subscription_detail_id and d.subscription_id = s.id\n" +
                "and d.pre_reactivate_message is not null\n" +
                "and stoped is null\n" +
                "and next_pre_send >= now()\n" +
                "and (next_send <= now() or next_send is null)\n" +
                "and lock is null"),
        @NamedNativeQuery(name = "SubscriberEntity.native.unlock", query = "update subscription.subscriber set lock = null, batch_id = null where lock = :lock"),
        @NamedNativeQuery(name = "SubscriberEntity.native.markWithLockPreReactivateMessage", query = ""
                + "update subscription.subscriber\n"
                + "set lock = :lock, next_send = (CASE WHEN sent_count = 0 THEN now() + cast(d.pre_send_timeout_sec || ' sec' as interval) ELSE next_send END), next_pre_send = now() + cast(s.repeat_period_in_mins || ' min' as interval) - cast((CASE WHEN sent_count = 0 THEN '24 hours' ELSE '0 hours' END) as interval) \n" +
                "from subscription.subscription_detail d, subscription.subscription s \n" +
                "where d.id = subscription_detail_id and d.subscription_id = s.id\n" +
                "and d.pre_reactivate_message is not null\n" +
                "and stoped is null\n" +
                "and next_pre_send <= now()\n" +
                "and (next_send <= (now() + cast('25 hours' as interval)) or next_send is null)\n" +
                "and lock is null"),
        @NamedNativeQuery(name = "SubscriberEntity.native.markWithLock", query = ""
                + "update subscription.subscriber\n"
                + "set lock = :lock\n"
                + "from subscription.subscription_detail det \n"
                + "where \n"
                + "det.id = subscription_detail_id\n"
                + "and det.pre_reactivate_message is null\n"
                + "and activated is not null and stoped is null\n"
                + "and lock is null\n"
                + "and (next_send <= now() or next_send is NULL)"),
        @NamedNativeQuery(name = "SubscriberEntity.native.findFirstToActivate",
                query = ""
                        + "select su.* from subscription.subscriber su\n"
                        + "join subscription.subscription_detail d on su.subscription_detail_id = d.id\n"
                        + "join system.shortcode sc on sc.id = d.payment_level_id\n"
                        + "join system.prefix pr on pr.id = sc.prefix_id\n"
                        + "where su.phone_number = :phoneNumber\n"
                        + "and pr.prefix = :shortcodePrefix\n"
                        + "and su.activated is null\n"
                        + "and now() - su.last_order_timestamp <= '30 min'\n"
                        + "order by su.date_created" ,
                resultClass = SubscriberEntity.class
        ) ,
        @NamedNativeQuery(name = "SubscriberEntity.native.findOrderButNotConfirm",
                query = ""
                        + "SELECT  sub.* FROM subscription.subscriber sub "
                        + "JOIN subscription.subscription_detail d ON sub.subscription_detail_id = d.id "
                        + "JOIN subscription.subscription s ON s.id = d.subscription_id "
                        + "WHERE sub.activated IS null AND sub.stoped IS null AND sub.notify IS null "
                        + "AND (now() - sub.date_created) > cast(s.notify_timeout||' min' as INTERVAL)"
                ,
                resultClass = SubscriberEntity.class
        )
})
@XmlRootElement
@Cacheable(false)
public class SubscriberEntity implements Serializable {

  // Sequence subscriber_id_seq with allocationSize 1, so each insert takes one value from the
  // database sequence. The SERIAL columnDefinition matters only for generated DDL.
  @Id
  @Column(name = "id", columnDefinition = "SERIAL")
  @GeneratedValue(generator = "subscriber_id_seq", strategy = GenerationType.SEQUENCE)
  @SequenceGenerator(name = "subscriber_id_seq", schema = "subscription", sequenceName = "subscriber_id_seq", allocationSize = 1)
  private Integer id;

  // Required. findFirstToActivate returns the oldest pending order first by this column, and
  // findOrderButNotConfirm measures an order's age from it.
  @Temporal(TemporalType.TIMESTAMP)
  @Column(name = "date_created", nullable = false)
  private Date dateCreated;

  // findFirstToActivate keeps a pending row only while now() - last_order_timestamp <= 30 min. An
  // order at 10:00 matches until 10:30 and is ignored after that.
  @Column(name = "last_order_timestamp", nullable = false)
  @Temporal(TemporalType.TIMESTAMP)
  private Date lastOrderTimestamp;

  // Lookup key for every phone-number query, so its stored format must match what callers pass in.
  @Column(name = "phone_number", nullable = false, length = 24)
  private String phoneNumber;

  // findByPhoneNumberAndInitText compares this text by exact equality.
  @Column(name = "init_sms", nullable = false, length = 180)
  private String initSms;

  // Null marks an order not yet activated, which is what the activation queries search for.
  // markWithLock only claims rows where it is set.
  @Temporal(TemporalType.TIMESTAMP)
  @Column(name = "activated")
  private Date activated;

  // A non-null value excludes the row from findOrderButNotConfirm, which filters on sub.stoped IS
  // null.
  @Temporal(TemporalType.TIMESTAMP)
  @Column(name = "stoped")
  private Date stoped;

  @Temporal(TemporalType.TIMESTAMP)
  @Column(name = "last_sent")
  private Date lastSent;

  // Starts at 0. The pre-reactivate query treats sent_count = 0 as the first round.
  @Column(name = "sent_count", nullable = false)
  private Integer sentCount = 0;

  // Starts at 0 like sentCount, but the column has no not-null constraint, so a loaded row may
  // carry null.
  @Column(name = "total_sent_count")
  private Integer totalSentCount = 0;

  // Stored by name, so reordering SubscriberInitType constants does not alter stored rows. New
  // subscribers default to SMS.
  @Enumerated(EnumType.STRING)
  @Column(name = "init_type", nullable = false)
  private SubscriberInitType subscriberInitType = SubscriberInitType.SMS;

  // Null or past means due for markWithLock. In markWithLockPreReactivateMessage, a row with
  // sent_count 0 gets now() plus the detail's pre_send_timeout_sec. With a timeout of 3600,
  // next_send becomes one hour ahead. Rows with a higher sent_count keep their value.
  @Temporal(TemporalType.TIMESTAMP)
  @Column(name = "next_send", nullable = true)
  private Date nextSend;

  // markWithLockPreReactivateMessage only claims a row once this is due, and then moves it forward
  // by the subscription's repeat_period_in_mins. On the first round (sent_count 0) it subtracts 24
  // hours. With a 2880-minute period, the first round sets now()+24h and later rounds set
  // now()+48h.
  @Temporal(TemporalType.TIMESTAMP)
  @Column(name = "next_pre_send", nullable = true)
  private Date nextPreSend;

  // Null means unclaimed. Only rows with a null lock are claimed by the native updates, and unlock
  // resets it.
  @Column(name = "lock", nullable = true)
  private Long lock;

  // Eager relations: loading a subscriber also loads its detail, operator and incoming SMS.
  @ManyToOne(fetch = FetchType.EAGER)
  @JoinColumn(name = "subscription_detail_id", nullable = false)
  private SubscriptionDetailEntity subscriptionDetailEntity;

  // Required join column. toString concatenates this object, so its own toString appears in the
  // output.
  @ManyToOne(fetch = FetchType.EAGER)
  @JoinColumn(name = "operator_id", nullable = false)
  private SmsOperatorEntity operator;

  // Each subscriber is tied to exactly one incoming SMS, and the column is required.
  @OneToOne(fetch = FetchType.EAGER)
  @JoinColumn(name = "incoming_id", nullable = false)
  private IncomingSmsEntity incomingQueue;

  // findOrderButNotConfirm returns only rows with a null notify. Setting this keeps an unconfirmed
  // order from being picked again. With notify_timeout 15, an order created 20 minutes ago
  // qualifies until this is set.
  @Column(name = "notify")
  @Temporal(TemporalType.TIMESTAMP)
  private Date notifyTimestamp;

  // Plain id column, not a relation, so loading a subscriber does not load the referenced request.
  @Column(name = "last_delivery_report_forward_id")
  private Integer lastDeliveryReportForwardId;

  @Column(name = "node_name", length = 128)
  private String nodeName;

  // findByLockAndBatch filters on this together with lock. None of the native mark updates write
  // it, but the native unlock clears it along with the lock.
  @Column(name = "batch_id", length = 128)
  private String batchId;


  // Not persisted. Only lastDeliveryReportForwardId is stored, and this field is empty on every
  // freshly loaded entity.
  @Transient
  private HttpRequestEntity transientLastDeliveryReportForward;

  // Fills dateCreated with the current time on first save unless already set.
  @PrePersist
  public void prePersist() {
    if (dateCreated == null) {
      dateCreated = Calendar.getInstance().getTime();
    }
  }


  // Equality by id only. Unsaved instances with null ids compare equal, and the hash changes once
  // the id is assigned.
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Compares exact classes, so an instance of a subclass never equals a plain SubscriberEntity
    // with the same id.
    if (o == null || getClass() != o.getClass()) return false;

    SubscriberEntity that = (SubscriberEntity) o;

    // Null-safe comparison: two null ids count as equal, while a null and a non-null id do not.
    if (id != null ? !id.equals(that.id) : that.id != null) return false;

    return true;
  }

  @Override
  public String toString() {
    // Prints only id, phone number, init text and operator. The eager subscription detail and
    // incoming SMS are left out of the output.
    return "SubscriberEntity{" +
            "id=" + id +
            ", phoneNumber='" + phoneNumber + '\'' +
            ", initSms='" + initSms + '\'' +
            ", operator='" + operator + '\'' +
            '}';
  }

  @Override
  public int hashCode() {
    // Returns 0 for an unsaved entity, matching equals, which treats null ids as equal.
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

  public String getPhoneNumber() {
    return phoneNumber;
  }

  public void setPhoneNumber(String phoneNumber) {
    this.phoneNumber = phoneNumber;
  }

  public String getInitSms() {
    return initSms;
  }

  public void setInitSms(String initSms) {
    this.initSms = initSms;
  }

  public Date getActivated() {
    return activated;
  }

  public void setActivated(Date activated) {
    this.activated = activated;
  }

  public Date getStoped() {
    return stoped;
  }

  public void setStoped(Date stoped) {
    this.stoped = stoped;
  }

  public Date getLastSent() {
    return lastSent;
  }

  public void setLastSent(Date lastSent) {
    this.lastSent = lastSent;
  }

  public Integer getSentCount() {
    return sentCount;
  }

  // Setting this back to 0 makes markWithLockPreReactivateMessage treat the row's next round as
  // the first again. That round gets a fresh next_send and a next_pre_send 24 hours earlier than
  // usual.
  public void setSentCount(Integer sentCount) {
    this.sentCount = sentCount;
  }

  public Integer getTotalSentCount() {
    return totalSentCount;
  }

  public void setTotalSentCount(Integer totalSentCount) {
    this.totalSentCount = totalSentCount;
  }

  public SubscriberInitType getSubscriberInitType() {
    return subscriberInitType;
  }

  public void setSubscriberInitType(SubscriberInitType subscriberInitType) {
    this.subscriberInitType = subscriberInitType;
  }

  public Date getNextSend() {
    return nextSend;
  }

  public void setNextSend(Date nextSend) {
    this.nextSend = nextSend;
  }

  public Date getNextPreSend() {
    return nextPreSend;
  }

  public void setNextPreSend(Date nextPreSend) {
    this.nextPreSend = nextPreSend;
  }

  public SubscriptionDetailEntity getSubscriptionDetailEntity() {
    return subscriptionDetailEntity;
  }

  public void setSubscriptionDetailEntity(SubscriptionDetailEntity subscriptionDetailEntity) {
    this.subscriptionDetailEntity = subscriptionDetailEntity;
  }

  public SmsOperatorEntity getOperator() {
    return operator;
  }

  public void setOperator(SmsOperatorEntity operator) {
    this.operator = operator;
  }

  public Date getLastOrderTimestamp() {
    return lastOrderTimestamp;
  }

  public void setLastOrderTimestamp(Date lastOrderTimestamp) {
    this.lastOrderTimestamp = lastOrderTimestamp;
  }

  public Long getLock() {
    return lock;
  }

  // Setting a lock here and saving claims the row without the lock-is-null check that the native
  // mark updates apply. A row already claimed by another lock value can be overwritten.
  public void setLock(Long lock) {
    this.lock = lock;
  }

  public IncomingSmsEntity getIncomingQueue() {
    return incomingQueue;
  }

  public void setIncomingQueue(IncomingSmsEntity incomingQueue) {
    this.incomingQueue = incomingQueue;
  }

  public Date getNotifyTimestamp() {
    return notifyTimestamp;
  }

  public void setNotifyTimestamp(Date notifyTimestamp) {
    this.notifyTimestamp = notifyTimestamp;
  }

  // Held in memory only. Setting it does not change lastDeliveryReportForwardId, so callers must
  // keep the two consistent themselves.
  public void setTransientLastDeliveryReportForward(HttpRequestEntity lastDeliveryReportFoward) {
    this.transientLastDeliveryReportForward = lastDeliveryReportFoward;
  }

  public HttpRequestEntity getTransientLastDeliveryReportForward() {
    return transientLastDeliveryReportForward;
  }

  public Integer getLastDeliveryReportForwardId() {
    return lastDeliveryReportForwardId;
  }

  // Only this id is saved. The transient request object is not updated to match.
  public void setLastDeliveryReportForwardId(Integer lastDeliveryReportForwardId) {
    this.lastDeliveryReportForwardId = lastDeliveryReportForwardId;
  }

  public String getNodeName() {
    return nodeName;
  }

  public void setNodeName(String nodeName) {
    this.nodeName = nodeName;
  }

  public String getBatchId() {
    return batchId;
  }

  // Read by findByLockAndBatch alongside lock. A batch id set here stays until the native unlock
  // for the row's lock value clears it.
  public void setBatchId(String batchId) {
    this.batchId = batchId;
  }
}
