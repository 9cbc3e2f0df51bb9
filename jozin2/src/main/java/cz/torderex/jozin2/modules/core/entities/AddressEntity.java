/*
 * Carries a partner's address as plain fields with no persistence mapping of its own.
 * isEmptyObject lets a caller tell a blank instance, with every field null, from one that holds
 * any data, the id included. The country is kept as one of the CountryEnum constants.
 */
package cz.torderex.jozin2.modules.core.entities;

import cz.torderex.jozin2.enums.CountryEnum;

import java.io.Serializable;

/**
 * Address of a partner, a row of system.address. BasePartnerEntity keeps it only in transient
 * fields and stores the address ids.
 */
public class AddressEntity implements Serializable {

    private Integer id;

    private String street;

    private String houseNumber;

    private String city;

    private String postCode;

    private CountryEnum country;

    /**
     * Empty means no id and no address data.
     */
    public boolean isEmptyObject() {
        // Only null counts as unset, so an instance holding just an id, or just a country, is not
        // empty.
        return this.id == null
            && this.street == null
            && this.houseNumber == null
            && this.city == null
            && this.postCode == null
            && this.country == null;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getHouseNumber() {
        return houseNumber;
    }

    public void setHouseNumber(String houseNumber) {
        this.houseNumber = houseNumber;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public CountryEnum getCountry() {
        return country;
    }

    public void setCountry(CountryEnum country) {
        this.country = country;
    }
}
