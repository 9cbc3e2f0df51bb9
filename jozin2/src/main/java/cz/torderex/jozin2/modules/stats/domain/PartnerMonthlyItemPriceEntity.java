/*
 * JPA entity for the stats.partner_monthly_item_price table, where each row holds the summed SMS
 * counts, sales and commissions for one combination of partner, gateway, module, rule, shortcode,
 * operator, date, currency and country. Rows are produced in bulk by the createItems native query,
 * which aggregates stats.item_price. The named JPQL queries list, count and delete rows by id.
 * Equality and hashing rely only on the database id.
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
 * Entity pro tabulku partner_monthly_item_price.
 */
@Entity
@Table(name = "partner_monthly_item_price", schema = "stats")
@NamedQueries({
    // The DELETE is a JPQL bulk statement: it runs directly in the database, so a managed instance
    // with that id stays in the persistence context unless it is detached or refreshed. It affects
    // zero rows when the id does not exist.
    @NamedQuery(name = "PartnerMonthlyItemPrice.findAll", query = "SELECT c FROM PartnerMonthlyItemPriceEntity c ORDER BY c.id"),
    @NamedQuery(name = "PartnerMonthlyItemPrice.getCountAll", query = "SELECT count(c) FROM PartnerMonthlyItemPriceEntity c"),
    @NamedQuery(name = "PartnerMonthlyItemPrice.deleteItemPartnerMonthlyItemPrice", query = "DELETE FROM PartnerMonthlyItemPriceEntity c WHERE c.id = :id")})
@NamedNativeQueries({
    // The date range is half-open: a row whose for_date equals #dateFrom is included, one equal to
    // #dateTo is not. Both placeholders must be bound before execution. Rows are grouped per
    // for_date, not per month, so, for example, two item_price rows with identical keys and
    // sms_count 3 and 5 become one row with sms_count 8. The column list has no id, and
    // date_created is set by now(). Nothing here deletes existing rows, so running the query twice
    // over the same range inserts the groups a second time.
    @NamedNativeQuery(name = "PartnerMonthlyItemPrice.createItems", query = "INSERT INTO stats.partner_monthly_item_price (base_partner_id, gateway_id, module, rule_id, shortcode_id, operator_id, for_date, base_currency, country_code, sms_count, sms_count_pay, sales, commission_czk, commission_eur, date_created)\n" +
"SELECT\n" +
"	base_partner_id,\n" +
"	gateway_id,\n" +
"	module,\n" +
"	rule_id,\n" +
"	shortcode_id,\n" +
"	operator_id,\n" +
"	for_date,\n" +
"	base_currency,\n" +
"	country_code,\n" +
"	SUM( sms_count ) as sms_count,\n" +
"	SUM( sms_count_pay ) as sms_count_pay,\n" +
"	SUM( sales ) as sales,\n" +
"	SUM( commission_czk ) as commission_czk,\n" +
"	SUM( commission_eur ) as commission_eur,\n" +
"	now()\n" +
"FROM\n" +
"	stats.item_price\n" +
"WHERE\n" +
"	for_date >= #dateFrom\n" +
"	AND\n" +
"	for_date < #dateTo\n" +
"GROUP BY\n" +
"	base_partner_id,\n" +
"	gateway_id,\n" +
"	module,\n" +
"	rule_id,\n" +
"	shortcode_id,\n" +
"	operator_id,\n" +
"	for_date,\n" +
"	base_currency,\n" +
"	country_code\n" +
"")
})
@Cacheable(false)
@XmlRootElement
public class PartnerMonthlyItemPriceEntity implements Serializable {

    // allocationSize=1 makes each persist take the next value straight from the stats sequence
    // instead of reserving a block of ids in memory.
    @Id
    @Column(name = "id")
    @GeneratedValue(generator = "partner_monthly_item_price_id_seq", strategy = GenerationType.SEQUENCE)
	@SequenceGenerator(name="partner_monthly_item_price_id_seq", schema="stats", sequenceName="partner_monthly_item_price_id_seq",
		    allocationSize=1
		)
    private Integer id;

