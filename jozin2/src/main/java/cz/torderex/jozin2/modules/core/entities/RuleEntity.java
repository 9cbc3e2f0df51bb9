/*
 * JPA entity for one row of the system.rule table: a rule that sends incoming SMS matching its
 * keyword pattern to a named processor for a partner, with optional gateway, price list and legacy
 * service ids. Links to shortcodes and SMS operators are kept in two cross tables, which the
 * native queries declared here read, insert into and delete from. The related entities held in
 * transient fields are never stored; only the integer id columns are. Before persisting, the
 * caller must attach a KeywordEntity with setTransientKeywordEntity, because the pre-persist hook
 * builds the stored keyword string from it and throws otherwise. Equality and hashing use the
 * generated id alone.
 */
package cz.torderex.jozin2.modules.core.entities;

import cz.torderex.jozin2.modules.core.entities.price.PriceListEntity;
import cz.torderex.jozin2.modules.enums.RuleServiceType;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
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
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "rule", schema = "system")
@XmlRootElement
@NamedQueries({
    // JPQL lookups, each matching one column by equality; Rule.findByParams compares the whole
    // TEXT value exactly, and RuleEntity.findAllForPartner binds the parameter named partnerID.
    @NamedQuery(name = "Rule.findAll", query = "SELECT r FROM RuleEntity r"),
    @NamedQuery(name = "Rule.findById", query = "SELECT r FROM RuleEntity r WHERE r.id = :id"),
    @NamedQuery(name = "Rule.findByDateCreated", query = "SELECT r FROM RuleEntity r WHERE r.dateCreated = :dateCreated"),
    @NamedQuery(name = "Rule.findByKeywordPattern", query = "SELECT r FROM RuleEntity r WHERE r.keywordPattern = :keywordPattern"),
    @NamedQuery(name = "Rule.findByProcessorName", query = "SELECT r FROM RuleEntity r WHERE r.processorName = :processorName"),
    @NamedQuery(name = "Rule.findByParams", query = "SELECT r FROM RuleEntity r WHERE r.params = :params"),
    @NamedQuery(name = "RuleEntity.findAllForPartner", query = "SELECT r FROM RuleEntity r WHERE r.partnerId = :partnerID"),
    @NamedQuery(name = "Rule.findByUpdateRule", query = "SELECT r FROM RuleEntity r WHERE r.updateRule = :updateRule"),
    @NamedQuery(name = "Rule.findByLegacyServiceID", query = "SELECT r FROM RuleEntity r WHERE r.legacyServiceId = :legacyServiceID"),
    @NamedQuery(name = "RuleEntity.findByStrKeyword", query = "SELECT r FROM RuleEntity r WHERE r.strKeyword = :strKeyword")
})
@NamedNativeQueries({
    // The drop queries delete every shortcode or operator link of one rule, and the add queries
    // insert a single link per call. The gateway, country and partner queries join through
    // shortcode_rule_cross, so a rule with no shortcode link is never returned, and DISTINCT
    // collapses a rule linked to several shortcodes into one row. In the SMS lookup, ":sms ~*
    // r.keyword_pattern" is a PostgreSQL case-insensitive regex match of the message text against
    // each stored pattern. The waiting-confirm pair selects links whose enabled and rejected
    // columns are both null and whose gateway title or keyword matches the mask, and the count
    // query groups by r.id so each rule is counted once. The legacy-service query has no DISTINCT
    // and returns a rule once per shortcode link in that country.
    @NamedNativeQuery(name = "Rule.native.dropShortcodes", query = "DELETE FROM system.shortcode_rule_cross WHERE rule_id=:ruleId"),
    @NamedNativeQuery(name = "Rule.native.dropOperators", query = "DELETE FROM system.sms_operator_rule_cross WHERE rule_id=:ruleId"),
    @NamedNativeQuery(name = "Rule.native.addShortcode", query = "INSERT INTO system.shortcode_rule_cross(rule_id, shortcode_id) VALUES(:ruleId, :shortcodeId)"),
    @NamedNativeQuery(name = "Rule.native.addOperator", query = "INSERT INTO system.sms_operator_rule_cross(sms_operator_id, rule_id) VALUES(:smsOperatorId, :ruleId)"),
    @NamedNativeQuery(name = "Rule.native.findForGateway", query
            = "SELECT DISTINCT r.* \n"
            + "  FROM system.rule r\n"
            + "  JOIN system.shortcode_rule_cross src ON src.rule_id = r.id\n"
            + "  JOIN system.shortcode sc ON sc.id = src.shortcode_id\n"
            + "  WHERE r.gateway_id = :gatewayID ", resultClass = RuleEntity.class
    ),
    @NamedNativeQuery(name = "Rule.native.findForCountryAndGateway", query
            = "SELECT DISTINCT r.* \n"
            + "  FROM system.rule r\n"
            + "  JOIN system.shortcode_rule_cross src ON src.rule_id = r.id\n"
            + "  JOIN system.shortcode sc ON sc.id = src.shortcode_id\n"
            + "  WHERE r.gateway_id = :gatewayID AND sc.country_code = :countryCode", resultClass = RuleEntity.class
    ),
    @NamedNativeQuery(name = "Rule.native.findAllForPartnerAndCountry", query = "SELECT DISTINCT r.*\n"
            + "FROM system.rule r\n"
            + "\tJOIN system.shortcode_rule_cross src ON src.rule_id = r.id\n"
            + "\tJOIN system.shortcode sc ON sc.id = src.shortcode_id\n"
            + "WHERE r.partner_id = :partnerID AND sc.country_code = :countryCode", resultClass = RuleEntity.class
    ),
    @NamedNativeQuery(name = "RuleEntity.native.findRuleBySMSAndOperatorIDAndShortcodeID", query = "SELECT r.*"
            + " FROM system.rule r"
            + " JOIN system.shortcode_rule_cross src ON src.rule_id = r.id  "
            + " JOIN system.sms_operator_rule_cross orc ON orc.rule_id = r.id"
            + " WHERE src.shortcode_id = :shortcodeID AND orc.sms_operator_id = :smsoperatorID"
            + " AND :sms ~* r.keyword_pattern", resultClass = RuleEntity.class
    ),
    @NamedNativeQuery(name = "RuleEntity.findWaitingConfirm", query = "SELECT DISTINCT r.*, 1 AS id "
            + "FROM system.shortcode_rule_cross src "
            + "JOIN system.rule r ON r.id = src.rule_id "
            + "JOIN system.gateway g ON g.id = r.gateway_id "
            + "WHERE src.enabled IS NULL AND src.rejected IS NULL AND (g.title ~* :mask OR r.str_keyword ~* :mask)", resultClass = RuleEntity.class
    ),
    @NamedNativeQuery(name = "RuleEntity.findWaitingConfirm.count", query = "SELECT count (id) FROM (\n"
            + "SELECT r.id "
            + "FROM system.shortcode_rule_cross src "
            + "JOIN system.rule r ON r.id = src.rule_id "
            + "JOIN system.gateway g ON g.id = r.gateway_id \n"
            + "WHERE src.enabled IS NULL AND src.rejected IS NULL AND (g.title ~* :mask OR r.str_keyword ~* :mask)\n"
            + "GROUP BY r.id\n"
            + ") foo", resultClass = RuleEntity.class
    ),
    @NamedNativeQuery(name = "RuleEntity.native.findByLegacyServiceIDAndCountryCodeAndPartnerID", query = "SELECT r.*\n"
            + "FROM system.rule r\n"
            + "\tJOIN system.shortcode_rule_cross src ON src.rule_id = r.id\n"
            + "\tJOIN system.shortcode s ON s.id = src.shortcode_id\n"
            + "WHERE r.legacy_service_id = :legacyServiceID AND partner_id = :partnerID AND s.country_code = :countryCode", resultClass = RuleEntity.class)
})
public class RuleEntity implements Serializable {

//******************************************************************************
	private static final long serialVersionUID = 1L;

//******************************************************************************
	public RuleEntity() {
		// Delegates to the full constructor, so a new rule starts with updateRule true and service
		// type GENERAL, and every other field null or false.
		this(null, null, null, true);
	}

//******************************************************************************
	public RuleEntity(Integer id) {
		// Sets only the id, with the same defaults as the no-argument constructor.
		this(id, null, null, true);
	}

//******************************************************************************
	public RuleEntity(Integer id, String keywordPattern, String processorName, boolean updateRule) {
		this.id = id;
		this.keywordPattern = keywordPattern;
		this.processorName = processorName;
		this.updateRule = updateRule;
		// service_type is @NotNull, so each constructor sets GENERAL; a rule built by any of them
		// passes that check unless the type is later set to null.
		this.ruleServiceType = RuleServiceType.GENERAL;
	}

//******************************************************************************
	@PrePersist
	public void prepersist() {
		// A date the caller has already set is kept; only a missing one is filled with the current
		// time.
		if (this.dateCreated == null) {
			this.dateCreated = Calendar.getInstance().getTime();
		}

		// Make strKeyword from the master keyword and the keyword
		if (this.transientKeywordEntity == null) {
			// The unchecked exception aborts the persist. Any value set through setStrKeyword is
			// replaced below, which is why the message asks to leave it empty.
			throw new RuntimeException("Transient Keyword Entity is required for settings strKeyword on RuleEntity. Keep strKeyword empty");
		}
		// The master keyword, when present, goes first with one space before the keyword: master
		// "abc" and keyword "def" give "abc def", and no master gives just "def".
		this.strKeyword
				= (this.transientKeywordEntity.getMasterKeywordEntityId() != null
				? this.transientKeywordEntity.getMasterKeywordEntityId().getKeyword() + " " : "")
				+ this.transientKeywordEntity.getKeyword();
		// Upper-casing and trimming turn "abc def " into "ABC DEF"; inner spaces stay. @PrePersist
		// runs only on the first persist, so editing the keyword later does not rebuild this value
		// on an update.
		this.strKeyword = this.strKeyword.toUpperCase().trim();
	}
//******************************************************************************

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "rule_id_seq")
	@SequenceGenerator(name = "rule_id_seq", sequenceName = "rule_id_seq", schema = "system", allocationSize = 1)
	@Column(name = "id", nullable = false)
	private Integer id;

	// Filled in by prepersist when it is still null at insert time.
	@Column(name = "date_created")
	@Temporal(TemporalType.TIMESTAMP)
	private Date dateCreated;

	// The only filter of Rule.findByLegacyServiceID and of the native legacy-service lookup by
	// country and partner.
	@Column(name = "legacy_service_id")
	private Integer legacyServiceId;

	/**
	 * keywordPattern regular expression, that the incoming SMS must match
	 */
	@Basic(optional = false)
	@NotNull
	@Size(min = 1, max = 256)
	@Column(name = "keyword_pattern", nullable = false, length = 256)
	private String keywordPattern;

	// Required, 1 to 256 characters; holds the processor name stored with the rule.
	@Basic(optional = false)
	@NotNull
	@Size(min = 1, max = 256)
	@Column(name = "processor_name", nullable = false, length = 256)
	private String processorName;

	// Unbounded TEXT stored as given; this class does not parse it.
	@Column(name = "params", columnDefinition = "TEXT")
	private String params;

	// A primitive, so it is never null in the entity; the constructors default it to true.
	@Basic(optional = false)
	@NotNull
	@Column(name = "update_rule", nullable = false)
	private boolean updateRule;

	// Stored keyword id. No shown code syncs it with transientKeywordEntity, so both must be set
	// for a rule to persist with a consistent keyword.
	@Column(name = "keyword_id")
	@NotNull
	private Integer keywordEntityId;

	// Not stored; partnerId below is the column that links the partner.
	@Transient
	private BasePartnerEntity transientBasePartnerEntity;

	// Required; used by RuleEntity.findAllForPartner and the partner native queries.
	@Column(name = "partner_id")
	@NotNull
	private Integer partnerId;

	// Nullable price list id, set separately from transientPriceListEntity.
	@Column(name = "pricelist_id")
	private Integer priceListId;

	// Primitive, so a new rule has false until setAppendPrice is called.
	@Column(name = "append_price")
	private boolean appendPrice;

	// Not stored; the shortcode links live in shortcode_rule_cross, which the native queries above
	// read and write.
	@Transient
	private List<ShortcodeEntity> transientShortcodeEntityList;

	// Not stored; the operator links live in sms_operator_rule_cross.
	@Transient
	private List<SmsOperatorEntity> transientSmsOperatorEntityList;

	// Derived in prepersist from the keyword entity. It must be at most 64 characters after
	// upper-casing and trimming, or validation rejects it.
	@Column(name = "str_keyword")
	@NotNull
	@Size(max = 64)
	private String strKeyword;

	// Filter of the gateway native queries and the join key to system.gateway in the
	// waiting-confirm queries.
	@Column(name = "gateway_id")
	private Integer gatewayEntityId;

	// Limited to 160 characters by both the column length and bean validation.
	@Column(name = "custom_auth_message", length = 160)
	@Size(max = 160)
	private String customAuthMessage;

	// Stored as the enum constant name, so renaming a RuleServiceType constant leaves existing
	// rows unreadable as that value.
	@Column(name = "service_type")
	@NotNull
	@Enumerated(EnumType.STRING)
	private RuleServiceType ruleServiceType;

	// transient
	@Transient
	private KeywordEntity transientKeywordEntity;
	// Not stored; gatewayEntityId is the persisted link.
	@Transient
	private GatewayEntity transientGatewayEntity;
	// Not stored; priceListId is the persisted link.
	@Transient
	private PriceListEntity transientPriceListEntity;

