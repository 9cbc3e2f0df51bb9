/*
 * Maps subscription.create_subscriber_settings with only an id. The id is taken from
 * create_subscriber_settings_id_seq in the same schema with allocationSize 1, so each insert draws
 * exactly one sequence value.
 */
package cz.torderex.jozin2.modules.subscriptions.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * Settings for creating subscribers through the API, owned by one subscription.
 */
@Entity
@Table(name = "create_subscriber_settings", schema = "subscription")
public class CreateSubscriberSettingsEntity implements Serializable {

    @Id
    @Column(name = "id")
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "create_subscriber_settings_id_seq")
    @SequenceGenerator(name = "create_subscriber_settings_id_seq", sequenceName = "create_subscriber_settings_id_seq", allocationSize = 1, schema = "subscription")
    private Integer id;

    /**
     * The id is null until the provider persists the row.
     */
    public Integer getId() {
        return id;
    }
}
