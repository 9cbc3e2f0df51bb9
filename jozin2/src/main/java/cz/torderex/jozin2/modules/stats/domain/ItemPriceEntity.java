/*
 * Maps one row of the stats item_price table, which records how a single SMS event was priced.
 * JPQL named queries list, count, find and delete rows by id through this mapping, while the three
 * native inserts write the columns directly. Every association is loaded eagerly and cascades
 * MERGE, so loading a row pulls in its whole pricing graph, and merging it also merges the linked
 * partner, gateway, pricing and message entities. Identity rests on the generated id alone, which
 * equals, hashCode and the id accessors all depend on.
 */
package cz.torderex.jozin2.modules.stats.domain;

import cz.torderex.jozin2.modules.Module;
import cz.torderex.jozin2.modules.core.entities.BasePartnerEntity;
import cz.torderex.jozin2.modules.core.entities.CountryEntity;
import cz.torderex.jozin2.modules.core.entities.GatewayEntity;
import cz.torderex.jozin2.modules.core.entities.RuleEntity;
import cz.torderex.jozin2.modules.core.entities.ShortcodeEntity;
import cz.torderex.jozin2.modules.core.entities.SmsOperatorEntity;
import cz.torderex.jozin2.modules.core.entities.price.CurrencyEntity;
import cz.torderex.jozin2.modules.core.entities.price.PriceListItemEntity;
import cz.torderex.jozin2.modules.incoming_sms_processor.entities.DeliveryReportEntity;
import cz.torderex.jozin2.modules.incoming_sms_processor.entities.IncomingSmsEntity;
import cz.torderex.jozin2.modules.outgoing_sms_processor.entities.OutgoingSmsEntity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Cacheable;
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
import javax.persistence.ManyToOne;
import javax.persistence.NamedNativeQueries;
import javax.persistence.NamedNativeQuery;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Stats row that ties one message (incoming, outgoing or delivery report) to the gateway,
 * price-list item, rule, currency, country and amounts used to price it. Second-level caching is
 * off, so rows written by the native inserts below are not hidden behind stale shared-cache
 * entries.
 */
@Entity
@Table(name = "item_price", schema = "stats")
@NamedQueries({
    // findAll orders by id to give a stable listing. findById and deleteItemItemPrice both bind
    // the :id parameter, and getCountAll returns a Long as JPQL count does. The delete runs as a
    // bulk JPQL statement, so it applies no cascades and leaves copies already loaded in a
    // persistence context untouched.
    @NamedQuery(name = "ItemPrice.findAll", query = "SELECT c FROM ItemPriceEntity c ORDER BY c.id"),
    @NamedQuery(name = "ItemPrice.getCountAll", query = "SELECT count(c) FROM ItemPriceEntity c"),
    @NamedQuery(name = "ItemPrice.findById", query = "SELECT c FROM ItemPriceEntity c WHERE c.id = :id"),
    @NamedQuery(name = "ItemPrice.deleteItemItemPrice", query = "DELETE FROM ItemPriceEntity c WHERE c.id = :id")
})
@NamedNativeQueries({
    // Each insert sets exactly one of incoming_sms_id, outgoing_sms_id and delivery_report_id and
    // leaves the other two null. No id column is listed, so neither the JPA sequence generator nor
    // bean validation is applied to these rows. The parameter names must match the placeholders
    // exactly.
    @NamedNativeQuery(name = "ItemPrice.createItemIncoming", query = "INSERT INTO stats.item_price(base_partner_id, gateway_id, module, incoming_sms_id,    price_list_item_id, shortcode_id, operator_id, rule_id, for_date, base_currency, country_code, sms_count, sms_count_pay, sales, commission_czk, commission_eur, lane, lane_date, date_created) VALUES(:base_partner_id, :gateway_id, :module, :incoming_sms_id, :price_list_item_id, :shortcode_id, :operator_id, :rule_id, :for_date, :base_currency, :country_code, :sms_count, :sms_count_pay, :sales, :commission_czk, :commission_eur, :lane, :lane_date, :date_created)"),
    @NamedNativeQuery(name = "ItemPrice.createItemOutgoing", query = "INSERT INTO stats.item_price(base_partner_id, gateway_id, module, outgoing_sms_id,    price_list_item_id, shortcode_id, operator_id, rule_id, for_date, base_currency, country_code, sms_count, sms_count_pay, sales, commission_czk, commission_eur, lane, lane_date, date_created) VALUES(:base_partner_id, :gateway_id, :module, :outgoing_sms_id, :price_list_item_id, :shortcode_id, :operator_id, :rule_id, :for_date, :base_currency, :country_code, :sms_count, :sms_count_pay, :sales, :commission_czk, :commission_eur, :lane, :lane_date, :date_created)"),
    @NamedNativeQuery(name = "ItemPrice.createItemDelivery", query = "INSERT INTO stats.item_price(base_partner_id, gateway_id, module, delivery_report_id, price_list_item_id, shortcode_id, operator_id, rule_id, for_date, base_currency, country_code, sms_count, sms_count_pay, sales, commission_czk, commission_eur, lane, lane_date, date_created) VALUES(:base_partner_id, :gateway_id, :module, :delivery_report_id, :price_list_item_id, :shortcode_id, :operator_id, :rule_id, :for_date, :base_currency, :country_code, :sms_count, :sms_count_pay, :sales, :commission_czk, :commission_eur, :lane, :lane_date, :date_created)")
})
@Cacheable(value = false)
@XmlRootElement
public class ItemPriceEntity implements Serializable {