//******************************************************************************
	public Integer getId() {
		return id;
	}

//******************************************************************************
	public void setId(Integer id) {
		this.id = id;
	}

//******************************************************************************
	public Date getDateCreated() {
		return dateCreated;
	}

//******************************************************************************
	public void setDateCreated(Date dateCreated) {
		this.dateCreated = dateCreated;
	}

//******************************************************************************
	public String getKeywordPattern() {
		return keywordPattern;
	}

//******************************************************************************
	public void setKeywordPattern(String keywordPattern) {
		this.keywordPattern = keywordPattern;
	}

//******************************************************************************
	public String getProcessorName() {
		return processorName;
	}

//******************************************************************************
	public void setProcessorName(String processorName) {
		this.processorName = processorName;
	}

//******************************************************************************
	public String getParams() {
		return params;
	}

//******************************************************************************
	public void setParams(String params) {
		this.params = params;
	}

//******************************************************************************
	public void setUpdateRule(boolean updateRule) {
		this.updateRule = updateRule;
	}

//******************************************************************************
	public KeywordEntity getTransientKeywordEntity() {
		return transientKeywordEntity;
	}

//******************************************************************************
	public void setTransientKeywordEntity(KeywordEntity transientKeywordEntity) {
		// Must be set before persist, since prepersist reads it to build strKeyword.
		this.transientKeywordEntity = transientKeywordEntity;
	}

