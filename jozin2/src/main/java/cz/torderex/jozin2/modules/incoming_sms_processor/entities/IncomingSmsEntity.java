/*
 * Persists one received SMS in system.incoming_sms. build copies the raw fields of an IncomingSms
 * domain object, namely phone number, text, operator as a string, shortcode as a string, origin id
 * and parent id. The resolved shortcode, operator and rule relations and the module type are
 * nullable and are left for callers to set through the setters. prePersist stamps the creation
 * time and stores a normalized copy of the text, and getNormalizedMessage computes that copy on
 * demand if it is still missing. Equality and hashing rest on the generated id alone.
 */
package cz.torderex.jozin2.modules.incoming_sms_processor.entities;

import cz.torderex.jozin2.sms.domain.IncomingSms;
import cz.torderex.jozin2.modules.Module;
import cz.torderex.jozin2.modules.core.entities.RuleEntity;
import cz.torderex.jozin2.modules.core.entities.ShortcodeEntity;
import cz.torderex.jozin2.modules.core.entities.SmsOperatorEntity;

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
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.PrePersist;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlRootElement;

import net.torderex.string.StringUtils;

/**
 *
 * IncomingSms JPA entity
 *
 */
@Table(name = "incoming_sms", schema = "system")
@Entity
@NamedQueries({
        // Looks rows up by the origin id that build copies from IncomingSms.getOrginID; the
        // parameter is an Integer.
        @NamedQuery( name = "IncomingSmsEntity.findByOriginId", query ="SELECT i FROM IncomingSmsEntity i WHERE i.originId = :originId"),
})
@XmlRootElement
public class IncomingSmsEntity implements Serializable {

    // Required by validation, but prePersist fills it with the current time when it is still null.
    @Column(name = "date_created")
    @Temporal(TemporalType.TIMESTAMP)
    @NotNull
    private Date dateCreated;

    // No strategy is named, so the default AUTO strategy applies with this generator; the sequence
    // name is the same one MultipartSmsCacheEntity uses, so both tables draw ids from one counter.
    @Id
    @GeneratedValue( generator = "incoming_sms_id_seq")
    @SequenceGenerator(
            name = "incoming_sms_id_seq",
            sequenceName = "incoming_sms_id_seq",
            schema = "system",
            allocationSize = 1)
    @Column(name = "id", columnDefinition = "SERIAL")
    private Integer id;

    // Stored as TEXT, so the full merged text of a long message fits without a length cap.
    @Column( name= "message", columnDefinition = "TEXT")
    private String message;

    // Derived from message by StringUtils.normalize with true as the second argument, either in
    // prePersist or lazily in its getter.
    @Column( name= "normalized_message", columnDefinition = "TEXT")
    private String normalizedMessage;

    @Column( name= "phone_number", length = 24)
    @NotNull
    private String phoneNumber;

    // The shortcode exactly as received, kept even when the shortcode relation below stays null.
    @Column( name = "str_shortcode", length = 24)
    @NotNull
    private String strShortcode;

    // Nullable, so a message can be stored before or without a matching ShortcodeEntity.
    @JoinColumn(name = "shortcode_id", nullable = true)
    @ManyToOne(fetch = FetchType.EAGER)
    private ShortcodeEntity shortcode;

    // Nullable like shortcode; strOperator keeps the raw operator text whether or not this is
    // resolved.
    @JoinColumn(name = "operator_id", nullable = true)
    @ManyToOne(fetch = FetchType.EAGER)
    private SmsOperatorEntity operator;