    // This is the only association here without @NotNull, so bean validation accepts a row with no
    // partner. Merge and refresh on this entity also cascade to the partner.
    @ManyToOne(fetch = FetchType.EAGER, cascade = {CascadeType.MERGE, CascadeType.REFRESH})
    @JoinColumn(name = "base_partner_id")
    private BasePartnerEntity basePartnerEntity;
    
    // Loaded eagerly, so every fetch of this entity also loads its gateway. Merging this entity
    // merges the gateway as well.
    @JoinColumn(name = "gateway_id")
	@OneToOne(cascade = CascadeType.MERGE, fetch = FetchType.EAGER)
	@NotNull
	private GatewayEntity gatewayEntity;

    // The enum constant's name is stored as text, so renaming a constant makes existing rows
    // unreadable as that value.
    @Column(name = "module")
    @Enumerated(EnumType.STRING)
    @NotNull
    private Module module;

    @JoinColumn(name = "rule_id")
	@OneToOne(cascade = CascadeType.MERGE, fetch = FetchType.EAGER)
	@NotNull
    private RuleEntity ruleEntity;
    
    @JoinColumn(name = "shortcode_id")
	@OneToOne(cascade = CascadeType.MERGE, fetch = FetchType.EAGER)
	@NotNull
    private ShortcodeEntity shortcodeEntity;

    @JoinColumn(name = "operator_id")
	@OneToOne(cascade = CascadeType.MERGE, fetch = FetchType.EAGER)
	@NotNull
    private SmsOperatorEntity smsOperatorEntity;

	// The DATE type drops any time-of-day part, matching the per-day grouping done by createItems.
	@Temporal(TemporalType.DATE)
    @Column(name = "for_date")
    @NotNull
    private Date forDate;

    // Unlike the other grouping keys, currency and country carry no @NotNull, so either may be
    // absent.
    @JoinColumn(name = "base_currency")
    @OneToOne(cascade = CascadeType.MERGE, fetch = FetchType.EAGER)
	private CurrencyEntity currencyEntity;

    @JoinColumn(name = "country_code")
    @OneToOne(cascade = CascadeType.MERGE, fetch = FetchType.EAGER)
	private CountryEntity countryEntity;
    
    @Column(name = "sms_count")
    @NotNull
    private Integer smsCount;
    
    @Column(name = "sms_count_pay")
    @NotNull
    private Integer smsCountPay;
    
    // Precision 15 with scale 6 leaves nine digits before the decimal point, so 123456789.123456
    // is the largest magnitude that fits. The two commission columns below use the same limits.
    @Column(name = "sales", scale = 6, precision = 15)
    @NotNull
    private BigDecimal sales;
    
    @Column(name = "commission_czk", scale = 6, precision = 15)
    @NotNull
    private BigDecimal commissionCzk;
    
    @Column(name = "commission_eur", scale = 6, precision = 15)
    @NotNull
    private BigDecimal commissionEur;
    
    // Full timestamp, filled with now() for rows inserted by createItems.
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "date_created")
    @NotNull
    private Date dateCreated;

    public Integer getId() {
        return id;
    }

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

	public RuleEntity getRuleEntity() {
		return ruleEntity;
	}

	public void setRuleEntity(RuleEntity ruleEntity) {
		this.ruleEntity = ruleEntity;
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

	public Date getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(Date dateCreated) {
		this.dateCreated = dateCreated;
	}

	// Only the id is compared. Two instances that both have a null id compare equal, and instances
	// of different runtime classes never do.
	@Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PartnerMonthlyItemPriceEntity that = (PartnerMonthlyItemPriceEntity) o;

        //noinspection RedundantIfStatement
        if (id != null ? !id.equals(that.id) : that.id != null) return false;

        return true;
    }

    // Returns 0 while the id is null. The hash therefore changes once persisting assigns an id,
    // which moves an instance that was already in a hash-based collection.
    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

	// Prints the id, counts, amounts and module only. No associated entity is read or printed.
	@Override
	public String toString() {
		return "PartnerMonthlyItemPriceEntity{" +
				"id=" + id +
				", smsCount=" + smsCount +
				", smsCountPay=" + smsCountPay +
				", sales=" + sales +
				", commissionCzk=" + commissionCzk +
				", commissionEur=" + commissionEur +
				", module=" + module +
				'}';
	}
}
