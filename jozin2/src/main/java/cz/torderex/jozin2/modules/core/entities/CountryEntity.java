/*
 * Maps rows of system.country keyed by a CountryEnum stored by name, each with a unique i18n
 * string, a zero-based ordinal and a creation time filled on first persist. Mapping annotations
 * sit on the getters, so JPA reads and writes state through the getter and setter pairs. Countries
 * are looked up by code with CountryEntity.findByCountryCode.
 */
package cz.torderex.jozin2.modules.core.entities;

import cz.torderex.jozin2.enums.CountryEnum;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.PrePersist;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "country", schema = "system")
@NamedQueries(@NamedQuery(name = "CountryEntity.findByCountryCode", query = "SELECT c FROM CountryEntity c WHERE c.countryCode=:countryCode"))
@XmlRootElement
public class CountryEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Unannotated because access goes through properties; its mapping lives on getCountryCode.
	 */
	private CountryEnum countryCode;

	private Date dateCreated;

	private String i18n;

	// Poradi, od 0
	private Integer ordinal;
	
	/**
	 * Runs only before insert and fills dateCreated only when it is absent, so a given creation
	 * time is kept.
	 */
	@PrePersist
    public void prePersist() {
        if (dateCreated == null) {
            dateCreated = Calendar.getInstance().getTime();
        }
    }

	/**
	 * Countries are equal when their codes are equal; i18n, ordinal and dateCreated are ignored,
	 * and hashCode uses the same code.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		CountryEntity that = (CountryEntity) o;

		if (!countryCode.equals(that.countryCode))
			return false;

		return true;
	}

	@Override
	public int hashCode() {
		return countryCode.hashCode();
	}

	@Id
	@Enumerated(EnumType.STRING)
	@NotNull
	@Column(name = "country_code", nullable = false)
	public CountryEnum getCountryCode() {
		return countryCode;
	}

	@Column(name = "i18n", unique = true)
	@NotNull
	public String getI18n() {
		return i18n;
	}
	
	@NotNull
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "date_created")
	public Date getDateCreated() {
		return dateCreated;
	}

	@Column(name = "ordinal")
	@NotNull
	@Min(0)
	public Integer getOrdinal() {
		return ordinal;
	}
	

	public void setDateCreated(Date dateCreated) {
		this.dateCreated = dateCreated;
	}

	public void setCountryCode(CountryEnum countryCode) {
		this.countryCode = countryCode;
	}

	public void setI18n(String i18n) {
		this.i18n = i18n;
	}

	public void setOrdinal(Integer ordinal) {
		this.ordinal = ordinal;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("CountryEntity{");
		sb.append(", countryCode=").append(countryCode);
		sb.append(", i18n='").append(i18n).append('\'');
		sb.append('}');
		return sb.toString();
	}
}