    // With allocationSize 1, each persist draws exactly one value from stats.item_price_id_seq,
    // and no block of ids is reserved in memory. The id stays null until persist assigns it, and
    // that null is what makes unsaved rows compare equal.
    @Id
    @Column(name = "id")
    @GeneratedValue(generator = "item_price_id_seq", strategy = GenerationType.SEQUENCE)
    @SequenceGenerator(name = "item_price_id_seq", schema = "stats", sequenceName = "item_price_id_seq", allocationSize = 1)
    private Integer id;

    // Unlike the gateway and the pricing links, this reference has no @NotNull.
    @ManyToOne(fetch = FetchType.EAGER, cascade = {CascadeType.MERGE, CascadeType.REFRESH})
    @JoinColumn(name = "base_partner_id")
    private BasePartnerEntity basePartnerEntity;

    // The MERGE cascade means merging this row also merges whatever state the attached gateway
    // carries. Every other one-to-one link below is mapped the same way.
    @JoinColumn(name = "gateway_id")
    @OneToOne(cascade = CascadeType.MERGE, fetch = FetchType.EAGER)
    @NotNull
    private GatewayEntity gatewayEntity;

    // The enum is stored by constant name, not ordinal. Reordering Module constants is therefore
    // harmless, but renaming one leaves existing rows unreadable.
    @Column(name = "module")
    @Enumerated(EnumType.STRING)
    @NotNull
    private Module module;

    // This is one of three optional message links. Nothing in this class requires that exactly one
    // of them is set. Callers rely on the native insert they choose.
    @JoinColumn(name = "incoming_sms_id", nullable = true)
    @OneToOne(cascade = CascadeType.MERGE, fetch = FetchType.EAGER)
    private IncomingSmsEntity incomingSmsEntity;

    // This link is filled for rows written by createItemOutgoing and is null in rows written by
    // the other two inserts.
    @JoinColumn(name = "outgoing_sms_id", nullable = true)
    @OneToOne(cascade = {CascadeType.MERGE}, fetch = FetchType.EAGER)
    private OutgoingSmsEntity outgoingSmsEntity;

    // This link is filled only for rows written by createItemDelivery. The incoming and outgoing
    // links stay null there.
    @JoinColumn(name = "delivery_report_id", nullable = true)
    @OneToOne(cascade = CascadeType.MERGE, fetch = FetchType.EAGER)
    private DeliveryReportEntity deliveryReportEntity;

    // This is the price-list item whose price was applied. Together with the rule, shortcode and
    // operator below, it must be non-null for a JPA persist to pass validation.
    @JoinColumn(name = "price_list_item_id")
    @OneToOne(cascade = CascadeType.MERGE, fetch = FetchType.EAGER)
    @NotNull
    private PriceListItemEntity priceListItemEntity;

    // The shortcode the priced message went through, joined on shortcode_id.
    @JoinColumn(name = "shortcode_id")
    @OneToOne(cascade = CascadeType.MERGE, fetch = FetchType.EAGER)
    @NotNull
    private ShortcodeEntity shortcodeEntity;

    // The join column is operator_id, even though the field and type speak of an SMS operator.
    // Queries written in SQL must use the column name.
    @JoinColumn(name = "operator_id")
    @OneToOne(cascade = CascadeType.MERGE, fetch = FetchType.EAGER)
    @NotNull
    private SmsOperatorEntity smsOperatorEntity;

    // This rule is stored next to the price-list item, so a stats row keeps both the rule and the
    // price it chose.
    @JoinColumn(name = "rule_id")
    @OneToOne(cascade = CascadeType.MERGE, fetch = FetchType.EAGER)
    @NotNull
    private RuleEntity ruleEntity;