//******************************************************************************
	public BasePartnerEntity getTransientBasePartnerEntity() {
		return transientBasePartnerEntity;
	}

//******************************************************************************
	public void setTransientBasePartnerEntity(BasePartnerEntity transientBasePartnerEntity) {
		this.transientBasePartnerEntity = transientBasePartnerEntity;
	}

//******************************************************************************
	@Override
	public int hashCode() {
		// Only the id feeds the hash, and an unsaved rule hashes to 0. The value changes when
		// persist assigns an id, so a rule added to a hash set before saving is not found by
		// lookup afterwards.
		int hash = 0;
		hash += (id != null ? id.hashCode() : 0);
		return hash;
	}

//******************************************************************************
	@Override
	public boolean equals(Object object) {
		// Without an id, a rule matches only the same instance, so two unsaved rules with
		// identical fields are unequal.
		if (this.id == null) {
			// An unsaved rule equals only itself.
			return this == object;
		}
		// instanceof also returns false for null, so equals(null) is false.
		if (!(object instanceof RuleEntity)) {
			return false;
		}
		RuleEntity other = (RuleEntity) object;
		// From here this.id is non-null, so rules are equal exactly when their ids are equal:
		// rules with id 5 are equal whatever their other fields, and a saved rule never equals an
		// unsaved one.
		if ((this.id == null && other.id != null) || (this.id != null && !this.id.equals(other.id))) {
			return false;
		}
		return true;
	}

