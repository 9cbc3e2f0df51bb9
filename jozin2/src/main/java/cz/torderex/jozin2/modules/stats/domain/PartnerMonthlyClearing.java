/*
 * Maps one row of stats.partner_monthly_clearing: a partner's summed sales and commissions for one
 * month in one base currency, the invoice it is billed on, and a copy of the partner's address and
 * invoice settings as they stood when the row was created. Rows are mostly created in bulk by the
 * native createClearing insert-select, which rolls up stats.partner_daily_item_price. The JPQL
 * named queries then list, count, sum and delete these rows by date, partner, currency and invoice
 * state. A row counts as uninvoiced while dateInvoicedOut is null. Equality and hashing use only
 * the database id.
 */
package cz.torderex.jozin2.modules.stats.domain;

import cz.torderex.jozin2.enums.CountryEnum;
import cz.torderex.jozin2.modules.core.entities.BasePartnerEntity;
import cz.torderex.jozin2.modules.core.entities.price.CurrencyEntity;

import java.io.Serializable;
import java.math.BigDecimal;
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
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

/**
 * createClearing takes four parameters: #dateFrom and #dateTo as a half-open range over daily
 * rows, #twomonthsgoldlimitczk and #dph. The inner select foo groups daily rows by partner, base
 * currency and a month key built as text. For example, 2020-03-17 becomes '2020-03-01', which is
 * then cast back to a date. The insert leaves invoice_id and both invoice dates null and sets
 * date_created to now(). Each address column comes from the fa_address_id address when the partner
 * has one, otherwise from address_id. The insert lists no id or company column.
 */