    // DATE keeps only the calendar day, so any time of day is dropped on save. laneDate works the
    // same way.
    @Temporal(TemporalType.DATE)
    @Column(name = "for_date")
    @NotNull
    private Date forDate;

    // The currency is joined through the base_currency column. The column name, not a *_id suffix,
    // is what native SQL must use.
    @JoinColumn(name = "base_currency")
    @OneToOne(cascade = CascadeType.MERGE, fetch = FetchType.EAGER)
    @NotNull
    private CurrencyEntity currencyEntity;

    // The country is referenced by the country_code column, so the join value is whatever key
    // CountryEntity maps to that column.
    @JoinColumn(name = "country_code")
    @OneToOne(cascade = CascadeType.MERGE, fetch = FetchType.EAGER)
    @NotNull
    private CountryEntity countryEntity;

    // Integer instead of int lets an unset count stay null rather than default to zero. A null
    // then fails @NotNull on a JPA persist, whereas an int would silently store 0.
    @Column(name = "sms_count")
    @NotNull
    private Integer smsCount;

    // This count is kept separately from smsCount. Nothing in this class derives one from the
    // other or checks how they relate.
    @Column(name = "sms_count_pay")
    @NotNull
    private Integer smsCountPay;

    // Precision 15 with scale 6 leaves nine digits before the point. For example, 123456789.123456
    // fits and 1000000000 does not. The same limit applies to commissionCzk, commissionEur and
    // lane.
    @Column(name = "sales", scale = 6, precision = 15)
    @NotNull
    private BigDecimal sales;

    // This amount is held in CZK alongside the EUR amount below. This class does no conversion
    // between them, so the caller supplies both values.
    @Column(name = "commission_czk", scale = 6, precision = 15)
    @NotNull
    private BigDecimal commissionCzk;

    // The EUR counterpart of commissionCzk, with the same 15/6 column limits.
    @Column(name = "commission_eur", scale = 6, precision = 15)
    @NotNull
    private BigDecimal commissionEur;

    // Same numeric limits as sales. The value is stored as given, and any rounding beyond six
    // decimal places is left to the database column.
    @Column(name = "lane", scale = 6, precision = 15)
    @NotNull
    private BigDecimal lane;

    // This day is kept apart from forDate, so the two dates can differ for the same row.
    @Temporal(TemporalType.DATE)
    @Column(name = "lane_date")
    @NotNull
    private Date laneDate;

