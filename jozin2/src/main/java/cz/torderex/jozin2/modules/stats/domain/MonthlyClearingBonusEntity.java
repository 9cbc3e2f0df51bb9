/*
 * JPA entity for the stats.clearing_bonus table that can also be marshalled to XML as a
 * clearingBonus element. A row ties a clearing number and description to optional CZK and EUR
 * bonus amounts. The named queries select rows of one clearing number, optionally only those with
 * a positive amount in one currency. dateCreated is set automatically just before the first
 * insert.
 */
package cz.torderex.jozin2.modules.stats.domain;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.PrePersist;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@Entity
@Table(name="clearing_bonus", schema = "stats")
@NamedQueries({
    // All three queries match the clearingNumber exactly. The CZK and EUR variants also need bonus
    // > 0, so rows with a zero, negative or null amount in that currency are left out, since a
    // null comparison is not true.
    @NamedQuery(name = "MonthlyClearingBonusEntity.findByClearingNumber", query = "select m from MonthlyClearingBonusEntity m "
        + "where m.clearingNumber = :clearingNumber order by m.clearingNumber desc"),
    @NamedQuery(name = "MonthlyClearingBonusEntity.findByClearingNumberCzk", query = "select m from MonthlyClearingBonusEntity m "
        + "where m.clearingNumber = :clearingNumber and m.bonusCZK > 0 order by m.clearingNumber desc"),
    @NamedQuery(name = "MonthlyClearingBonusEntity.findByClearingNumberEur", query = "select m from MonthlyClearingBonusEntity m "
        + "where m.clearingNumber = :clearingNumber and m.bonusEUR > 0 order by m.clearingNumber desc")
})
@XmlRootElement(name="clearingBonus")
@XmlAccessorType(XmlAccessType.FIELD)
public class MonthlyClearingBonusEntity {

    @Id
    @Column(name="id", columnDefinition = "SERIAL")
    @GeneratedValue(generator = "clearing_bonus_id_seq", strategy = GenerationType.SEQUENCE)
    @SequenceGenerator(name="clearing_bonus_id_seq", sequenceName = "clearing_bonus_id_seq", allocationSize = 1, schema = "stats")
    private Integer id;

    // @XmlTransient keeps the creation time out of XML in both directions, so an unmarshalled
    // entity has null here until prePersist fills it.
    @Column(name = "date_created")
    @Temporal(TemporalType.TIMESTAMP)
    @NotNull
    @XmlTransient
    private Date dateCreated;

    @Column(name = "clearing_number")
    @NotNull
    private String clearingNumber;

    @Column(name = "description")
    @NotNull
    private String description;

    // nillable lets JAXB write a null bonus as an element marked xsi:nil instead of omitting it.
    // required false means readers accept it missing.
    @Column(name="bonus_czk")
    @XmlElement(nillable = true, required = false)
    private BigDecimal bonusCZK;

    @Column(name="bonus_eur")
    @XmlElement(nillable = true, required = false)
    private BigDecimal bonusEUR;




    // Runs before the entity is first persisted. It stamps the current time only when no date was
    // set, so a caller-supplied dateCreated is kept.
    @PrePersist
    public void prePersist() {
        if(dateCreated == null) {
            dateCreated = Calendar.getInstance().getTime();
        }
    }

    // Equality and hash depend only on id. Unsaved instances with null ids are all equal and hash
    // to 0.
    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;

        MonthlyClearingBonusEntity that = (MonthlyClearingBonusEntity) o;

        if(id != null ? !id.equals(that.id) : that.id != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }



    public Integer getId()
    {
        return id;
    }

    public void setId(Integer id)
    {
        this.id = id;
    }

    public Date getDateCreated()
    {
        return dateCreated;
    }

    public void setDateCreated(Date dateCreated)
    {
        this.dateCreated = dateCreated;
    }

    public String getClearingNumber()
    {
        return clearingNumber;
    }

    public void setClearingNumber(String clearingNumber)
    {
        this.clearingNumber = clearingNumber;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public BigDecimal getBonusCZK()
    {
        return bonusCZK;
    }

    public void setBonusCZK(BigDecimal bonusCZK)
    {
        this.bonusCZK = bonusCZK;
    }

    public BigDecimal getBonusEUR()
    {
        return bonusEUR;
    }

    public void setBonusEUR(BigDecimal bonusEUR)
    {
        this.bonusEUR = bonusEUR;
    }
}
