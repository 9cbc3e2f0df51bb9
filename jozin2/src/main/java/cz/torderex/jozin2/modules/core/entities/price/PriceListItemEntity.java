/*
 * Maps one entry of a price list in system.pricelist_item, storing for an operator and a shortcode
 * the incoming price, outgoing price, per-SMS costs and customer price, plus a description. Each
 * item points to its PriceListEntity, and the list, operator and shortcode are all loaded eagerly
 * whenever an item is read. The named queries list or count items across every list or for one
 * list id, and return the distinct shortcodes or operators used in one list. The class is a plain
 * mapped bean with no lifecycle callbacks and no custom equality.
 */
package cz.torderex.jozin2.modules.core.entities.price;

import cz.torderex.jozin2.modules.core.entities.ShortcodeEntity;
import cz.torderex.jozin2.modules.core.entities.SmsOperatorEntity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 *
 * PriceListItem model class
 *
 */
@Entity
@Table(name = "pricelist_item", schema = "system")
@NamedQueries({
        // The two distinct queries return ShortcodeEntity and SmsOperatorEntity objects rather
        // than items, sorted by the shortcode's shortcode field and by the operator's name; the
        // last two queries filter on the list's id through the priceListEntity path.
        @NamedQuery(name = "PriceListItem.findAll", query = "SELECT pli FROM PriceListItemEntity pli"),
        @NamedQuery(name = "PriceListItem.findAllCount", query = "SELECT COUNT(pli) FROM PriceListItemEntity pli"),
        @NamedQuery(name = "PriceListItem.getAllDistinctShortcodes", query = "SELECT distinct( pli.shortcode ) FROM PriceListItemEntity pli WHERE pli.priceListEntity.id = :priceListId ORDER BY pli.shortcode.shortcode"),
        @NamedQuery(name = "PriceListItem.getAllDistinctOperators", query = "SELECT distinct( pli.operator ) FROM PriceListItemEntity pli WHERE pli.priceListEntity.id = :priceListId ORDER BY pli.operator.name"),
        @NamedQuery(name = "PriceListItem.findByPriceListReference", query = "SELECT pli FROM PriceListItemEntity pli WHERE pli.priceListEntity.id = :priceListId"),
        @NamedQuery(name = "PriceListItem.findCountByPriceListReference", query = "SELECT count(pli) FROM PriceListItemEntity pli WHERE pli.priceListEntity.id = :priceListId"),
})
@XmlRootElement
public class PriceListItemEntity implements Serializable {
    // allocationSize 10 lets the provider reserve ten sequence values per database call, so items
    // inserted one after another need not get consecutive ids.
    @Id
    @GeneratedValue(generator = "pricelist_item_id_seq", strategy = GenerationType.SEQUENCE)
    @SequenceGenerator(
            name = "pricelist_item_id_seq",
            schema = "system",
            sequenceName = "pricelist_item_id_seq",
            allocationSize = 10)
    @Column(name = "id", columnDefinition = "SERIAL")
    private Integer id;

    // Merging or refreshing an item cascades the same operation to its price list, so a detached
    // list attached to the item is merged along with it.
    @ManyToOne(fetch = FetchType.EAGER, cascade = {CascadeType.MERGE, CascadeType.REFRESH})
    @JoinColumn(name = "pricelist_id")
    private PriceListEntity priceListEntity;

    // No JoinColumn is given, so the foreign key column name follows the JPA default derived from
    // the field name.
    @OneToOne(cascade = CascadeType.MERGE, fetch = FetchType.EAGER)
    private SmsOperatorEntity operator;

    // Same default foreign key naming as operator; a merge of the item is carried through to the
    // shortcode.
    @OneToOne(cascade = CascadeType.MERGE, fetch = FetchType.EAGER)
    private ShortcodeEntity shortcode;

    // Precision 6 with scale 3 leaves three digits before the point, so 999.999 is the largest
    // amount the generated column holds.
    @Column(name = "price_in", scale = 3, precision = 6)
    private BigDecimal priceIn;

    @Column(name = "price_out", scale = 3, precision = 6)
    private BigDecimal priceOut;

    // The Java name differs from the column: this field maps to costs, with the same three-decimal
    // shape as the prices.
    @Column(name = "costs", scale = 3, precision = 6 )
    private BigDecimal outSmsCosts;

    @Column(name = "description")
    private String description;

    // Must be non-null in the table; this class has no PrePersist hook, so the value comes from
    // callers through setDateCreated, while the now() default is part of the generated column
    // definition.
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "date_created",
            nullable = false,
            columnDefinition = "TIMESTAMP WITHOUT TIME ZONE DEFAULT now()"
    )
    private Date dateCreated;

    // Same precision and scale as the other amounts, so it also tops out at 999.999.
    @Column(name = "customer_price", scale = 3, precision = 6)
    private BigDecimal customerPrice;

    public Integer getId() {

        return id;
    }

    public void setId(Integer id) {

        this.id = id;
    }

    public PriceListEntity getPriceListEntity() {

        return priceListEntity;
    }

    public void setPriceListEntity(PriceListEntity priceListEntity) {

        this.priceListEntity = priceListEntity;
    }

    public SmsOperatorEntity getOperator() {

        return operator;
    }

    public void setOperator(SmsOperatorEntity operator) {

        this.operator = operator;
    }

    public ShortcodeEntity getShortcode() {

        return shortcode;
    }

    public void setShortcode(ShortcodeEntity shortcode) {

        this.shortcode = shortcode;
    }

    public Date getDateCreated() {

        return dateCreated;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public BigDecimal getPriceIn() {

        return priceIn;
    }

    public void setPriceIn(BigDecimal priceIn) {

        this.priceIn = priceIn;
    }

    public BigDecimal getPriceOut() {

        return priceOut;
    }

    public void setPriceOut(BigDecimal priceOut) {

        this.priceOut = priceOut;
    }

    public String getDescription() {

        return description;
    }

    public void setDescription(String description) {

        this.description = description;
    }

    public BigDecimal getOutSmsCosts() {
        return outSmsCosts;
    }

    public void setOutSmsCosts(BigDecimal outSmsCosts) {
        this.outSmsCosts = outSmsCosts;
    }

    public BigDecimal getCustomerPrice() {
        return customerPrice;
    }

    public void setCustomerPrice(BigDecimal customerPrice) {
        this.customerPrice = customerPrice;
    }

    @Override
    public String toString() {
        // Leaves out the eagerly loaded operator, shortcode and price list, so the output covers
        // only the item's own id, prices and date.
        return "PriceListItemEntity{" +
                "id=" + id +
                ", priceIn=" + priceIn +
                ", priceOut=" + priceOut +
                ", dateCreated=" + dateCreated +
                '}';
    }
}
