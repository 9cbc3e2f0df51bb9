/*
 * Stores one part of a multipart SMS in system.multipart_sms_chace so that parts can later be
 * joined into one message. create copies the part number, parts count, text and sender details
 * from an IncomingSms and builds a grouping key from phone number, shortcode, operator and
 * reference id. prePersist stamps the creation time when the row is first saved. The two named
 * queries read or delete every row of the table, and equality rests on the generated id alone.
 */
package cz.torderex.jozin2.modules.incoming_sms_processor.entities;

import cz.torderex.jozin2.sms.domain.IncomingSms;

import java.util.Calendar;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.PrePersist;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlRootElement;

/**
 *
 * Multipart SMS messages cache table for merging
 * long multipart sms messages
 *
 */
@Entity
@Table(name = "multipart_sms_chace", schema = "system")
@NamedQueries({
        // deleteAll is a bulk JPQL delete: it runs straight against the table and does not remove
        // instances already managed in the persistence context.
        @NamedQuery(name = "MultipartSmsCacheEntity.findAll", query = "SELECT m FROM MultipartSmsCacheEntity m"),
        @NamedQuery(name = "MultipartSmsCacheEntity.deleteAll", query = "DELETE FROM MultipartSmsCacheEntity m")
})
@XmlRootElement
public class MultipartSmsCacheEntity {

    // Uses the same sequence name as IncomingSmsEntity, so ids for cached parts and for incoming
    // messages come from one counter.
    @Id
    @GeneratedValue( generator = "incoming_sms_id_seq")
    @SequenceGenerator(
            name = "incoming_sms_id_seq",
            sequenceName = "incoming_sms_id_seq",
            schema = "system",
            allocationSize = 1)
    @Column(name = "id", columnDefinition = "SERIAL")
    private Integer id;

    @Column(name = "date_created")
    @Temporal(TemporalType.TIMESTAMP)
    @NotNull
    private Date dateCreated;

    @Column(name = "origin_id")
    @NotNull
    private Integer originId;

    @Column(name = "str_operator")
    @NotNull
    private String strOperator;

    @Column( name = "str_shortcode", length = 24)
    @NotNull
    private String strShortcode;

    @Column( name= "phone_number", length = 24)
    @NotNull
    private String phoneNumber;

    // Capped at 160 characters, while IncomingSmsEntity keeps its message in an uncapped TEXT
    // column.
    @Column( name= "message", length = 160)
    private String message;

    // Copied from IncomingSms.getRefNumber and used as the last segment of key.
    @Column(name = "ref_id")
    @NotNull
    private String refId;

    // Copied from getCurrentPart; maxIndex below holds getPartsCount from the same message.
    @Column(name = "current_index")
    @NotNull
    private Integer currentIndex;

    @Column(name = "max_index")
    @NotNull
    private Integer maxIndex;

    /**
     * Unique key to identify messages
     */
    @Column(name = "rkey")
    @NotNull
    private String key;

    // Runs before the first insert and fills the creation date only when it is still null.
    @PrePersist
    public void prePersist()
    {
        if( dateCreated == null ) dateCreated = Calendar.getInstance().getTime();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MultipartSmsCacheEntity that = (MultipartSmsCacheEntity) o;

        // Only the ids are compared, so two unsaved parts, both with a null id, count as equal.
        if (id != null ? !id.equals(that.id) : that.id != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the id alone, giving 0 until an id is assigned on persist.
        return id != null ? id.hashCode() : 0;
    }

    public static MultipartSmsCacheEntity create(IncomingSms incomingSms) {

        // Does not set id or dateCreated, which the sequence and prePersist supply on save;
        // toString is called on the operator, so the IncomingSms must carry a non-null operator.
        final MultipartSmsCacheEntity x = new MultipartSmsCacheEntity();
        x.maxIndex = incomingSms.getPartsCount();
        x.currentIndex = incomingSms.getCurrentPart();
        x.message = incomingSms.getMessage();
        x.originId = incomingSms.getOrginID();
        x.phoneNumber = incomingSms.getPhoneNumber();
        x.refId = incomingSms.getRefNumber();
        x.strOperator = incomingSms.getOperator().toString();
        x.strShortcode = incomingSms.getShortcode();

        // Example: phone 123, shortcode 9000, operator string OPA and reference 7 give the key
        // 123:9000:OPA:7; a null field becomes the text null in the key, by Java string
        // concatenation.
        x.key = x.phoneNumber + ":" + x.strShortcode + ":" + x.strOperator + ":" + x.refId;

        return x;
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

    public String getStrShortcode() {
        return strShortcode;
    }

    public void setStrShortcode(String strShortcode) {
        this.strShortcode = strShortcode;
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

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public Integer getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(Integer currentIndex) {
        this.currentIndex = currentIndex;
    }

    public Integer getMaxIndex() {
        return maxIndex;
    }

    public void setMaxIndex(Integer maxIndex) {
        this.maxIndex = maxIndex;
    }

    public String getKey() {
        return key;
    }

    // Replaces the key directly; the setters for phone, shortcode, operator and reference do not
    // rebuild it, so it keeps the value built by create until set here.
    public void setKey(String key) {
        this.key = key;
    }

}
