/*
 * Maps system.delivery_report with only an id, drawn from delivery_report_id_seq one value per
 * insert (allocationSize 1).
 */
package cz.torderex.jozin2.modules.incoming_sms_processor.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * Delivery report of an outgoing SMS; item prices link to it.
 */
@Entity
@Table(name = "delivery_report", schema = "system")
public class DeliveryReportEntity implements Serializable {

    @Id
    @Column(name = "id")
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "delivery_report_id_seq")
    @SequenceGenerator(name = "delivery_report_id_seq", sequenceName = "delivery_report_id_seq", allocationSize = 1, schema = "system")
    private Integer id;

    /**
     * This is read-only and null until persisted, since only the provider assigns it.
     */
    public Integer getId() {
        return id;
    }
}
