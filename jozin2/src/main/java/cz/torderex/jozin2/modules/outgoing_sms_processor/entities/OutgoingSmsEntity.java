/*
 * JPA entity for one row of system.outgoing_sms: a queued outgoing SMS with its target phone
 * number, text, shortcode, operator and charging flag, plus timestamps that move it through
 * authorization, release and sending. The named queries drive that path. Native lookups find
 * recent rows on a phone number whose ready_to_sent is still null, for authorization. The JPQL
 * query picks released rows whose sent is null. The markSent update stamps a batch of ids as sent.
 * prePersist fills creation time and the ord and cnt defaults before the first insert. Equality
 * and hashing use only the database id.
 */
package cz.torderex.jozin2.modules.outgoing_sms_processor.entities;

import cz.torderex.jozin2.enums.DeliveryStatus;
import cz.torderex.jozin2.modules.Module;
import cz.torderex.jozin2.modules.core.entities.ShortcodeEntity;
import cz.torderex.jozin2.modules.core.entities.SmsOperatorEntity;
import cz.torderex.jozin2.modules.incoming_sms_processor.entities.IncomingSmsEntity;
import cz.torderex.jozin2.modules.outgoing_sms_processor.enums.SmsType;
import cz.torderex.jozin2.modules.request_processor.entity.HttpResponseEntity;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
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
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "outgoing_sms", schema = "system")
@NamedQueries({
	// Selects rows whose readyToSend time has already passed and whose sent is still null, oldest
	// first. A row with a null readyToSend never matches, because comparing null with
	// CURRENT_TIMESTAMP is not true in SQL, so it stays held back until a time is set.
	@NamedQuery(
		name = "OutgoingSmsEntity.findReadyToSend",
		query = "SELECT e FROM OutgoingSmsEntity e WHERE e.readyToSend <= CURRENT_TIMESTAMP AND e.sent IS NULL ORDER BY e.dateCreated ASC"
		),
	@NamedQuery(
		name = "OutgoingSmsEntity.findByHttpResponseEntityId",
		query = "SELECT e FROM OutgoingSmsEntity e WHERE e.httpResponseEntityId = :httpResponseEntityId"
		)
})
@NamedNativeQueries({
	// Native bulk update: every id in :idlist gets sent = now(). This bypasses the persistence
	// context, so OutgoingSmsEntity instances already loaded keep their old sent value until
	// refreshed.
	@NamedNativeQuery(
		name = "OutgoingSmsEntity.markSent",
		query = "update system.outgoing_sms set sent = now() where id in :idlist"
		),
	@NamedNativeQuery(
		name = "OutgoingSmsEntity.findFirstWaitingToConfirm",
		query = "select s.* from system.outgoing_sms s \n" +
	    	            "join system.shortcode sc on sc.id = s.shortcode_id\n" +
	    	            "where sc.auth_required = true \n" +
	    	            "and s.charged = true and s.ready_to_sent is null \n" +
	    	            "and s.authorized is null\n" +
	    	            "and s.phone_number = :phoneNumber\n" +
	    	            "and now() - s.date_created < '30 min'\n" +
	    	            "order by s.date_created"
		),
	@NamedNativeQuery(
		name = "OutgoingSmsEntity.findFirstToAuthorizeByPrefixAndPhoneNumber",
		query=
			  "SELECT o.* \n"
			+ "FROM system.outgoing_sms o\n"
			+ "\tJOIN system.shortcode s ON s.id = o.shortcode_id\n"
			+ "\tJOIN system.prefix p ON p.id = s.prefix_id\n"
			+ "WHERE o.phone_number = :phoneNumber AND p.id = :prefixID\n"
			+ "\tAND o.ready_to_sent IS NULL AND o.date_created > now() - cast('30 min' as interval )\n"
			+ "\tORDER BY o.date_created DESC",
		resultClass = OutgoingSmsEntity.class
	)
})

@XmlRootElement
public class OutgoingSmsEntity implements Serializable {

    // The sequence allocationSize of 1 makes each insert fetch one value from
    // system.outgoing_sms_id_seq, so ids follow the database sequence one by one.
    @Id
    @GeneratedValue(generator = "outgoing_sms_id_seq")
    @SequenceGenerator(name = "outgoing_sms_id_seq", sequenceName = "outgoing_sms_id_seq", schema = "system", allocationSize = 1)
    @Column(name = "id", columnDefinition = "SERIAL")
    private Integer id;
    // Filled by prePersist when null, so callers may leave it unset, yet @NotNull is still met at
    // insert.
    @Column(name = "date_created")
    @Temporal(TemporalType.TIMESTAMP)
    @NotNull
    private Date dateCreated;
    @NotNull
    @Column(name = "phone_number", length = 32)
    private String phoneNumber;
    @NotNull
    @Column(name = "message", length = 1024)
    private String message;
    @NotNull
    @JoinColumn(name = "shortcode_id")
    @ManyToOne(fetch = FetchType.EAGER)
    private ShortcodeEntity shortcode;
    @NotNull
    @JoinColumn(name = "operator_id")
    @ManyToOne(fetch = FetchType.EAGER)
    private SmsOperatorEntity smsOperator;
    // Defaults to false, so a new instance passes the @NotNull check without an explicit
    // setCharged call.
    @NotNull
    @Column(name = "charged")
    private Boolean charged = false;
    @Column(name = "module_type")
    @Enumerated(EnumType.STRING)
    private Module moduleType;
    @Column(name = "delivery_processor")
    private String deliveryProcessorName;
    @Column(name = "last_delivery_status")
    @Enumerated(EnumType.STRING)
    private DeliveryStatus lastDeliveryStatus;
    @Column(name = "last_delivery_timestamp")
    @Temporal(TemporalType.TIMESTAMP)
    private Date lastDeliveryTimestamp;
    // Null until the message is sent; findReadyToSend only returns rows where this is null, and
    // markSent sets it from the database clock.
    @Column(name = "sent")
    @Temporal(TemporalType.TIMESTAMP)
    private Date sent;
    
