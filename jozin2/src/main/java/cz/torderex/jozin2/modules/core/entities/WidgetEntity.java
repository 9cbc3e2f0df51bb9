/*
 * Maps one widget row in widget.widget, tying a partner id, a rule id and a country to a set of
 * shortcodes and an optional appended text. The partner and rule are held as bare integer ids
 * rather than JPA relations, while the shortcodes are reached through the widget_shortcode_cross
 * join table. Two transient fields let callers attach partner and gateway objects at run time
 * without them being stored. prePersist stamps the creation time on first save, and equality rests
 * on the generated id alone.
 */
package cz.torderex.jozin2.modules.core.entities;

import cz.torderex.jozin2.enums.CountryEnum;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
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

/**
 *
 * Widget entity
 *
 */
@Table(name = "widget", schema = "widget")
@Entity
@NamedQueries({
        // Filters on partner id, rule id and country together; the country parameter must be a
        // CountryEnum value, because the field is an enum stored by name, not a plain string.
        @NamedQuery(name = "WidgetEntity.findByPartnerRuleCountry", query = "SELECT w FROM WidgetEntity w WHERE w.basePartnerEntityId = :partnerId AND w.ruleEntityId = :ruleId AND w.countryCode = :country")
})
@XmlRootElement
public class WidgetEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    // allocationSize 1 makes the provider take each new id straight from widget_id_seq, one
    // sequence value per insert.
    @Id
    @Column(name = "id", columnDefinition = "SERIAL")
    @GeneratedValue(generator = "widget_id_seq", strategy = GenerationType.SEQUENCE)
    @SequenceGenerator(
            name = "widget_id_seq",
            sequenceName = "widget_id_seq",
            schema = "widget",
            allocationSize = 1)
    private Integer id;

    // Required by validation, but prePersist fills it with the current time when it is still null,
    // so callers need not set it before persisting.
    @Column(name = "date_created")
    @Temporal(TemporalType.TIMESTAMP)
    @NotNull
    private Date dateCreated;

    // Stored as the constant's name rather than its ordinal, so reordering CountryEnum does not
    // change what existing rows mean; names have to fit the six-character column.
    @Column(name = "country", length = 6)
    @NotNull
    @Enumerated(EnumType.STRING)
    private CountryEnum countryCode;

    // Plain partner key, not a relation; the partner object itself travels only in
    // transientBasePartnerEntity.
    @Column(name = "partner_id")
    @NotNull
    private Integer basePartnerEntityId;

    // Plain rule key, compared directly by the named query.
    @Column(name = "rule_id")
    @NotNull
    private Integer ruleEntityId;

    // Optional; no length is given, so schema generation uses the JPA default string length of
    // 255.
    @Column(name = "append_text")
    private String appendText;

    // Widgets load their shortcodes eagerly. Removing a widget deletes only its rows in
    // widget_shortcode_cross, as the shortcodes are shared. MERGE carries merges through to them.
    @ManyToMany(fetch = FetchType.EAGER,cascade = {CascadeType.MERGE})
    @JoinTable(
            name = "widget_shortcode_cross",
            schema = "widget",
            joinColumns = @JoinColumn( name="widget_id"),
            inverseJoinColumns = @JoinColumn( name="shortcode_id")
    )
    private List<ShortcodeEntity> shortcodeEntityList;

    // Not persisted, so it is null on every instance read from the database until a caller sets
    // it.
    @Transient
    private BasePartnerEntity transientBasePartnerEntity;

    // Also not persisted; it holds a gateway object only for as long as this instance lives.
    @Transient
    private GatewayEntity transientGatewayEntity;

    // Runs before the first insert; a date set beforehand is kept, and only a null one is replaced
    // by the current time.
    @PrePersist
    public void prePersist()
    {
        if( dateCreated == null ) dateCreated = Calendar.getInstance().getTime();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WidgetEntity that = (WidgetEntity) o;

        // Only the ids are compared, so two unsaved widgets, both with a null id, count as equal.
        if (id != null ? !id.equals(that.id) : that.id != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the id alone, giving 0 until an id is assigned, so an instance's hash changes
        // when it is first persisted.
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

    public GatewayEntity getTransientGatewayEntity() {
        return transientGatewayEntity;
    }

    public void setTransientGatewayEntity(GatewayEntity transientGatewayEntity) {
        this.transientGatewayEntity = transientGatewayEntity;
    }

    public BasePartnerEntity getTransientBasePartnerEntity() {
        return transientBasePartnerEntity;
    }

    public void setTransientBasePartnerEntity(BasePartnerEntity transientBasePartnerEntity) {
        this.transientBasePartnerEntity = transientBasePartnerEntity;
    }

    public CountryEnum getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(CountryEnum countryCode) {
        this.countryCode = countryCode;
    }

    // Returns the list held by the field, not a copy, so a caller editing it changes this widget's
    // shortcode set.
    public List<ShortcodeEntity> getShortcodeEntityList() {
        return shortcodeEntityList;
    }

    public void setShortcodeEntityList(List<ShortcodeEntity> shortcodeEntityList) {
        this.shortcodeEntityList = shortcodeEntityList;
    }


    public Integer getBasePartnerEntityId() {
        return basePartnerEntityId;
    }

    public void setBasePartnerEntityId(Integer basePartnerEntityId) {
        this.basePartnerEntityId = basePartnerEntityId;
    }

    public Integer getRuleEntityId() {
        return ruleEntityId;
    }

    public void setRuleEntityId(Integer ruleEntityId) {
        this.ruleEntityId = ruleEntityId;
    }

    public String getAppendText() {
        return appendText;
    }

    public void setAppendText(String appendText) {
        this.appendText = appendText;
    }
}
