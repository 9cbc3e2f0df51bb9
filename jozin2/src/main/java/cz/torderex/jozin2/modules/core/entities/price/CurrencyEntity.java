package cz.torderex.jozin2.modules.core.entities.price;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Currency, identified by its code (CZK, EUR); the stats tables keep that code in base_currency.
 */
@Entity
@Table(name = "currency", schema = "system")
public class CurrencyEntity implements Serializable {

    @Id
    @Column(name = "code", length = 3)
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