//******************************************************************************
	@Override
	public String toString() {
		// Shows only the id, for example "...RuleEntity[ id=5 ]", or "id=null" before persist.
		return "cz.mobilniplatby.domains.gen.RuleEntity[ id=" + id + " ]";
	}

//******************************************************************************
	public static long getSerialVersionUID() {
		// Returns the constant 1L used as the serialization version.
		return serialVersionUID;
	}

//******************************************************************************
	public PriceListEntity getTransientPriceListEntity() {
		return transientPriceListEntity;
	}

//******************************************************************************
	public void setTransientPriceListEntity(PriceListEntity transientPriceListEntity) {
		this.transientPriceListEntity = transientPriceListEntity;
	}

//******************************************************************************
	public boolean isUpdateRule() {
		// Plain read of the field; true for rules made by any constructor unless changed.
		return updateRule;
	}

//******************************************************************************
	public List<ShortcodeEntity> getTransientShortcodeEntityList() {
		return transientShortcodeEntityList;
	}

//******************************************************************************
	public void setTransientShortcodeEntityList(List<ShortcodeEntity> transientShortcodeEntityList) {
		this.transientShortcodeEntityList = transientShortcodeEntityList;
	}

//******************************************************************************
	public List<SmsOperatorEntity> getTransientSmsOperatorEntityList() {
		return transientSmsOperatorEntityList;
	}

