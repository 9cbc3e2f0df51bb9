/*
 * Maps system.pricelist with only its id, which pricelist_id_seq supplies one value per insert.
 */
package cz.torderex.jozin2.modules.core.entities.price;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * Price list; its items and rules refer to it by id.
 */
@Entity
@Table(name = "pricelist", schema = "system")
public class PriceListEntity implements Serializable {

    @Id
    @Column(name = "id")
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "pricelist_id_seq")
    @SequenceGenerator(name = "pricelist_id_seq", sequenceName = "pricelist_id_seq", allocationSize = 1, schema = "system")
    private Integer id;

    /**
     * There is no setter, so the id stays null until the provider persists the row.
     */
    public Integer getId() {
        return id;
    }
}