    @Column(name = "incoming_sms_id")
    private Integer incomingSmsEntityId;
    
    // Mapped to column ready_to_sent. While null the row is not picked by findReadyToSend, and
    // both native authorization queries look only at rows where it is null.
    @Column(name = "ready_to_sent")
    @Temporal(value = TemporalType.TIMESTAMP)
    private Date readyToSend;
    
    // Used as the :httpResponseEntityId parameter of findByHttpResponseEntityId.
    @Column(name = "http_response_id")
	private Integer httpResponseEntityId;

    // The no-argument constructor sets this to GENERAL_MESSAGE, so it is never null unless a
    // caller passes null explicitly.
    @Column(name = "sms_type",length = 64)
    @Enumerated(EnumType.STRING)
    @NotNull
	private SmsType smsType;

    // findFirstWaitingToConfirm only matches rows where this is still null.
    @Column(name = "authorized")
    @Temporal(value = TemporalType.TIMESTAMP)
    private Date authorized;

    @Column(name = "authorize_sms")
    private Integer authorizeSmsId;
  
    @Column(name = "rule_id")
    private Integer ruleID;

    @Column(name = "src_module_id")
    private Integer srcModuleID;

    @Column(name = "src_module_name")
    @Size( max = 128 )
    private String srcModuleName;

    // prePersist sets ord and cnt to 1 when they are null at insert time.
    @Column(name="ord")
    private Integer ord;
    
    @Column(name="cnt")
    private Integer cnt;
    
    // The three @Transient fields are not stored in the table; they are kept only on this instance
    // in memory.
    @Transient
    private IncomingSmsEntity transientIncomingSmsEntity;
    
    @Transient
   	private HttpResponseEntity transientResponseEntity;
    
    @Transient
    private String customAuthMessage;

    // Delegates so that JPA and JAXB, which need a no-argument constructor, still get a non-null
    // smsType.
    public OutgoingSmsEntity() {
    	this(SmsType.GENERAL_MESSAGE);
    }
    
    public OutgoingSmsEntity(SmsType smsType) {
        this.smsType = smsType;
    }

    // Runs before the first insert. Each default applies only to a null field, so values set by
    // the caller are kept. For example, a message with dateCreated unset and ord = 3 is stored
    // with the current time, ord 3 and cnt 1.
    @PrePersist
    public void prePersist() {
        if (this.dateCreated == null) {
            // The time comes from the JVM clock, while markSent and the native queries use the
            // database now(). A skew between the two clocks shifts the 30-minute windows in those
            // queries.
            this.dateCreated = Calendar.getInstance().getTime();
        }

        if(this.ord==null){
        	this.ord = 1;
        }
        
        if(this.cnt==null){
        	this.cnt=1;
        }

    }

    // Equality depends only on id. Two instances not yet persisted, both with null id, compare
    // equal. An unsaved and a saved instance never compare equal.
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // getClass() is compared exactly, so an instance of a subclass never equals a plain
        // OutgoingSmsEntity with the same id.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        OutgoingSmsEntity that = (OutgoingSmsEntity) o;

        if (id != null ? !id.equals(that.id) : that.id != null) {
            return false;
        }