//******************************************************************************
	public void setTransientSmsOperatorEntityList(List<SmsOperatorEntity> transientSmsOperatorEntityList) {
		this.transientSmsOperatorEntityList = transientSmsOperatorEntityList;
	}

//******************************************************************************
	public GatewayEntity getTransientGatewayEntity() {
		return transientGatewayEntity;
	}

//******************************************************************************
	public void setTransientGatewayEntity(GatewayEntity transientGatewayEntity) {
		this.transientGatewayEntity = transientGatewayEntity;
	}

//******************************************************************************
	public String getStrKeyword() {
		return strKeyword;
	}

//******************************************************************************
	public void setStrKeyword(String strKeyword) {
		// Has no lasting effect on a new rule, because prepersist overwrites the value at insert.
		this.strKeyword = strKeyword;
	}

//******************************************************************************
	public Integer getKeywordEntityId() {
		return keywordEntityId;
	}

//******************************************************************************
	public void setKeywordEntityId(Integer keywordEntityId) {
		// Changes only the stored id; transientKeywordEntity is left as it was.
		this.keywordEntityId = keywordEntityId;
	}

//******************************************************************************
	public Integer getPartnerId() {
		return partnerId;
	}

//******************************************************************************
	public void setPartnerId(Integer partnerId) {
		this.partnerId = partnerId;
	}

//******************************************************************************
	public Integer getPriceListId() {
		return priceListId;
	}

//******************************************************************************
	public void setPriceListId(Integer priceListId) {
		this.priceListId = priceListId;
	}

//******************************************************************************
	public Integer getGatewayEntityId() {
		return gatewayEntityId;
	}

//******************************************************************************
	public void setGatewayEntityId(Integer gatewayEntityId) {
		this.gatewayEntityId = gatewayEntityId;
	}

//******************************************************************************
	public Integer getLegacyServiceId() {
		return legacyServiceId;
	}

//******************************************************************************
	public void setLegacyServiceId(Integer legacyServiceId) {
		this.legacyServiceId = legacyServiceId;
	}

//******************************************************************************
	public String getCustomAuthMessage() {
		return customAuthMessage;
	}

//******************************************************************************
	public void setCustomAuthMessage(String customAuthMessage) {
		this.customAuthMessage = customAuthMessage;
	}

//******************************************************************************
	public RuleServiceType getRuleServiceType() {
		return ruleServiceType;
	}

//******************************************************************************
	public void setRuleServiceType(RuleServiceType ruleServiceType) {
		this.ruleServiceType = ruleServiceType;
	}

	public boolean isAppendPrice() {
		// False unless set, since the primitive field defaults to false.
		return appendPrice;
	}

	public void setAppendPrice(boolean appendPrice) {
		// Stored in append_price on the next flush of a managed entity.
		this.appendPrice = appendPrice;
	}
}