@Entity
@Table(name = "partner_monthly_clearing", schema = "stats")
@NamedNativeQueries({
		// Aggregates daily partner item prices per partner, month and currency into clearing rows
		@NamedNativeQuery(name = "PartnerMonthlyClearing.createClearing", query =
		"INSERT INTO stats.partner_monthly_clearing (base_partner_id, for_date, base_currency,\n" +
		"sales, commission_czk, commission_eur,\n" +
		"invoice_id, date_invoiced_out, date_invoice_received,\n" +
		"date_created, gold_bonus, dph,\n" +
		"street, city, post_code, house_number, country,\n" +
		"first_name, last_name, generate_invoice,\n" +
		"ic, dic, vat_payer,\n" +
		"bank_account_number, bank_country)\n" +
		"SELECT\n" +
		"\tfoo.base_partner_id,\n" +
		"\tCAST( foo.for_date AS date ),\n" +
		"\tfoo.base_currency,\n" +
		"\tfoo.sales,\n" +
		"\tfoo.commission_czk,\n" +
		"\tfoo.commission_eur,\n" +
		"\tnull, null, null, now(),\n" +
		"\t( CASE WHEN foogold.commission_czk >= ( #twomonthsgoldlimitczk * 2 ) THEN ( foogold.commission_czk  - foo.commission_czk ) ELSE null END ) as gold_bonus,\n" +
		"\t#dph,\n" +
		"\t( CASE WHEN bp.fa_address_id IS NOT NULL THEN faadr.street ELSE adr.street END ) as street,\n" +
		"\t( CASE WHEN bp.fa_address_id IS NOT NULL THEN faadr.city ELSE adr.city END ) as city,\n" +
		"\t( CASE WHEN bp.fa_address_id IS NOT NULL THEN faadr.post_code ELSE adr.post_code END ) as post_code,\n" +
		"\t( CASE WHEN bp.fa_address_id IS NOT NULL THEN faadr.house_number ELSE adr.house_number END ) as house_number,\n" +
		"\t( CASE WHEN bp.fa_address_id IS NOT NULL THEN faadr.country ELSE adr.country END ) as country,\n" +
		"\tbpi.first_name,\n" +
		"\tbpi.last_name,\n" +
		"\tinvset.generate_invoice,\n" +
		"\tinvset.ic,\n" +
		"\tinvset.dic,\n" +
		"\tinvset.vat_payer,\n" +
		"\tinvset.bank_account_number,\n" +
		"\tinvset.bank_country\n" +
		"FROM\n" +
		"(\n" +
		"\tSELECT\n" +
		"\t\tbase_partner_id,\n" +
		"\t\t( to_char( for_date, 'YYYY-MM-' ) || '01' ) as for_date,\n" +
		"\t\tbase_currency,\n" +
		"\t\tSUM( sales ) as sales,\n" +
		"\t\tSUM( commission_czk ) as commission_czk,\n" +
		"\t\tSUM( commission_eur ) as commission_eur\n" +
		"\tFROM\n" +
		"\t\tstats.partner_daily_item_price\n" +
		"\tWHERE\n" +
		"\t\tfor_date >= #dateFrom\n" +
		"\tAND\n" +
		"\t\tfor_date < #dateTo\n" +
		"\tGROUP BY\n" +
		"\t\tbase_partner_id,\n" +
		"\t\t( to_char( for_date, 'YYYY-MM-' ) || '01' ),\n" +
		"\t\tbase_currency\n" +
		") foo\n" +
		"INNER JOIN system.base_partner bp ON (foo.base_partner_id = bp.id)\n" +
		"LEFT OUTER JOIN system.address adr ON (bp.address_id = adr.id)\n" +
		"LEFT OUTER JOIN system.address faadr ON (bp.fa_address_id = faadr.id)\n" +
		"LEFT OUTER JOIN system.invoice_settings invset ON (bp.invoice_setting_id = invset.id)\n" +
		"LEFT OUTER JOIN system.base_partner_info bpi ON (bp.base_partner_info_id = bpi.id)\n" +
		"LEFT OUTER JOIN (\n" +
		"\tSELECT\n" +
		"\t\titp.base_partner_id,\n" +
		"\t\t( to_char( itp.for_date, 'YYYY-MM-' ) || '01' ) as for_date,\n" +
		"\t\titp.base_currency,\n" +
		"\t\tSUM(\n" +
		"\t\t( CASE WHEN\n" +
		"\t\t\titp.incoming_sms_id IS NOT NULL\n" +
		"\t\t THEN\n" +
		"\t\t\t( SELECT prigold.price_in FROM system.pricelist_item prigold WHERE prigold.shortcode_id = itp.shortcode_id AND prigold.operator_id = itp.operator_id AND prigold.pricelist_id = prl.pricelist_id )\n" +
		"\t\t ELSE\n" +
		"\t\t\tsms_count_pay * ( SELECT ( prigold.price_out - prigold.costs ) FROM system.pricelist_item prigold WHERE prigold.shortcode_id = itp.shortcode_id AND prigold.operator_id = itp.operator_id AND prigold.pricelist_id = prl.pricelist_id )\n" +
		"\t\t END )\n" +
		"\t\t) as commission_czk,\n" +
		"\t\tSUM(\n" +
		"\t\t( CASE WHEN\n" +
		"\t\t\titp.incoming_sms_id IS NOT NULL\n" +
		"\t\t THEN\n" +
		"\t\t\t( SELECT prigold.price_in / itp.lane FROM system.pricelist_item prigold WHERE prigold.shortcode_id = itp.shortcode_id AND prigold.operator_id = itp.operator_id AND prigold.pricelist_id = prl.pricelist_id )\n" +
		"\t\t ELSE\n" +
		"\t\t\tsms_count_pay * ( SELECT ( prigold.price_out - prigold.costs ) / itp.lane FROM system.pricelist_item prigold WHERE prigold.shortcode_id = itp.shortcode_id AND prigold.operator_id = itp.operator_id AND prigold.pricelist_id = prl.pricelist_id )\n" +
		"\t\t END )\n" +
		"\t\t) as commission_eur\n" +
		"\tFROM\n" +
		"\t\tstats.item_price itp\n" +
		"\t\tLEFT OUTER JOIN system.pricelist_item prli ON (itp.price_list_item_id = prli.id)\n" +
		"\t\tLEFT OUTER JOIN system.pricelist prl ON (prli.pricelist_id = prl.id)\n" +
		"\tWHERE\n" +
		"\t\titp.for_date >= ( #dateFrom - interval '3 month' )\n" +
		"\t\tAND\n" +
		"\t\titp.for_date < ( #dateTo - interval '1 month' )\n" +
		"\tGROUP BY\n" +
		"\t\titp.base_partner_id,\n" +
		"\t\t( to_char( itp.for_date, 'YYYY-MM-' ) || '01' ),\n" +
		"\t\titp.base_currency\n" +
		") foogold ON (foo.base_partner_id = foogold.base_partner_id AND foo.for_date = foogold.for_date AND foo.base_currency = foogold.base_currency )\n"
		)
})
@NamedQueries({
		// The query names come in list/count pairs with the same WHERE clause, so a list and its
		// count must be changed together. The findAllDates and ByPartnerDates ranges include both
		// ends (<= :toDate). findAllUninvoicedByPartnerIdDate and getSumCommissionCzkByPartnerId
		// exclude :toDate. The ByPartner variants also require forDate >= :forDate on top of any
		// range. The CZK/EUR filters go through the read-only currency association. Every SUM
		// query returns null, not zero, when no row matches. The InEUR and InCZK sums ignore
		// currency, so they add up one commission column across rows of both currencies.
		@NamedQuery(name = "PartnerMonthlyClearing.findAll", query = "SELECT c FROM PartnerMonthlyClearing c ORDER BY c.forDate DESC"),
		@NamedQuery(name = "PartnerMonthlyClearing.findAllCount", query = "SELECT COUNT(c) FROM PartnerMonthlyClearing c"),
		@NamedQuery(name = "PartnerMonthlyClearing.findAllUninvoiced", query = "SELECT c FROM PartnerMonthlyClearing c WHERE c.dateInvoicedOut IS NULL ORDER BY c.forDate DESC"),
		@NamedQuery(name = "PartnerMonthlyClearing.getCountAllUninvoiced", query = "SELECT COUNT(c) FROM PartnerMonthlyClearing c WHERE c.dateInvoicedOut IS NULL"),
		@NamedQuery(name = "PartnerMonthlyClearing.findAllDates", query = "SELECT c FROM PartnerMonthlyClearing c WHERE c.forDate >= :fromDate AND c.forDate <= :toDate ORDER BY c.forDate DESC"),
		@NamedQuery(name = "PartnerMonthlyClearing.getCountAllDates", query = "SELECT COUNT(c) FROM PartnerMonthlyClearing c WHERE c.forDate >= :fromDate AND c.forDate <= :toDate"),
		@NamedQuery(name = "PartnerMonthlyClearing.findAllPartnerMonthlyClearingByPartner", query = "SELECT c FROM PartnerMonthlyClearing c WHERE c.partner.id = :partnerId and c.forDate >= :forDate ORDER BY c.forDate DESC"),
		@NamedQuery(name = "PartnerMonthlyClearing.getCountAllPartnerMonthlyClearingByPartner", query = "SELECT COUNT(c) FROM PartnerMonthlyClearing c WHERE c.partner.id = :partnerId and c.forDate >= :forDate"),
		@NamedQuery(name = "PartnerMonthlyClearing.findAllPartnerMonthlyClearingByPartnerUninvoiced", query = "SELECT c FROM PartnerMonthlyClearing c WHERE c.partner.id = :partnerId and c.forDate >= :forDate AND c.dateInvoicedOut IS NULL ORDER BY c.forDate DESC"),
		@NamedQuery(name = "PartnerMonthlyClearing.getCountAllPartnerMonthlyClearingByPartnerUninvoiced", query = "SELECT COUNT(c) FROM PartnerMonthlyClearing c WHERE c.partner.id = :partnerId and c.forDate >= :forDate AND c.dateInvoicedOut IS NULL"),
		@NamedQuery(name = "PartnerMonthlyClearing.findAllPartnerMonthlyClearingByPartnerDates", query = "SELECT c FROM PartnerMonthlyClearing c WHERE c.partner.id = :partnerId and c.forDate >= :forDate AND c.forDate >= :fromDate AND c.forDate <= :toDate ORDER BY c.forDate DESC"),
		@NamedQuery(name = "PartnerMonthlyClearing.getCountAllPartnerMonthlyClearingByPartnerDates", query = "SELECT COUNT(c) FROM PartnerMonthlyClearing c WHERE c.partner.id = :partnerId and c.forDate >= :forDate AND c.forDate >= :fromDate AND c.forDate <= :toDate"),
		@NamedQuery(name = "PartnerMonthlyClearing.getCountAll", query = "SELECT COUNT(c) FROM PartnerMonthlyClearing c"), 
		@NamedQuery(name = "PartnerMonthlyClearing.findAllByPartnerId", query = "SELECT c FROM PartnerMonthlyClearing c WHERE c.partner.id = :partnerId ORDER BY c.id asc"),
		@NamedQuery(name = "PartnerMonthlyClearing.findAllByInvoiceId", query = "SELECT c FROM PartnerMonthlyClearing c WHERE c.invoice.id = :invoiceId ORDER BY c.id asc"),
		@NamedQuery(name = "PartnerMonthlyClearing.findAllUninvoicedByPartnerIdDate", query = "SELECT c FROM PartnerMonthlyClearing c WHERE c.dateInvoicedOut IS NULL AND c.partner.id = :partnerId AND c.forDate >= :fromDate AND c.forDate < :toDate ORDER BY c.id asc"),
		@NamedQuery(name = "PartnerMonthlyClearing.findAllUninvoicedCzkByPartnerId", query = "SELECT c FROM PartnerMonthlyClearing c WHERE c.dateInvoicedOut IS NULL AND c.currency.code = 'CZK' AND c.partner.id = :partnerId ORDER BY c.id asc"),
		@NamedQuery(name = "PartnerMonthlyClearing.findAllUninvoicedEurByPartnerId", query = "SELECT c FROM PartnerMonthlyClearing c WHERE c.dateInvoicedOut IS NULL AND c.currency.code = 'EUR' AND c.partner.id = :partnerId ORDER BY c.id asc"),
		@NamedQuery(name = "PartnerMonthlyClearing.findAllCountByPartnerId", query = "SELECT COUNT(c) FROM PartnerMonthlyClearing c WHERE c.partner.id = :partnerId"),
		@NamedQuery(name = "PartnerMonthlyClearing.findByPartnerIdAndForDate", query = "SELECT c FROM PartnerMonthlyClearing c WHERE c.partner.id = :partnerId AND c.forDate = :forDate ORDER BY c.id DESC" ),
		@NamedQuery(name = "PartnerMonthlyClearing.deleteItemPartnerMonthlyClearing", query = "DELETE FROM PartnerMonthlyClearing c WHERE c.id = :id"), 
		@NamedQuery(name = "PartnerMonthlyClearing.getSumCommissionCzkByPartnerId", query = "SELECT SUM(c.commissionCzk) FROM PartnerMonthlyClearing c WHERE c.partner.id = :partnerId AND c.forDate >= :fromDate AND c.forDate < :toDate"), 
		@NamedQuery(name = "PartnerMonthlyClearing.getUninvoicedSumCommissionByPartnerIdDate", query = "SELECT SUM(c.commissionCzk) FROM PartnerMonthlyClearing c WHERE c.dateInvoicedOut IS NULL AND c.partner.id = :partnerId AND c.forDate < :toDate"), 
		@NamedQuery(name = "PartnerMonthlyClearing.getUninvoicedSumCommissionCzkByPartnerId", query = "SELECT SUM(c.commissionCzk) FROM PartnerMonthlyClearing c WHERE c.currency.code = 'CZK' AND c.dateInvoicedOut IS NULL AND c.partner.id = :partnerId"), 
		@NamedQuery(name = "PartnerMonthlyClearing.getUninvoicedSumCommissionEurByPartnerId", query = "SELECT SUM(c.commissionEur) FROM PartnerMonthlyClearing c WHERE c.currency.code = 'EUR' AND c.dateInvoicedOut IS NULL AND c.partner.id = :partnerId"), 
		@NamedQuery(name = "PartnerMonthlyClearing.getUninvoicedSumCommissionInEURByPartnerId", query = "SELECT SUM(c.commissionEur) FROM PartnerMonthlyClearing c WHERE c.dateInvoicedOut IS NULL AND c.partner.id = :partnerId"), 
		@NamedQuery(name = "PartnerMonthlyClearing.getUninvoicedSumCommissionInCZKByPartnerId", query = "SELECT SUM(c.commissionCzk) FROM PartnerMonthlyClearing c WHERE c.dateInvoicedOut IS NULL AND c.partner.id = :partnerId"), 
})
@Cacheable(false)
public class PartnerMonthlyClearing implements Serializable {

