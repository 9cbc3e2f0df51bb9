/*
 * Maps one row of system.configuration. The id comes from configuration_id_seq, one value per
 * insert (allocationSize 1). The key is unique and required, the value is unbounded TEXT, and a
 * null maxCacheAge is stored as a null column.
 */
package cz.torderex.jozin2.modules.core.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

/**
 * One configuration row: a value under its key. maxCacheAge is in milliseconds, and null means a
 * cached copy never expires.
 */
@Entity
@Table(name = "configuration", schema = "system")
public class ConfigurationEntity implements Serializable {

    /**
     * There is no setter because the provider fills the id when the row is persisted. A null id
     * therefore marks an instance not yet saved, which the put helper in ConfigurationBeanTest
     * relies on.
     */
    @Id
    @Column(name = "id")
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "configuration_id_seq")
    @SequenceGenerator(name = "configuration_id_seq", sequenceName = "configuration_id_seq", allocationSize = 1, schema = "system")
    private Integer id;

    /**
     * A second row with the same key, or a row without one, fails on write; ConfigurationDaoTest
     * expects save to answer null then.
     */
    @Column(name = "key", unique = true)
    @NotNull
    private String key;

    @Column(name = "value", columnDefinition = "TEXT")
    private String value;

    @Column(name = "max_cache_age")
    private Long maxCacheAge;

    public Integer getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Long getMaxCacheAge() {
        return maxCacheAge;
    }

    public void setMaxCacheAge(Long maxCacheAge) {
        this.maxCacheAge = maxCacheAge;
    }

    @Override
    public String toString() {
        return "ConfigurationEntity{id=" + id + ", key='" + key + "', value='" + value + "', maxCacheAge=" + maxCacheAge + '}';
    }
}