    // Nullable and eagerly loaded, so reading a message also loads its rule whenever one is
    // linked.
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "rule_id", nullable = true)
    private RuleEntity rule;

    @Column(name = "origin_id")
    @NotNull
    private Integer originId;

    // Holds the toString of the IncomingSms operator, as written by build.
    @Column(name = "str_operator")
    @NotNull
    private String strOperator;

    // Stored by constant name, so reordering Module does not change stored values.
    @Column(name = "module_type")
    @Enumerated(EnumType.STRING)
    private Module moduleType;

    // A plain integer copied from IncomingSms.getParentId, not a JPA relation to another row.
    @Column(name= "parent_sms_id")
    private Integer parentId;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        IncomingSmsEntity that = (IncomingSmsEntity) o;

        // Only the ids are compared, so two unsaved messages, both with a null id, count as equal.
        if (id != null ? !id.equals(that.id) : that.id != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the id alone, giving 0 until an id is assigned, so the hash changes when the
        // entity is first persisted.
        return id != null ? id.hashCode() : 0;
    }

    // Runs before the first insert, filling the creation date only when unset and recomputing
    // normalizedMessage whenever message is present.
    @PrePersist
    public void prePersist()
    {
        if( dateCreated == null ) dateCreated = Calendar.getInstance().getTime();
        // With a null message the normalized text is left as it is, so any value set earlier
        // through setNormalizedMessage survives.
        if( message != null )
        {
            normalizedMessage = StringUtils.normalize( message, true );
        }
    }

    @Override
    public String toString() {
        // Appends the related shortcode, operator and rule through their own toString, which are
        // loaded eagerly along with this entity.
        final StringBuilder sb = new StringBuilder("IncomingSmsEntity{");
        sb.append("dateCreated=").append(dateCreated);
        sb.append(", id=").append(id);
        sb.append(", message='").append(message).append('\'');
        sb.append(", normalizedMessage='").append(normalizedMessage).append('\'');
        sb.append(", phoneNumber='").append(phoneNumber).append('\'');
        sb.append(", strShortcode='").append(strShortcode).append('\'');
        sb.append(", shortcode=").append(shortcode);
        sb.append(", operator=").append(operator);
        sb.append(", rule=").append(rule);
        sb.append(", originId=").append(originId);
        sb.append(", strOperator='").append(strOperator).append('\'');
        sb.append(", moduleType=").append(moduleType);
        sb.append('}');
        return sb.toString();
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getNormalizedMessage() {
        // Computes and caches the normalized text on first call when it was never set, so a
        // message read before it is persisted still gets a value.
        if( normalizedMessage == null )
            normalizedMessage = StringUtils.normalize( message, true );
        return normalizedMessage;
    }

    public void setNormalizedMessage(String normalizedMessage) {
        this.normalizedMessage = normalizedMessage;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getStrShortcode() {
        return strShortcode;
    }

    public void setStrShortcode(String strShortcode) {
        this.strShortcode = strShortcode;
    }

    public ShortcodeEntity getShortcode() {
        return shortcode;
    }

    public void setShortcode(ShortcodeEntity shortcode) {
        this.shortcode = shortcode;
    }

    public SmsOperatorEntity getOperator() {
        return operator;
    }

    public void setOperator(SmsOperatorEntity operator) {
        this.operator = operator;
    }

    public RuleEntity getRule() {
        return rule;
    }

    public void setRule(RuleEntity rule) {
        this.rule = rule;
    }

    public Integer getOriginId() {
        return originId;
    }

    public void setOriginId(Integer originId) {
        this.originId = originId;
    }

    public String getStrOperator() {
        return strOperator;
    }

    public void setStrOperator(String strOperator) {
        this.strOperator = strOperator;
    }

    public Module getModuleType() {
        return moduleType;
    }

    public void setModuleType(Module moduleType) {
        this.moduleType = moduleType;
    }

    public Integer getParentId() {
        return parentId;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    public static IncomingSmsEntity build(IncomingSms sms) {

        // Leaves id, date, normalized text, the three relations and the module type unset; the
        // sequence and prePersist supply the id, date and normalized text on save.
        final IncomingSmsEntity x = new IncomingSmsEntity();
        x.setPhoneNumber( sms.getPhoneNumber());
        x.setMessage( sms.getMessage() );
        // toString is called on the operator, so the IncomingSms must carry a non-null operator or
        // this throws a NullPointerException.
        x.setStrOperator( sms.getOperator().toString() );
        x.setStrShortcode( sms.getShortcode() );
        x.setOriginId( sms.getOrginID() );
        x.setParentId( sms.getParentId());
        return x;
    }
}
