/*
 * Maps one row of system.shortcode to a JPA entity, with its tag strings kept in the
 * system.shortcode_tags collection table, and declares the JPQL and native SQL queries that select
 * shortcodes by pattern, UUID, tag set, rule link or gateway availability. Mapping annotations sit
 * on the getters, so the provider reads and writes state through the getter/setter pairs rather
 * than the fields. The prefix and operator entity holders are transient and never stored. A
 * pre-persist callback fills in the creation time, and equality and hashing depend on the id
 * alone.
 */
package cz.torderex.jozin2.modules.core.entities;

import cz.torderex.jozin2.enums.CountryEnum;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;

import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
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

/**
 * The rule-link native queries return shortcodes joined through system.shortcode_rule_cross. The
 * incoming-SMS one follows incoming_sms to its rule and keeps links whose enabled is set and
 * rejected is null. The two gateway queries pick shortcodes of the given country that carry the
 * required tags, remove with EXCEPT any shortcode already linked by a rule to that gateway in the
 * same country, and order the result by display_order. EXCEPT compares the whole s.* and sc.*
 * rows, which have the same column list.
 */
@Entity
@Table(name = "shortcode", schema = "system")

@NamedQueries({
        // findByShortcode uses LIKE, so callers pass a pattern that may contain SQL wildcards. The
        // "-enabled" variant keeps only rows whose enabled timestamp is non-null. findByJozinUUID
        // and findBymtPaymentUUID match the given UUID against both the paid and the free column.
        @NamedQuery(name = "ShortcodeEntity.findByShortcode",
                query = "SELECT s FROM ShortcodeEntity s WHERE s.shortcode like :shortcode ORDER BY s.shortcode"),
        @NamedQuery(name = "ShortcodeEntity.findByShortcode-enabled",
                query = "SELECT s FROM ShortcodeEntity s WHERE s.shortcode like :shortcode AND s.enabled IS NOT NULL ORDER BY s.shortcode"),
        @NamedQuery(name = "ShortcodeEntity.findByStrShortcode",
                query = "SELECT s FROM ShortcodeEntity s WHERE s.shortcode = :strShortcode"),
        @NamedQuery(name = "ShortcodeEntity.findByJozinUUID",
                query = "SELECT s FROM ShortcodeEntity s WHERE s.jozinUuid = :jozinUUID OR s.jozinFreeUuid = :jozinUUID"),
        @NamedQuery(name = "ShortcodeEntity.findBymtPaymentUUID",
                query = "SELECT s FROM ShortcodeEntity s WHERE s.mtPaymentUuid = :mtPaymentUUID OR s.mtPaymentUuidFree = :mtPaymentUUID"),
        @NamedQuery(name = "ShortcodeEntity.findBymPlatbyUUID",
                query = "SELECT s FROM ShortcodeEntity s WHERE s.mplatbaUuid = :mplatbyUUID"),})
