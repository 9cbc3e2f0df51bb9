/*
 * Maps stats.invoice with only an id. Its sequence lives in the stats schema too and hands out one
 * value per insert.
 */
package cz.torderex.jozin2.modules.stats.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * Invoice that monthly clearing rows are billed on.
 */
@Entity
@Table(name = "invoice", schema = "stats")
public class Invoice implements Serializable {

    @Id
    @Column(name = "id")
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "invoice_id_seq")
    @SequenceGenerator(name = "invoice_id_seq", sequenceName = "invoice_id_seq", allocationSize = 1, schema = "stats")
    private Integer id;

    /**
     * There is no setter, so the id is known only after persist.
     */
    public Integer getId() {
        return id;
    }
}
