/*
 * JPA entity for one row of the stats.daily_stats table. Each row holds a country, a calendar
 * date, the operator, shortcode, partner and rule ids, an optional price-list item, six money
 * amounts, an SMS count and a clearing string. Persistence fills the id from a sequence. Equality,
 * hashing and the string form rely on only a few of these fields. Every other member is a plain
 * getter or setter with no logic.
 */
package cz.torderex.jozin2.modules.stats.domain;

import cz.torderex.jozin2.enums.CountryEnum;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.NotNull;

@Table(name="daily_stats", schema = "stats")
@Entity
public class DailyStatsEntity implements Serializable
{

    /**
     * The SequenceGenerator has allocationSize 1, so the provider reads daily_stats_id_seq in
     * schema stats once for each inserted row. It does not reserve a block of ids in memory.
     */
    @Id
    @Column(name="id", columnDefinition = "SERIAL")
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "daily_stats_id_seq")
    @SequenceGenerator(name="daily_stats_id_seq", sequenceName = "daily_stats_id_seq", allocationSize = 1, schema = "stats")
    private Integer id;

    @Column(name="country")
    @NotNull
    private CountryEnum country;

    /**
     * TemporalType.DATE keeps only the day, so any time of day on the Date is dropped when stored.
     */
    @Column(name = "for_date")
    @Temporal(TemporalType.DATE)
    @NotNull
    private Date forDate;

    /**
     * Operator, shortcode, partner and rule ids are stored as plain integers, not relations, so
     * nothing here loads or checks the rows they point to.
     */
    @Column(name = "operator_id")
    @NotNull
    private Integer operatorID;

    @Column(name = "shortcode_id")
    @NotNull
    private Integer shortcodeID;

    @Column(name = "partner_id")
    @NotNull
    private Integer partnerID;

    @Column(name = "rule_id")
    @NotNull
    private Integer ruleID;

    @Column(name = "price_list_item_id")
    private Integer priceListItemID;

    /**
     * Precision 15 with scale 6 allows 9 digits before the point and 6 after. For example,
     * 123456789.123456 fits, but 1234567890.5 does not.
     */
    @Column(name = "commission_a", scale = 6, precision = 15)
    private BigDecimal commissionA;

    @Column(name = "commission_sum", scale = 6, precision = 15)
    private BigDecimal commissionSum;

    @Column(name = "price_a", scale = 6, precision = 15)
    private BigDecimal priceA;

    @Column(name = "price_sum",  scale = 6, precision = 15)
    private BigDecimal priceSum;

    @Column(name = "costs_a",  scale = 6, precision = 15)
    private BigDecimal costsA;

    @Column(name = "costs_sum",  scale = 6, precision = 15)
    private BigDecimal costsSum;

    /**
     * The count is validated as non-null. There is no lower bound, so zero or negative values
     * pass.
     */
    @Column(name = "sms_count")
    @NotNull
    private Integer smsCount;

    @Column(name = "clearing")
    private String clearing;






    /**
     * Equality uses only id, so two rows with identical data but different ids are unequal. Two
     * entities whose ids are both null count as equal, because the ternary then only checks that
     * that.id is also null.
     */
    @Override
    public boolean equals(Object o)
    {
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;

        DailyStatsEntity that = (DailyStatsEntity) o;

        if(id != null ? !id.equals(that.id) : that.id != null) return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        // The hash is 0 before persisting and becomes the id's hash afterwards. Entities should
        // therefore be added to hash-based collections only after an id is assigned.
        return id != null ? id.hashCode() : 0;
    }

    /**
     * Only id, country and forDate are printed, so ids and amounts do not appear in logs that use
     * this.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("DailyStatsEntity{");
        sb.append("id=").append(id);
        sb.append(", country=").append(country);
        sb.append(", forDate=").append(forDate);
        sb.append('}');
        return sb.toString();
    }

    public Integer getId()
    {
        return id;
    }

    public void setId(Integer id)
    {
        this.id = id;
    }

    public CountryEnum getCountry()
    {
        return country;
    }

    public void setCountry(CountryEnum country)
    {
        this.country = country;
    }

    public Date getForDate()
    {
        return forDate;
    }

    public void setForDate(Date forDate)
    {
        this.forDate = forDate;
    }

    public Integer getOperatorID()
    {
        return operatorID;
    }

    public void setOperatorID(Integer operatorID)
    {
        this.operatorID = operatorID;
    }

    public Integer getShortcodeID()
    {
        return shortcodeID;
    }

    public void setShortcodeID(Integer shortcodeID)
    {
        this.shortcodeID = shortcodeID;
    }

    public Integer getPartnerID()
    {
        return partnerID;
    }

    public void setPartnerID(Integer partnerID)
    {
        this.partnerID = partnerID;
    }

    public Integer getRuleID()
    {
        return ruleID;
    }

    public void setRuleID(Integer ruleID)
    {
        this.ruleID = ruleID;
    }

    public Integer getPriceListItemID()
    {
        return priceListItemID;
    }

    public void setPriceListItemID(Integer priceListItemID)
    {
        this.priceListItemID = priceListItemID;
    }

    public BigDecimal getCommissionA()
    {
        return commissionA;
    }

    public void setCommissionA(BigDecimal commissionA)
    {
        this.commissionA = commissionA;
    }

    public BigDecimal getCommissionSum()
    {
        return commissionSum;
    }

    public void setCommissionSum(BigDecimal commissionSum)
    {
        this.commissionSum = commissionSum;
    }

    public BigDecimal getPriceA()
    {
        return priceA;
    }

    public void setPriceA(BigDecimal priceA)
    {
        this.priceA = priceA;
    }

    public BigDecimal getPriceSum()
    {
        return priceSum;
    }

    public void setPriceSum(BigDecimal priceSum)
    {
        this.priceSum = priceSum;
    }

    public BigDecimal getCostsA()
    {
        return costsA;
    }

    public void setCostsA(BigDecimal costsA)
    {
        this.costsA = costsA;
    }

    public BigDecimal getCostsSum()
    {
        return costsSum;
    }

    public void setCostsSum(BigDecimal costsSum)
    {
        this.costsSum = costsSum;
    }

    public Integer getSmsCount()
    {
        return smsCount;
    }

    public void setSmsCount(Integer smsCount)
    {
        this.smsCount = smsCount;
    }

    public String getClearing()
    {
        return clearing;
    }

    public void setClearing(String clearing)
    {
        this.clearing = clearing;
    }
}