@NamedNativeQueries({
        // The native queries join one row per matching tag and group by every shortcode column, so
        // HAVING count(s.id) = :tagsCount keeps only shortcodes carrying all requested tags.
        // Example: with tags (a, b) and tagsCount 2, a shortcode tagged a, b, c yields two joined
        // rows and is kept, while one tagged only a yields one row and is dropped. The gateway
        // query's COUNT = 2 works the same way for 'public' plus :tag, and the goods variant's
        // COUNT = 1 needs only :tag.
        @NamedNativeQuery(name = "ShortcodeEntity.findByAllTags",
                query = "SELECT \n" +
                        "\ts.auth_required,\n" +
                        "\ts.country_code,\n" +
                        "\ts.date_created,\n" +
                        "\ts.description,\n" +
                        "\ts.display_order,\n" +
                        "\ts.enabled,\n" +
                        "\ts.free_shortcode_id,\n" +
                        "\ts.id,\n" +
                        "\ts.jozin_uuid,\n" +
                        "\ts.jozin_uuid_free,\n" +
                        "\ts.mplatby_uuid,\n" +
                        "\ts.mt_payment_uuid,\n" +
                        "\ts.mt_payment_uuid_free,\n" +
                        "\ts.prefix_id,\n" +
                        "\ts.price,\n" +
                        "\ts.shortcode\n" +
                        "\t\n" +
                        "FROM system.shortcode s\n" +
                        "\tJOIN system.shortcode_tags t ON t.shortcodeentity_id = s.id \n" +
                        "\tWHERE t.tags IN (:tags)\n" +
                        "\t\t\n" +
                        "\tGROUP BY\n" +
                        "\t\ts.auth_required,\n" +
                        "\t\ts.country_code,\n" +
                        "\t\ts.date_created,\n" +
                        "\t\ts.description,\n" +
                        "\t\ts.display_order,\n" +
                        "\t\ts.enabled,\n" +
                        "\t\ts.free_shortcode_id,\n" +
                        "\t\ts.id,\n" +
                        "\t\ts.jozin_uuid,\n" +
                        "\t\ts.jozin_uuid_free,\n" +
                        "\t\ts.mplatby_uuid,\n" +
                        "\t\ts.mt_payment_uuid,\n" +
                        "\t\ts.mt_payment_uuid_free,\n" +
                        "\t\ts.prefix_id,\n" +
                        "\t\ts.price,\n" +
                        "\t\ts.shortcode\n" +
                        "\tHAVING count(s.id) = :tagsCount", resultClass = ShortcodeEntity.class),
        @NamedNativeQuery(
                name = "ShortcodeEntity.native.findAllAvailableForIncoming",
                query = "SELECT s.* FROM system.incoming_sms i\n" +
                        "  JOIN system.rule r ON r.id = i.rule_id\n" +
                        "  JOIN system.shortcode_rule_cross src ON src.rule_id = r.id\n" +
                        "  JOIN system.shortcode s ON s.id = src.shortcode_id WHERE src.enabled is not null and src.rejected is null and i" +
                        ".id=:incomingID",
                resultClass = ShortcodeEntity.class),
        @NamedNativeQuery(
                name = "ShortcodeEntity.native.findAllRejectedByRuleID",
                query = "SELECT s.* FROM system.shortcode s JOIN system.shortcode_rule_cross src ON src.shortcode_id = s.id WHERE src.rejected" +
                        " IS NOT null AND src.rule_id = :ruleID",
                resultClass = ShortcodeEntity.class),
        @NamedNativeQuery(
                name = "ShortcodeEntity.native.findAllAcceptedByRuleID",
                query = "SELECT s.* FROM system.shortcode s JOIN system.shortcode_rule_cross src ON src.shortcode_id = s.id WHERE src.enabled" +
                        " IS NOT null AND src.rule_id = :ruleID",
                resultClass = ShortcodeEntity.class),
        @NamedNativeQuery(
                name = "ShortcodeEntity.native.findAllByRuleID",
                query =
                        "SELECT s.* " +
                                "FROM system.shortcode s " +
                                "JOIN system.shortcode_rule_cross src ON src.shortcode_id = s.id " +
                                "WHERE src.rule_id = :ruleID",
                resultClass = ShortcodeEntity.class),
        @NamedNativeQuery(
                name = "ShortcodeEntity.native.findAvailableShortcodeForGateway",
                query = "SELECT\n" +
                        "  *\n" +
                        "FROM (\n" +
                        "       SELECT\n" +
                        "         s.*\n" +
                        "       FROM system.shortcode s\n" +
                        "         JOIN system.shortcode_tags t\n" +
                        "           ON t.shortcodeentity_id = s.id\n" +
                        "       WHERE t.tags IN ('public', :tag)\n" +
                        "\t\t\tAND s.country_code = :countryCode" +
                        "       GROUP BY s.id, s.date_created, s.shortcode, s.prefix_id,\n" +
                        "         s.enabled, s.jozin_uuid, s.mt_payment_uuid,\n" +
                        "         s.mplatby_uuid, s.free_shortcode_id, s.jozin_uuid_free,\n" +
                        "         s.mt_payment_uuid_free, s.description, s.display_order,\n" +
                        "         s.price, s.country_code\n" +
                        "       HAVING COUNT(s.id) = 2\n" +
                        "       EXCEPT\n" +
                        "       SELECT\n" +
                        "         sc.*\n" +
                        "       FROM system.gateway gw\n" +
                        "         JOIN system.rule ru\n" +
                        "           ON ru.gateway_id = gw.id\n" +
                        "         JOIN system.shortcode_rule_cross src\n" +
                        "           ON src.rule_id = ru.id\n" +
                        "         JOIN system.shortcode sc\n" +
                        "           ON sc.id = src.shortcode_id\n" +
                        "       WHERE gw.id = :gateway AND sc.country_code = :countryCode\n" +
                        "     ) AS foo\n\n" +
                        "ORDER BY foo.display_order",
                resultClass = ShortcodeEntity.class),
        @NamedNativeQuery(
                name = "ShortcodeEntity.native.findAvailableGoodsShortcodeForGateway",
                query = "SELECT\n" +
                        "  *\n" +
                        "FROM (\n" +
                        "       SELECT\n" +
                        "         s.*\n" +
                        "       FROM system.shortcode s\n" +
                        "         JOIN system.shortcode_tags t\n" +
                        "           ON t.shortcodeentity_id = s.id\n" +
                        "       WHERE t.tags IN (:tag)\n" +
                        "\t\t\tAND s.country_code = :countryCode" +
                        "       GROUP BY s.id, s.date_created, s.shortcode, s.prefix_id,\n" +
                        "         s.enabled, s.jozin_uuid, s.mt_payment_uuid,\n" +
                        "         s.mplatby_uuid, s.free_shortcode_id, s.jozin_uuid_free,\n" +
                        "         s.mt_payment_uuid_free, s.description, s.display_order,\n" +
                        "         s.price, s.country_code\n" +
                        "       HAVING COUNT(s.id) = 1\n" +
                        "       EXCEPT\n" +
                        "       SELECT\n" +
                        "         sc.*\n" +
                        "       FROM system.gateway gw\n" +
                        "         JOIN system.rule ru\n" +
                        "           ON ru.gateway_id = gw.id\n" +
                        "         JOIN system.shortcode_rule_cross src\n" +
                        "           ON src.rule_id = ru.id\n" +
                        "         JOIN system.shortcode sc\n" +
                        "           ON sc.id = src.shortcode_id\n" +
                        "       WHERE gw.id = :gateway AND sc.country_code = :countryCode\n" +
                        "     ) AS foo\n" +
                        "ORDER BY foo.display_order",
                resultClass = ShortcodeEntity.class)
})
@XmlRootElement
public class ShortcodeEntity implements Serializable {
    // Fixed serial version for this Serializable entity; changing it breaks deserialization of
    // previously serialized instances.
    private static final long serialVersionUID = 1L;
    // Null until the sequence assigns a value on persist; equals and hashCode depend on it.
    private Integer id;
    // Filled by prepersist when left null, so the @NotNull on its getter holds for entities
    // persisted without an explicit date.
    private Date dateCreated;