        return true;
    }

    // Matches equals: all null-id instances hash to 0. The hash of an instance changes once the
    // database id is assigned, which matters if it is kept in a hash-based collection across
    // persist.
    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    // Calls toString on the eagerly loaded shortcode and operator and on the transient incoming
    // SMS. It leaves out readyToSend, authorization, smsType, rule, source-module and
    // HTTP-response fields.
    @Override
    public String toString() {
        return "OutgoingSmsEntity{"
            + "id=" + id
            + ", dateCreated=" + dateCreated
            + ", phoneNumber='" + phoneNumber + '\''
            + ", message='" + message + '\''
            + ", shortcode=" + shortcode
            + ", smsOperator=" + smsOperator
            + ", charged=" + charged
            + ", moduleType=" + moduleType
            + ", deliveryProcessorName='" + deliveryProcessorName + '\''
            + ", lastDeliveryStatus=" + lastDeliveryStatus
            + ", lastDeliveryTimestamp=" + lastDeliveryTimestamp
            + ", sent=" + sent
            + ", transientIncomingSmsEntity=" + transientIncomingSmsEntity
            + ", ord=" + ord
            + ", cnt=" + cnt
            + '}';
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

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ShortcodeEntity getShortcode() {
        return shortcode;
    }

    public void setShortcode(ShortcodeEntity shortcode) {
        this.shortcode = shortcode;
    }

    public SmsOperatorEntity getSmsOperator() {
        return smsOperator;
    }

    public void setSmsOperator(SmsOperatorEntity smsOperator) {
        this.smsOperator = smsOperator;
    }

    public Boolean getCharged() {
        return charged;
    }

    public void setCharged(Boolean charged) {
        this.charged = charged;
    }

    public Module getModuleType() {
        return moduleType;
    }

    public void setModuleType(Module moduleType) {
        this.moduleType = moduleType;
    }

    public String getDeliveryProcessorName() {
        return deliveryProcessorName;
    }

    public void setDeliveryProcessorName(String deliveryProcessorName) {
        this.deliveryProcessorName = deliveryProcessorName;
    }

    public DeliveryStatus getLastDeliveryStatus() {
        return lastDeliveryStatus;
    }

    public void setLastDeliveryStatus(DeliveryStatus lastDeliveryStatus) {
        this.lastDeliveryStatus = lastDeliveryStatus;
    }

    public Date getLastDeliveryTimestamp() {
        return lastDeliveryTimestamp;
    }

    public void setLastDeliveryTimestamp(Date lastDeliveryTimestamp) {
        this.lastDeliveryTimestamp = lastDeliveryTimestamp;
    }

	public Date getSent() {
		return sent;
	}

	public void setSent(Date sent) {
		this.sent = sent;
	}

	// Not persisted; after the entity is reloaded from the database this returns null until set
	// again.
	public IncomingSmsEntity getTransientIncomingSmsEntity() {
		return transientIncomingSmsEntity;
	}

	public void setTransientIncomingSmsEntity(IncomingSmsEntity transientIncomingSmsEntity) {
		this.transientIncomingSmsEntity = transientIncomingSmsEntity;
	}

	public Date getReadyToSend() {
		return readyToSend;
	}

	public void setReadyToSend(Date readyToSend) {
		this.readyToSend = readyToSend;
	}

	// Not persisted. The stored link to the response is httpResponseEntityId, not this object.
	public HttpResponseEntity getTransientResponseEntity() {
		return transientResponseEntity;
	}

	public void setTransientResponseEntity(HttpResponseEntity transientResponseEntity) {
		this.transientResponseEntity = transientResponseEntity;
	}

	public SmsType getSmsType() {
		return smsType;
	}

	public void setSmsType(SmsType smsType) {
		this.smsType = smsType;
	}

	public Date getAuthorized() {
		return authorized;
	}

	public void setAuthorized(Date authorized) {
		this.authorized = authorized;
	}

	public Integer getIncomingSmsEntityId() {
		return incomingSmsEntityId;
	}

	public void setIncomingSmsEntityId(Integer incomingSmsEntityId) {
		this.incomingSmsEntityId = incomingSmsEntityId;
	}

	public Integer getHttpResponseEntityId() {
		return httpResponseEntityId;
	}

	public void setHttpResponseEntityId(Integer httpResponseEntityId) {
		this.httpResponseEntityId = httpResponseEntityId;
	}

	public Integer getAuthorizeSmsId() {
		return authorizeSmsId;
	}

	public void setAuthorizeSmsId(Integer authorizeSmsId) {
		this.authorizeSmsId = authorizeSmsId;
	}

	public Integer getRuleID() {
		return ruleID;
	}

	public void setRuleID(Integer ruleID) {
		this.ruleID = ruleID;
	}

	public Integer getSrcModuleID() {
		return srcModuleID;
	}

	public void setSrcModuleID(Integer srcModuleID) {
		this.srcModuleID = srcModuleID;
	}

	public String getSrcModuleName() {
		return srcModuleName;
	}

	public void setSrcModuleName(String srcModuleName) {
		this.srcModuleName = srcModuleName;
	}
	
	// Transient, so a value set here is lost when the entity is loaded again in a new persistence
	// context.
	public String getCustomAuthMessage() {
		return customAuthMessage;
	}

	public void setCustomAuthMessage(String customAuthMessage) {
		this.customAuthMessage = customAuthMessage;
	}

	// Returns the same Boolean as getCharged.
	public Boolean isCharged() {
		return this.charged;
	}

	public Integer getOrd() {
		return ord;
	}

	public void setOrd(Integer ord) {
		this.ord = ord;
	}

	// After the first persist this is never null unless a caller later sets null.
	public Integer getCnt() {
		return cnt;
	}

	public void setCnt(Integer cnt) {
		this.cnt = cnt;
	}
	
}