	// allocationSize 1 makes each JPA persist take the next sequence value directly. The native
	// insert omits id, so those rows get the value from the database default of the SERIAL column.
	@Column(name = "id", columnDefinition = "SERIAL")
	@Id
    @GeneratedValue(generator = "partner_monthly_clearing_id_seq", strategy = GenerationType.SEQUENCE)
    @SequenceGenerator(name = "partner_monthly_clearing_id_seq", schema = "stats", sequenceName = "partner_monthly_clearing_id_seq", allocationSize = 1)
	private Integer id;
	
    // Loaded eagerly with every row. The join column is nullable, so partner may be null, and the
    // partner.id filters in the named queries skip such rows.
    @OneToOne(fetch = FetchType.EAGER)
    @JoinColumn(nullable = true, name = "base_partner_id")
	private BasePartnerEntity partner;
    
    // Date-only. Rows from createClearing always hold the first day of their month, which is what
    // findByPartnerIdAndForDate relies on for an exact match.
    @Column(name = "for_date", nullable = false)
    @Temporal(TemporalType.DATE)
    private Date forDate;
    
	// Never persisted or loaded; it stays null until a caller sets it, and it is lost when the
	// entity is reloaded.
	@Transient
	private CurrencyEntity transientCurrencyEntity;
    