    private String shortcode;
    private Set<String> tags;
    // Stored as a plain id column rather than a relation; the matching entity, when needed, is put
    // into transientShortcodePrefixEntity by the caller.
    private Integer prefixId;

    // Transient holders: never written to the database and null after loading until a caller sets
    // them.
    private ShortcodePrefixEntity transientShortcodePrefixEntity;
    private Set<SmsOperatorEntity> transientOperatorEntities;

    // A timestamp rather than a flag; the "-enabled" query treats any non-null value as enabled.
    private Date enabled;
    // The jozin and payment UUID columns are each unique, and the lookup queries search a paid and
    // a free column together.
    private String jozinUuid;
    private String jozinFreeUuid;
    // Defaults to false for new instances; being primitive it can never be null.
    private boolean authRequired = false;

    // Self-reference to another shortcode row through free_shortcode_id; may be null.
    private ShortcodeEntity freeShortcode;
    private String mtPaymentUuid;
    private String mtPaymentUuidFree;

    private String mplatbaUuid;

    private String description;
    // Defaults to 1, satisfying the @NotNull on its getter; the gateway queries sort by this
    // column.
    private Integer displayOrder = 1;
    // Stored with precision 11 and scale 3, so at most 8 digits before the decimal point.
    private BigDecimal price;
    // Persisted as the enum constant's name; getOrderShortcode switches on it.
    private CountryEnum countryCode;