    // No callback in this class fills this field. Callers must set it, or the @NotNull check fails
    // on persist.
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "date_created")
    @NotNull
    private Date dateCreated;

    // JPA needs this no-argument constructor to build instances when it loads rows, and JAXB needs
    // it because of @XmlRootElement.
    public ItemPriceEntity() {
    }

    // Returns null until the row has been persisted or loaded, so callers must not use it as a key
    // before then.
    public Integer getId() {
        return id;
    }

    // Changing the id changes both equality and hashCode. An entity must not be re-keyed while it
    // sits in a HashSet or serves as a HashMap key.
    public void setId(Integer id) {
        this.id = id;
    }

    public BasePartnerEntity getBasePartnerEntity() {
        return basePartnerEntity;
    }

    public void setBasePartnerEntity(BasePartnerEntity basePartnerEntity) {
        this.basePartnerEntity = basePartnerEntity;
    }

    public GatewayEntity getGatewayEntity() {
        return gatewayEntity;
    }

    public void setGatewayEntity(GatewayEntity gatewayEntity) {
        this.gatewayEntity = gatewayEntity;
    }

    public Module getModule() {
        return module;
    }

    public void setModule(Module module) {
        this.module = module;
    }

    public IncomingSmsEntity getIncomingSmsEntity() {
        return incomingSmsEntity;
    }

    public void setIncomingSmsEntity(IncomingSmsEntity incomingSmsEntity) {
        this.incomingSmsEntity = incomingSmsEntity;
    }

    public OutgoingSmsEntity getOutgoingSmsEntity() {
        return outgoingSmsEntity;
    }

    public void setOutgoingSmsEntity(OutgoingSmsEntity outgoingSmsEntity) {
        this.outgoingSmsEntity = outgoingSmsEntity;
    }

    public DeliveryReportEntity getDeliveryReportEntity() {
        return deliveryReportEntity;
    }

    public void setDeliveryReportEntity(DeliveryReportEntity deliveryReportEntity) {
        this.deliveryReportEntity = deliveryReportEntity;
    }

    public PriceListItemEntity getPriceListItemEntity() {
        return priceListItemEntity;
    }

    public void setPriceListItemEntity(PriceListItemEntity priceListItemEntity) {
        this.priceListItemEntity = priceListItemEntity;
    }

    public ShortcodeEntity getShortcodeEntity() {
        return shortcodeEntity;
    }

    public void setShortcodeEntity(ShortcodeEntity shortcodeEntity) {
        this.shortcodeEntity = shortcodeEntity;
    }

    public SmsOperatorEntity getSmsOperatorEntity() {
        return smsOperatorEntity;
    }

    public void setSmsOperatorEntity(SmsOperatorEntity smsOperatorEntity) {
        this.smsOperatorEntity = smsOperatorEntity;
    }

    public RuleEntity getRuleEntity() {
        return ruleEntity;
    }

    public void setRuleEntity(RuleEntity ruleEntity) {
        this.ruleEntity = ruleEntity;
    }

    // Returns the stored Date object itself. A caller that mutates it changes this entity's field
    // too, and the same holds for laneDate and dateCreated.
    public Date getForDate() {
        return forDate;
    }

    public void setForDate(Date forDate) {
        this.forDate = forDate;
    }

    public CurrencyEntity getCurrencyEntity() {
        return currencyEntity;
    }

    public void setCurrencyEntity(CurrencyEntity currencyEntity) {
        this.currencyEntity = currencyEntity;
    }

    public CountryEntity getCountryEntity() {
        return countryEntity;
    }

    public void setCountryEntity(CountryEntity countryEntity) {
        this.countryEntity = countryEntity;
    }

    public Integer getSmsCount() {
        return smsCount;
    }

    public void setSmsCount(Integer smsCount) {
        this.smsCount = smsCount;
    }

    public Integer getSmsCountPay() {
        return smsCountPay;
    }

    public void setSmsCountPay(Integer smsCountPay) {
        this.smsCountPay = smsCountPay;
    }

    // BigDecimal is immutable, so handing out the stored reference cannot change the entity. This
    // applies to every amount getter.
    public BigDecimal getSales() {
        return sales;
    }

    public void setSales(BigDecimal sales) {
        this.sales = sales;
    }

    public BigDecimal getCommissionCzk() {
        return commissionCzk;
    }

    public void setCommissionCzk(BigDecimal commissionCzk) {
        this.commissionCzk = commissionCzk;
    }

    public BigDecimal getCommissionEur() {
        return commissionEur;
    }

    public void setCommissionEur(BigDecimal commissionEur) {
        this.commissionEur = commissionEur;
    }

    public BigDecimal getLane() {
        return lane;
    }

    public void setLane(BigDecimal lane) {
        this.lane = lane;
    }

    public Date getLaneDate() {
        return laneDate;
    }

    public void setLaneDate(Date laneDate) {
        this.laneDate = laneDate;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    // The entity is compared by id only. Two loaded rows with the same id are equal even if their
    // other columns differ.
    @Override
    public boolean equals(Object o) {
        // The same reference is equal without any field check, which also covers two unsaved rows
        // that are the same object.
        if (this == o) return true;
        // Comparing getClass instead of using instanceof means an instance of any subclass never
        // equals a plain ItemPriceEntity, even when the ids match.
        if (o == null || getClass() != o.getClass()) return false;

        // The cast cannot fail here, because the line above has already confirmed the exact class.
        ItemPriceEntity itemPriceEntity = (ItemPriceEntity) o;

        // This reduces to: the ids are equal, or both are null. That means two unsaved rows
        // compare equal.
        return !(id != null ? !id.equals(itemPriceEntity.id) : itemPriceEntity.id != null);

    }

    // Stays consistent with equals, since equal ids give equal hashes and all unsaved rows share
    // hash 0.
    @Override
    public int hashCode() {
        // The hash follows the id, so it changes once persist assigns one. Null ids hash to 0.
        return id != null ? id.hashCode() : 0;
    }

    // Dates and associations are not printed. Printing a detached or partly built row reads only
    // plain fields and works even when the links are null.
    @Override
    public String toString() {
        // Only the entity's own columns are printed. Associated entities are left out, so printing
        // does not walk the eagerly loaded graph.
        return "ItemPriceEntity{" +
                "id=" + id +
                ", module=" + module +
                ", smsCount=" + smsCount +
                ", smsCountPay=" + smsCountPay +
                ", sales=" + sales +
                ", commissionCzk=" + commissionCzk +
                ", commissionEur=" + commissionEur +
                ", lane=" + lane +
                '}';
    }
}
