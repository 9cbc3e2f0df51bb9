/*
 * JPA entity for an SMS operator row, with its persistent state read and written through the
 * getters and setters because the mapping annotations sit on the getters. Named JPQL queries list
 * operators or look them up by legacy name, and a native query selects them by country code. On
 * insert, prePersist fills the creation time before the row is written, and the database sequence
 * assigns the id. Identity in equals and hashCode rests only on that id. The country entity and
 * shortcode set live only in memory.
 */
package cz.torderex.jozin2.modules.core.entities;

import cz.torderex.jozin2.enums.CountryEnum;
import cz.torderex.jozin2.enums.OperatorEnum;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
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

/**
 * JPA entity for system.sms_operator, mapped through its getters.
 */
@Entity
@Table(name = "sms_operator", schema = "system")

@NamedQueries({
        // Both queries return lists. findAll is sorted by ascending id, and findByLegacyName needs
        // the legacyName parameter bound before it runs.
        @NamedQuery(
                name = "SmsOperatorEntity.findAll",
                query = "SELECT s FROM SmsOperatorEntity s ORDER BY s.id"
        ),
        @NamedQuery(
                name = "SmsOperatorEntity.findByLegacyName",
                query = "SELECT s FROM SmsOperatorEntity s WHERE s.legacyName = :legacyName"),
})

@NamedNativeQueries({
        // Joins on country.country_code = sms_operator.country_id. This works because country_id
        // stores the country code as text (see getCountryEntityId).
        @NamedNativeQuery(
                name = "SmsOperatorEntity.findAllByCountry",
                query = "select so.* from system.sms_operator so " +
                        "JOIN system.country c on c.country_code = so.country_id where c.country_code = :countryCode",
                resultClass = SmsOperatorEntity.class
        )
})
@XmlRootElement

public class SmsOperatorEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    // Stays null until the entity is persisted, when the sequence value is written into it.
    private Integer id;
    private Date dateCreated;
    private String name;
    private String shortName;
    private String legacyName;
    // The two transient fields are never persisted or loaded by JPA, only set by callers.
    private CountryEntity transientCountryEntity;
    // With EnumType.STRING the enum constant's name is stored in country_id, so the native join
    // only matches countries whose country_code equals that name.
    private CountryEnum countryEntityId;

    private Set<ShortcodeEntity> transientShortcodeEntities;

    // Nullable and starts out null. It is mapped without @NotNull, so a null here is saved as a
    // null timestamp.
    private Date hidden = null;
    // Nullable, because the getter has no @NotNull, unlike countryEntityId.
    private OperatorEnum operatorEnum;
    private Integer ordinal;

    // Fills dateCreated only when it is unset, so the @NotNull column gets a value on insert.
    @PrePersist
    public void prePersist() {
        // A dateCreated set before persist is kept and is not overwritten.
        if (dateCreated == null) {
            dateCreated = Calendar.getInstance().getTime();
        }
    }

    // An operator with no id yet equals only itself.
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means only objects of exactly this class
        // can be equal.
        if (o == null || getClass() != o.getClass()) return false;

        SmsOperatorEntity that = (SmsOperatorEntity) o;

        // Two new operators with identical fields but null ids are unequal, while two loaded
        // copies with id 5 are equal even if their names differ.
        return id != null && id.equals(that.id);

    }

    // Unsaved operators hash to 0. The hash changes once id is assigned.
    @Override
    public int hashCode() {
        // Integer.hashCode returns the value itself, so an operator with id 7 hashes to 7.
        return id != null ? id.hashCode() : 0;
    }

    // allocationSize 1 makes each insert draw exactly one value from system.sms_operator_id_seq,
    // so ids follow the sequence with no block reserved in memory. SERIAL applies only when the
    // schema is generated from this mapping.
    @Id
    @GeneratedValue(generator = "sms_operator_id_seq")
    @SequenceGenerator(name = "sms_operator_id_seq", sequenceName = "sms_operator_id_seq", schema = "system", allocationSize = 1)
    @Column(name = "id", columnDefinition = "SERIAL")
    public Integer getId() {
        return this.id;
    }

    @NotNull
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "date_created")
    public Date getDateCreated() {
        return dateCreated;
    }

    @Column(name = "name")
    @NotNull
    public String getName() {
        return name;
    }

    @Column(name = "short_name")
    @NotNull
    public String getShortName() {
        return shortName;
    }

    // Not declared unique, so findByLegacyName can return more than one row.
    @Column(name = "legacy_name")
    @NotNull
    public String getLegacyName() {
        return legacyName;
    }

    @Transient
    public CountryEntity getTransientCountryEntity() {
        return transientCountryEntity;
    }

    // The database value must match a CountryEnum constant name exactly, or loading the row fails
    // to convert it.
    @Column(name = "country_id")
    @Enumerated(EnumType.STRING)
    @NotNull
    public CountryEnum getCountryEntityId() {
        return countryEntityId;
    }

    // Column name must match the database column as spelled. Enum names longer than 32 characters
    // do not fit.
    @Column(name = "opearator_enum", length = 32)
    @Enumerated(EnumType.STRING)
    public OperatorEnum getOperatorEnum() {
        return operatorEnum;
    }

    @Transient
    public Set<ShortcodeEntity> getTransientShortcodeEntities() {
        return transientShortcodeEntities;
    }

    // Mapped as a full timestamp and allowed to be null.
    @Column(name = "hidden")
    @Temporal(TemporalType.TIMESTAMP)
    public Date getHidden() {
        return hidden;
    }

    // Must be present and at least 0.
    @Column(name = "ordinal")
    @NotNull
    @Min(value = 0)
    public Integer getOrdinal() {
        return ordinal;
    }

    // Normally left to the persistence provider. Changing the id of a managed or hashed instance
    // changes its equality and hash.
    public void setId(Integer id) {
        this.id = id;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setLegacyName(String legacyName) {
        this.legacyName = legacyName;
    }

    public void setTransientCountryEntity(CountryEntity transientCountryEntity) {
        this.transientCountryEntity = transientCountryEntity;
    }

    public void setTransientShortcodeEntities(Set<ShortcodeEntity> transientShortcodeEntities) {
        this.transientShortcodeEntities = transientShortcodeEntities;
    }

    public void setOrdinal(Integer ordinal) {
        this.ordinal = ordinal;
    }

    public void setHidden(Date hidden) {
        this.hidden = hidden;
    }

    public void setOperatorEnum(OperatorEnum operatorEnum) {
        this.operatorEnum = operatorEnum;
    }

    public void setCountryEntityId(CountryEnum countryEntityId) {
        this.countryEntityId = countryEntityId;
    }

    // Calls toString on the transient country entity but leaves out the shortcode set.
    @Override
    public String toString() {
        // A null transient country prints as "null", and the date fields, hidden, ordinal and the
        // enums are also left out.
        return "SmsOperatorEntity{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", shortName='" + shortName + '\'' +
                ", legacyName='" + legacyName + '\'' +
                ", transientCountryEntity=" + transientCountryEntity +
                '}';
    }
}