    // Sets the creation time only when none was given, so a date supplied by the caller is kept on
    // insert.
    @PrePersist
    public void prepersist() {
        if (dateCreated == null) {
            dateCreated = Calendar.getInstance().getTime();
        }
    }

    // Derived, not persisted. Throws NullPointerException when countryCode is null, and for CZ or
    // SK when shortcode is null. Only 8-character codes are cut: for CZ "90211234" becomes "90211"
    // (first 5), for SK it becomes "9021" (first 4). Codes of any other length, and every code for
    // PL, RO or other countries, are returned unchanged.
    @Transient
    public String getOrderShortcode() {
        switch (countryCode) {
            case CZ:
                if (shortcode.length() == 8) {
                    return shortcode.substring(0, 5);
                }
                return shortcode;
            case SK:
                if (shortcode.length() == 8) {
                    return shortcode.substring(0, 4);
                }
                return shortcode;
            case PL:
                return shortcode;
            case RO:
                return shortcode;
            default:
                return shortcode;
        }

    }

    // Compares ids only, and only between instances of exactly the same runtime class. Two unsaved
    // instances (both ids null) count as equal.
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ShortcodeEntity that = (ShortcodeEntity) o;

        if (id != null ? !id.equals(that.id) : that.id != null) return false;

        return true;
    }

    // Matches equals: 0 for a null id, otherwise the id's hash, so the value changes once
    // persisting assigns an id.
    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    // With allocationSize 1, each insert draws exactly one value from system.shortcode_id_seq. The
    // SERIAL column definition applies only when the provider generates the schema.
    @Id
    @GeneratedValue(generator = "shortcode_id_seq")
    @SequenceGenerator(name = "shortcode_id_seq", sequenceName = "shortcode_id_seq", schema = "system", allocationSize = 1)
    @Column(name = "id", columnDefinition = "SERIAL")
    public Integer getId() {
        return this.id;
    }

    // Stored as a full timestamp; validation rejects a null value, which prepersist prevents for
    // new rows.
    @Column(name = "date_created")
    @Temporal(TemporalType.TIMESTAMP)
    @NotNull
    public Date getDateCreated() {
        return dateCreated;
    }

    // Required on validation; a null price fails even though the column has no default.
    @Column(name = "price", precision = 11, scale = 3)
    @NotNull
    public BigDecimal getPrice() {
        return price;
    }

    // @NotNull plus @Size(min = 1) makes both null and "" fail validation.
    @Column(name = "shortcode")
    @NotNull
    @Size(min = 1)
    public String getShortcode() {
        return shortcode;
    }

    // Loaded eagerly with the entity. The join column takes the JPA default name, which is the
    // shortcodeentity_id used by the native tag queries.
    @ElementCollection(fetch = FetchType.EAGER)
    @CollectionTable(name = "shortcode_tags", schema = "system")
    @Column(name = "tags")
    public Set<String> getTags() {
        return tags;
    }

    // Raw foreign key value; nothing here checks that a matching prefix exists.
    @Column(name = "prefix_id")
    public Integer getPrefixId() {
        return prefixId;
    }

    public void setPrefixId(Integer prefixId) {
        this.prefixId = prefixId;
    }

    // Returns only what a caller stored earlier, since the provider neither loads nor saves it.
    @Transient
    public ShortcodePrefixEntity getTransientShortcodePrefixEntity() {
        return transientShortcodePrefixEntity;
    }

    // Same as the prefix holder: transient, so it is null on every freshly loaded entity.
    @Transient
    public Set<SmsOperatorEntity> getTransientOperatorEntities() {
        return transientOperatorEntities;
    }

    // Null means disabled for the queries that filter on enabled.
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "enabled")
    public Date getEnabled() {
        return enabled;
    }

    // Unique, so two shortcodes cannot share a jozin UUID; nulls are left to the database's
    // unique-index rules.
    @Column(name = "jozin_uuid", unique = true)
    public String getJozinUuid() {
        return jozinUuid;
    }

    @Column(name = "jozin_uuid_free", unique = true)
    public String getJozinFreeUuid() {
        return jozinFreeUuid;
    }


    // Eager, so loading a shortcode also loads its free shortcode, and that one's own free
    // shortcode if set.
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "free_shortcode_id", nullable = true)
    public ShortcodeEntity getFreeShortcode() {
        return freeShortcode;
    }

    // Unique; findBymtPaymentUUID also checks mtPaymentUuidFree with the same parameter.
    @Column(name = "mt_payment_uuid", unique = true)
    public String getMtPaymentUuid() {
        return mtPaymentUuid;
    }

    @Column(name = "mt_payment_uuid_free", unique = true)
    public String getMtPaymentUuidFree() {
        return mtPaymentUuidFree;
    }

    // Searched alone by findBymPlatbyUUID, unlike the paired UUID columns.
    @Column(name = "mplatby_uuid", unique = true)
    public String getMplatbaUuid() {
        return mplatbaUuid;
    }

    // A primitive boolean, so @NotNull always passes.
    @Column(name = "auth_required")
    @NotNull
    public boolean isAuthRequired() {
        return authRequired;
    }

    @Column(name = "description")
    public String getDescription() {
        return description;
    }

    // Required; new instances start at 1 from the field initializer.
    @Column(name = "display_order")
    @NotNull
    public Integer getDisplayOrder() {
        return displayOrder;
    }

    // Read by the gateway queries through :countryCode, which must match the stored enum name.
    @Column(name = "country_code")
    @Enumerated(EnumType.STRING)
    public CountryEnum getCountryCode() {
        return countryCode;
    }

    // Normally left to the sequence generator; setting an id by hand also changes equals and
    // hashCode.
    public void setId(Integer id) {
        this.id = id;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }


    public void setShortcode(String shortcode) {
        this.shortcode = shortcode;
    }

    public void setTags(Set<String> tags) {
        this.tags = tags;
    }


    // Setting these affects only the in-memory object, never the stored row.
    public void setTransientShortcodePrefixEntity(ShortcodePrefixEntity transientShortcodePrefixEntity) {
        this.transientShortcodePrefixEntity = transientShortcodePrefixEntity;
    }

    public void setTransientOperatorEntities(Set<SmsOperatorEntity> transientOperatorEntities) {
        this.transientOperatorEntities = transientOperatorEntities;
    }

    // Passing null marks the shortcode as not enabled for the "-enabled" lookup.
    public void setEnabled(Date enabled) {
        this.enabled = enabled;
    }


    public void setJozinUuid(String jozinUuid) {
        this.jozinUuid = jozinUuid;
    }

    public void setJozinFreeUuid(String jozinFreeUuid) {
        this.jozinFreeUuid = jozinFreeUuid;
    }

    // Accepts null to clear the free_shortcode_id link.
    public void setFreeShortcode(ShortcodeEntity freeShortcode) {
        this.freeShortcode = freeShortcode;
    }

    public void setMtPaymentUuid(String mtPaymentUuid) {
        this.mtPaymentUuid = mtPaymentUuid;
    }

    public void setMtPaymentUuidFree(String mtPaymentUuidFree) {
        this.mtPaymentUuidFree = mtPaymentUuidFree;
    }

    public void setMplatbaUuid(String mplatbaUuid) {
        this.mplatbaUuid = mplatbaUuid;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    // A null value would fail the @NotNull check on persist.
    public void setDisplayOrder(Integer displayOrder) {
        this.displayOrder = displayOrder;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    // Also drives getOrderShortcode, which fails when this is null.
    public void setCountryCode(CountryEnum countryCode) {
        this.countryCode = countryCode;
    }

    public void setAuthRequired(boolean authRequired) {
        this.authRequired = authRequired;
    }

    // Returns the bare shortcode, or null if none is set.
    @Override
    public String toString() {
        return shortcode;
    }
}