	// This is the only writable mapping of base_currency. Setting it changes the stored currency,
	// but the read-only currency association below keeps its old value until the entity is
	// reloaded.
	@Column(name = "base_currency")
	private String baseCurrencyCode;

	// Read-only link over the same column, for the queries that filter on c.currency.code.
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "base_currency", insertable = false, updatable = false)
	private CurrencyEntity currency;
    
	// precision 15 with scale 6 leaves nine digits before the decimal point. In createClearing
	// this holds SUM(sales) for the month.
	@Column(name = "sales", scale = 6, precision = 15, nullable = true)
	private BigDecimal sales;
	
	// Sum of the daily commission_czk values for this partner, month and currency. The CZK sum
	// queries add this field.
	@Column(name = "commission_czk", scale = 6, precision = 15, nullable = true)
	private BigDecimal commissionCzk;
	
	// Sum of the daily commission_eur values. The EUR sum queries read this field rather than
	// converting commissionCzk.
	@Column(name = "commission_eur", scale = 6, precision = 15, nullable = true)
	private BigDecimal commissionEur;

	// Eager link to the invoice that covers this row, null until one is assigned.
	// findAllByInvoiceId looks rows up through it.
	@OneToOne(fetch = FetchType.EAGER)
	@JoinColumn(nullable = true, name = "invoice_id")
	private Invoice invoice;
	
	// Null means uninvoiced for every Uninvoiced query and sum. Setting it removes the row from
	// those lists and totals even if invoice is still null.
	@Temporal(value = TemporalType.TIMESTAMP)
	@Column(name = "date_invoiced_out", nullable = true)
	private Date dateInvoicedOut;

	// Stays null after createClearing, and no named query filters on it.
	@Temporal(value = TemporalType.TIMESTAMP)
	@Column(name = "date_invoice_received", nullable = true)
	private Date dateInvoiceReceived;
	    
    // Non-null: the constructor fills it for objects built in Java, and createClearing writes
    // now() for bulk rows.
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "date_created", nullable = false)
    private Date dateCreated;
    
    // Null unless createClearing's gold threshold was met (see the worked example on the entity).
    // Java code may overwrite it through the setter.
    @Column(name = "gold_bonus", scale = 6, precision = 15, nullable = true)
    private BigDecimal goldBonus;
    
	// createClearing writes the same #dph value into every row it inserts in one run.
	@Column(name = "dph", scale = 6, precision = 15, nullable = true)
	private BigDecimal dph;
    
    //--------------------- snapshot of basepartner tables stored here  ----------------------------
	@Column(name = "street")
	private String street;
	
	// As with street, city, post code, house number and country were copied from one address row
	// at creation, so later changes to the partner's addresses do not reach existing rows.
	@Column(name = "city")
	private String city;
	
	@Column(name = "post_code")
	private String postCode;
	
	@Column(name = "house_number")
	private String houseNumber;
	
	// Stored as the constant's name. A stored text with no matching CountryEnum constant cannot be
	// mapped back when the row is loaded.
	@Column(name = "country")
	@Enumerated(EnumType.STRING)
	private CountryEnum country;
	
	// First and last name come from base_partner_info through a left join, so they are null when
	// the partner has none.
	@Column(name = "first_name", nullable = true)
	private String firstName;

	@Column(name = "last_name", nullable = true)
	private String lastName;

	// createClearing does not fill this column, so bulk-created rows hold whatever the database
	// gives an omitted column.
	@Column(name = "company", nullable = true)
	private String company;
	
	// The TRUE default applies only to objects built in Java. createClearing copies
	// invoice_settings.generate_invoice, which is null when the partner has no invoice settings
	// row.
	@Column(name = "generate_invoice")
	private Boolean generateInvoice = Boolean.TRUE;

	// ic, dic, vat_payer and the bank fields come from the same left-joined invoice_settings row,
	// with a length limit of 32 on the string columns.
	@Column(name = "ic", length = 32)
	private String ic;

	@Column(name = "dic", length = 32)
	private String dic;

	// As with generateInvoice, the FALSE default is only for Java-built objects; bulk rows may
	// hold null.
	@Column(name = "vat_payer")
	private Boolean vatPayer = Boolean.FALSE;

	@Column(name = "bank_account_number", length = 32)
	private String bankAccountNumber;

	// Stored as the enum constant name, like country.
	@Column(name = "bank_country")
	@Enumerated(EnumType.STRING)
	private CountryEnum bankCountry;
	
    // Stamps the creation time so a row built in Java meets the non-null date_created column. When
    // JPA loads a row, the stored value replaces it.
    public PartnerMonthlyClearing() {
        this.dateCreated = Calendar.getInstance().getTime();
    }

	public Integer getId() {
		return id;
	}
	
	public void setId(Integer id) {
		this.id = id;
	}
	
	public BasePartnerEntity getPartner() {
		return partner;
	}
	
	public void setPartner(BasePartnerEntity partner) {
		this.partner = partner;
	}
	
	public Date getForDate() {
		return forDate;
	}
	
	public void setForDate(Date forDate) {
		this.forDate = forDate;
	}
	
	public CurrencyEntity getTransientCurrencyEntity() {
		return transientCurrencyEntity;
	}
	
	public void setTransientCurrencyEntity( CurrencyEntity transientCurrencyEntity ) {
		this.transientCurrencyEntity = transientCurrencyEntity;
	}
	
	public String getBaseCurrencyCode() {
		return baseCurrencyCode;
	}
	
	// Only the column value changes here. getCurrency still returns the association loaded
	// earlier.
	public void setBaseCurrencyCode( String baseCurrencyCode ) {
		this.baseCurrencyCode = baseCurrencyCode;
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
	
	public Invoice getInvoice() {
		return invoice;
	}
	
	// Does not touch dateInvoicedOut; the uninvoiced queries keep returning the row until that
	// date is set as well.
	public void setInvoice(Invoice invoice) {
		this.invoice = invoice;
	}

	public Date getDateInvoicedOut() {
		return dateInvoicedOut;
	}
	
	// Passing null puts the row back into every uninvoiced list and sum.
	public void setDateInvoicedOut(Date dateInvoicedOut) {
		this.dateInvoicedOut = dateInvoicedOut;
	}
	
	public Date getDateInvoiceReceived() {
		return dateInvoiceReceived;
	}
	
	public void setDateInvoiceReceived( Date dateInvoiceReceived ) {
		this.dateInvoiceReceived = dateInvoiceReceived;
	}
	
	public Date getDateCreated() {
		return dateCreated;
	}
	
	// Overrides the constructor's timestamp.
	public void setDateCreated( Date dateCreated ) {
		this.dateCreated = dateCreated;
	}
	
	public BigDecimal getGoldBonus() {
		return goldBonus;
	}

	// Overrides the value computed by createClearing.
	public void setGoldBonus( BigDecimal goldBonus ) {
		this.goldBonus = goldBonus;
	}

	public BigDecimal getDph() {
		return dph;
	}
	
	public void setDph( BigDecimal dph ) {
		this.dph = dph;
	}
	
	/*
	 * ---------------------- snapshot of basepartner tables ------------------------
	 */
	public String getStreet() {
		return street;
	}
	
	public void setStreet(String street) {
		this.street = street;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getPostCode() {
		return postCode;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}
	
	public String getHouseNumber() {
		return houseNumber;
	}
	
	public void setHouseNumber(String houseNumber) {
		this.houseNumber = houseNumber;
	}
	
	public CountryEnum getCountry() {
		return country;
	}
	
	public void setCountry(CountryEnum country) {
		this.country = country;
	}
	
	public String getFirstName() {
		return firstName;
	}
	
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	
	public String getLastName() {
		return lastName;
	}
	
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
	
	public String getCompany() {
		return company;
	}
	
	public void setCompany(String company) {
		this.company = company;
	}
	
	public Boolean getGenerateInvoice() {
		return generateInvoice;
	}
	
	public void setGenerateInvoice(Boolean generateInvoice) {
		this.generateInvoice = generateInvoice;
	}
	
	public String getIc() {
		return ic;
	}
	
	public void setIc(String ic) {
		this.ic = ic;
	}
	
	public String getDic() {
		return dic;
	}
	
	public void setDic(String dic) {
		this.dic = dic;
	}
	
	public Boolean getVatPayer() {
		return vatPayer;
	}
	
	public void setVatPayer(Boolean vatPayer) {
		this.vatPayer = vatPayer;
	}
	
	public String getBankAccountNumber() {
		return bankAccountNumber;
	}
	
	public void setBankAccountNumber(String bankAccountNumber) {
		this.bankAccountNumber = bankAccountNumber;
	}
	
	public CountryEnum getBankCountry() {
		return bankCountry;
	}
	
	public void setBankCountry(CountryEnum bankCountry) {
		this.bankCountry = bankCountry;
	}
	
	@Override
	public boolean equals(Object o) {
		// Same reference short-circuits; a null or a different runtime class is never equal.
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		PartnerMonthlyClearing that = (PartnerMonthlyClearing) o;

		// True when both ids are null or both are equal. So two unsaved instances compare equal to
		// each other, and an unsaved instance never equals a saved one.
		return !(id != null ? !id.equals(that.id) : that.id != null);

	}
	
	@Override
	public int hashCode() {
		// Matches equals by hashing only id. The hash changes when persist assigns an id, so an
		// unsaved instance placed in a hash-based set or map cannot be found there after
		// persisting.
		return id != null ? id.hashCode() : 0;
	}

	@Override
	public String toString() {
		// Only scalar fields are printed, so no partner, invoice or currency association is read.
		// Some scalar fields are left out: currency code, dateCreated, the invoice dates, country
		// and bankCountry.
		final StringBuilder sb = new StringBuilder("PartnerMonthlyClearing{");
		sb.append("id=").append(id);
		sb.append(", forDate=").append(forDate);
		sb.append(", sales=").append(sales);
		sb.append(", commissionCzk=").append(commissionCzk);
		sb.append(", commissionEur=").append(commissionEur);
		sb.append(", dph=").append(dph);
		// String fields are printed inside single quotes; a null prints as 'null' in quotes.
		sb.append(", street='").append(street).append('\'');
		sb.append(", city='").append(city).append('\'');
		sb.append(", postCode='").append(postCode).append('\'');
		sb.append(", houseNumber='").append(houseNumber).append('\'');
		sb.append(", firstName='").append(firstName).append('\'');
		sb.append(", lastName='").append(lastName).append('\'');
		sb.append(", company='").append(company).append('\'');
		sb.append(", generateInvoice=").append(generateInvoice);
		sb.append(", ic='").append(ic).append('\'');
		sb.append(", dic='").append(dic).append('\'');
		sb.append(", vatPayer=").append(vatPayer);
		sb.append(", bankAccountNumber='").append(bankAccountNumber).append('\'');
		// goldBonus is printed last, after the snapshot fields, rather than next to the other
		// amounts.
		sb.append(", goldBonus=").append(goldBonus);
		sb.append('}');
		
		return sb.toString();
	}
}
