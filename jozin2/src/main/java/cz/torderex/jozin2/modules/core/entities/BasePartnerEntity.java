/*
 * Maps a partner row of system.base_partner to a JPA entity holding login data (email, login,
 * password), contact and billing details, country permission flags, and group names kept in a
 * separate partner_groups table. Named JPQL and native PostgreSQL queries look partners up by
 * email, password, login, legacy id, an md5 activation hash, a gateway reached through rules, and
 * a regex mask with a matching count query. Billing and physical addresses are stored only as id
 * columns, alongside transient AddressEntity objects that the getters create on demand and that
 * prePersist drops again when they are empty. prePersist also fills login and dateCreated before
 * each insert or update.
 */
package cz.torderex.jozin2.modules.core.entities;

import cz.torderex.jozin2.enums.CountryEnum;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.NamedNativeQueries;
import javax.persistence.NamedNativeQuery;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Partner entita
 */
@Table(name = "base_partner", schema = "system", catalog = "jozin2")
@Entity
@NamedQueries({
        // Each JPQL query compares one column for exact equality; findByPasswordHash compares the
        // stored password column verbatim, so the parameter must be in the same form as the stored
        // value.
        @NamedQuery(name = "BasePartnerEntity.findByEmail", query = "SELECT p FROM BasePartnerEntity p WHERE p.email = :email"),
        @NamedQuery(
                name = "BasePartnerEntity.findByPasswordHash", query = "SELECT p FROM BasePartnerEntity p WHERE p.password = :password"),
        @NamedQuery(name = "BasePartnerEntity.findByLogin", query = "SELECT p FROM BasePartnerEntity p WHERE p.login = :login"),
        @NamedQuery(name = "BasePartnerEntity.findByLegacyID", query = "SELECT p FROM BasePartnerEntity p WHERE p.legacyJozinId = :legacyID") })
@NamedNativeQueries({
        // findByActivationHash joins id and password as text in SQL and md5-hashes the result, so
        // id 7 with password "abc" is found by md5('7abc'); changing either value changes the
        // hash. findByGatewayID reaches partners through system.rule rows and needs distinct
        // because one partner may have several rules on the same gateway. The mask queries use
        // PostgreSQL regex matching, with case-sensitive ~ on email and case-insensitive ~* on
        // names and phone. The count query repeats the same WHERE so that totals match the list.
        @NamedNativeQuery(
                name = "BasePartnerEntity.findByActivationHash",
                query = "select * from system.base_partner where md5(id||password) = :hash",
                resultClass = BasePartnerEntity.class),
        // brana
        @NamedNativeQuery(name = "BasePartnerEntity.findByGatewayID", query = "SELECT\n"
                + "\tdistinct bp.*\n"
                + "FROM system.rule ru\n"
                + "\tJOIN system.gateway gw\n"
                + "\t\tON gw.id = ru.gateway_id\n"
                + "\tJOIN system.base_partner bp\n"
                + "\t\tON bp.id = ru.partner_id\n"
                + "WHERE gw.id = :gatewayID",
                resultClass = BasePartnerEntity.class),
        @NamedNativeQuery(
                name = "BasePartnerEntity.native.findByMask",
                query = "select bp.* from system.base_partner bp\n"
                        + "\twhere bp.email ~ :mask or bp.first_name ~* :mask or bp.last_name ~* :mask or bp.phone_number ~* :mask order by bp.last_name, bp.first_name",
                resultClass = BasePartnerEntity.class),
        @NamedNativeQuery(
                name = "BasePartnerEntity.native.findByMaskCount",
                query = "select count(bp.id) from system.base_partner bp\n"
                        + "\twhere bp.email ~ :mask or bp.first_name ~* :mask or bp.last_name ~* :mask or bp.phone_number ~* :mask"),
})
@XmlRootElement
public class BasePartnerEntity implements Serializable {
    // Fixed serialization version; instances serialized under another value cannot be read back.
    private static final long serialVersionUID = 1L;

    /**
     * id sequence
     */
    @Id
    @GeneratedValue(generator = "base_partner_id_seq")
    @SequenceGenerator(name = "base_partner_id_seq", sequenceName = "base_partner_id_seq", schema = "system", allocationSize = 1)
    @Column(name = "id", columnDefinition = "SERIAL")
    private Integer id;

    // Separate integer key looked up by findByLegacyID; no unique constraint is declared here, so
    // that query can match more than one row.
    @Column(name = "legacy_jozin_id")
    private Integer legacyJozinId;

    /**
     * Datum vytvoreni
     */
    @Temporal(javax.persistence.TemporalType.TIMESTAMP)
    @Column(name = "date_created")
    private Date dateCreated;

    /**
     * E-mailova adresa pouzivana jako login
     */
    @Column(name = "email")
    private String email;

    /**
     * Hash hesla
     */
    @Column(name = "password")
    private String password;

    // Has no @Column, so it maps to a column named after the field; together with id, dateCreated,
    // email and password it decides equals and hashCode.
    @Temporal(TemporalType.TIMESTAMP)
    private Date activated;

    /**
     * Telefon
     */
    @Column(name = "phone_number", length = 20)
    @Pattern(regexp = "(((420)|(421))\\d{9})|(^$)", message = "{contact.phone_number.invalid-format}")
    private String phoneNumber;

    /**
     * Skupiny partnera
     */
    @ElementCollection(fetch = FetchType.EAGER)
    @CollectionTable(name = "partner_groups", schema = "system", joinColumns = @JoinColumn(name = "partner_id"))
    @Column(name = "partner_group")
    private List<String> groups;

    // Boxed Boolean, as are allowSk and allowPl: a NULL column reads back as null, not false, so
    // callers see three possible states.
    @Column(name = "allow_cz")
    private Boolean allowCz;

    @Column(name = "allow_sk")
    private Boolean allowSk;

    @Column(name = "allow_pl")
    private Boolean allowPl;

    /**
     * Fakturacni adresa
     */
    @javax.persistence.Transient
    private AddressEntity transientAddressEntity;
    /**
     * Fakturacni adresa ID entity
     */
    @Column(name = "address_id")
    private Integer addressEntityId;

    /**
     * Adresa fyzicka
     */
    @javax.persistence.Transient
    private AddressEntity transientFaAddressEntity;
    /**
     * Adresa fyzicka id
     */

    @Column(name = "fa_address_id")
    private Integer faAddressEntityId;


    /**
     * Jmeno
     */
    @Column(name = "first_name")
    private String firstName;

    /**
     * Prijmeni
     */
    @Column(name = "last_name")
    private String lastName;

    // Free text; it is not printed by toString.
    @Column(name = "note")
    private String note;

    /**
     * Uzivatelske jmeno, pokud neni zadano, pouzije se mail
     */
    @Size(max = 64)
    @Column(name = "login", unique = true, length = 64)
    @NotNull
    private String login;

    /**
     * Spolecnost
     */
    @Column(name = "company")
    private String company;

    /**
     * Identifikační číslo
     */
    @Column(name = "ic")
    private String ic;

    /**
     * Daňové idenifikační číslo
     */
    @Column(name = "dic")
    private String dic;

    /**
     * Plátce DPH
     */
    @Column(name = "vat_payer")
    private boolean vatPayer = false;

    /**
     * Daňová země (kde platí daň)
     */
    @Column(name = "vat_country")
    @Enumerated(EnumType.STRING)
    private CountryEnum vatCountry;

    /**
     * Země bankovního účtu
     */
    @Column(name = "bank_country")
    @Enumerated(EnumType.STRING)
    private CountryEnum bankAccountCountry;
    /**
     * Číslo bankovního účtu
     */
    @Column(name = "bank_account_number")
    private String bankAccountNumber;
    /**
     * Automatická platba
     */
    @Column(name = "auto_payment")
    @NotNull
    private boolean autoPayment = true;

    // Timestamp left null until set through setVspAccept; prePersist does not touch it.
    @Column(name = "vsp_accept")
    @Temporal(TemporalType.TIMESTAMP)
    private Date vspAccept;

    
    /**
     * Enumerace skupin partnera pro prislusna povoleni
     */
    public static enum Group {

        /**
         * Each constant's value is its own name, so the plain strings stored in groups correspond
         * one to one to these constants.
         */
        STANDARD("STANDARD"), SILVER("SILVER"), GOLD("GOLD"), VIP("VIP");
        private final String value;


        private Group(String value) {
            this.value = value;
        }


        public String getValue() {
            return value;
        }


        /**
         * Linear search comparing each constant's value with equals; an unknown or null key
         * returns null. It is an instance method, so it needs some constant as receiver, e.g.
         * STANDARD.getByKey("GOLD") returns GOLD.
         */
        public Group getByKey(String key) {
            for (Group group : Group.values()) {
                if (group.getValue().equals(key)) {
                    return group;
                }
            }
            return null;
        }
    }


    @Override
    public String toString() {
        // Prints identity, contact, billing and address fields. password, activated, dateCreated,
        // groups, note, the allow flags and vspAccept are left out, and the transient addresses
        // are appended through their own toString.
        final StringBuilder sb = new StringBuilder("BasePartnerEntity{");
        sb.append("id=").append(id);
        sb.append(", legacyJozinId=").append(legacyJozinId);
        sb.append(", email='").append(email).append('\'');
        sb.append(", phoneNumber='").append(phoneNumber).append('\'');
        sb.append(", transientAddressEntity=").append(transientAddressEntity);
        sb.append(", addressEntityId=").append(addressEntityId);
        sb.append(", transientFaAddressEntity=").append(transientFaAddressEntity);
        sb.append(", faAddressEntityId=").append(faAddressEntityId);
        sb.append(", firstName='").append(firstName).append('\'');
        sb.append(", lastName='").append(lastName).append('\'');
        sb.append(", login='").append(login).append('\'');
        sb.append(", company='").append(company).append('\'');
        sb.append(", ic='").append(ic).append('\'');
        sb.append(", dic='").append(dic).append('\'');
        sb.append(", vatPayer=").append(vatPayer);
        sb.append(", vatCountry=").append(vatCountry);
        sb.append(", bankAccountCountry=").append(bankAccountCountry);
        sb.append(", bankAccountNumber='").append(bankAccountNumber).append('\'');
        sb.append(", autoPayment=").append(autoPayment);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Doplneni vychozich hodnot pred ulozenim
     */
    @PrePersist
    @PreUpdate
    public void prePersist() {
        // A partner saved without an explicit login takes its email as login.
        if (login == null) {
            login = email;
        }
        // Set only when absent; because this callback also runs on update, an existing creation
        // time is kept.
        if (dateCreated == null) {
            dateCreated = Calendar.getInstance().getTime();
        }
        // The getters create empty AddressEntity objects on demand, so a partner whose addresses
        // were only read can still hold blank ones. Any address that reports isEmptyObject is
        // reset to null here, and only filled addresses stay attached.
        if (transientAddressEntity != null && transientAddressEntity.isEmptyObject()) {
            transientAddressEntity = null;
        }
        if (transientFaAddressEntity != null && transientFaAddressEntity.isEmptyObject()) {
            transientFaAddressEntity = null;
        }
    }


    // Equality uses only id, activated, dateCreated, email and password. Names, login and the
    // other columns are ignored, so instances that differ only there compare equal.
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        BasePartnerEntity that = (BasePartnerEntity) o;

        // Each check treats two nulls as equal and a null against a value as different.
        if (id != null ? !id.equals(that.id) : that.id != null)
            return false;
        if (activated != null ? !activated.equals(that.activated) : that.activated != null)
            return false;
        if (dateCreated != null ? !dateCreated.equals(that.dateCreated) : that.dateCreated != null)
            return false;
        if (email != null ? !email.equals(that.email) : that.email != null)
            return false;
        if (password != null ? !password.equals(that.password) : that.password != null)
            return false;

        return true;
    }


    @Override
    public int hashCode() {
        // Hashes the same five fields as equals in a 31-based chain, so equal partners hash alike.
        // Example: id 5 with the other four fields null goes 5, 155, 4805, 148955, and ends at
        // 4617605.
        int result = id != null ? id : 0;
        result = 31 * result + (dateCreated != null ? dateCreated.hashCode() : 0);
        result = 31 * result + (email != null ? email.hashCode() : 0);
        result = 31 * result + (password != null ? password.hashCode() : 0);
        result = 31 * result + (activated != null ? activated.hashCode() : 0);
        return result;
    }


    // Returns the field's own list, loaded eagerly from partner_groups together with the partner.
    public List<String> getGroups() {
        return groups;
    }


    public void setGroups(List<String> roles) {
        this.groups = roles;
    }


    public Integer getId() {
        return id;
    }


    public void setId(Integer id) {
        this.id = id;
    }


    public Boolean getAllowCz() {
        return allowCz;
    }


    public Boolean getAllowSk() {
        return allowSk;
    }


    public Boolean getAllowPl() {
        return allowPl;
    }


    public Date getDateCreated() {
        return dateCreated;
    }


    public void setAllowCz(Boolean allowCz) {
        this.allowCz = allowCz;
    }


    public void setAllowSk(Boolean allowSk) {
        this.allowSk = allowSk;
    }


    public void setAllowPl(Boolean allowPl) {
        this.allowPl = allowPl;
    }


    // Sets autoPayment to true, the same value the field initializer gives, so new partners
    // default to automatic payment.
    public BasePartnerEntity() {
        this.autoPayment = true;
    }


    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }


    public String getEmail() {
        return email;
    }


    public void setEmail(String email) {
        this.email = email;
    }


    public String getPassword() {
        return password;
    }


    public void setPassword(String password) {
        this.password = password;
    }


    public Date getActivated() {
        return activated;
    }


    public void setActivated(Date activated) {
        this.activated = activated;
    }


    // Never returns null: a missing address is replaced by a new empty AddressEntity kept in the
    // field, which prePersist clears again if it is still empty.
    public AddressEntity getTransientAddressEntity() {
        if (transientAddressEntity == null) {
            transientAddressEntity = new AddressEntity();
        }
        return transientAddressEntity;
    }


    public void setTransientAddressEntity(AddressEntity transientAddressEntity) {
        this.transientAddressEntity = transientAddressEntity;
    }


    // Same lazy creation as getTransientAddressEntity, for the physical address.
    public AddressEntity getTransientFaAddressEntity() {
        if (transientFaAddressEntity == null) {
            transientFaAddressEntity = new AddressEntity();
        }
        return transientFaAddressEntity;
    }


    public void setTransientFaAddressEntity(AddressEntity transientFaAddressEntity) {
        this.transientFaAddressEntity = transientFaAddressEntity;
    }


    public String getPhoneNumber() {
        return phoneNumber;
    }


    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }


    // Id of the billing address in column address_id; nothing in this class copies it from
    // transientAddressEntity, so the two are set separately.
    public Integer getAddressEntityId() {
        return addressEntityId;
    }


    public void setAddressEntityId(Integer addressEntityId) {
        this.addressEntityId = addressEntityId;
    }


    public Integer getFaAddressEntityId() {
        return faAddressEntityId;
    }


    public void setFaAddressEntityId(Integer faAddressEntityId) {
        this.faAddressEntityId = faAddressEntityId;
    }


    public String getFirstName() {
        return firstName;
    }


    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }


    public String getLastName() {
        return lastName;
    }


    public void setLastName(String lastName) {
        this.lastName = lastName;
    }


    public String getNote() {
        return note;
    }


    public void setNote(String note) {
        this.note = note;
    }


    public String getLogin() {
        return login;
    }


    public void setLogin(String login) {
        this.login = login;
    }


    public Integer getLegacyJozinId() {
        return legacyJozinId;
    }


    public void setLegacyJozinId(Integer legacyJozinId) {
        this.legacyJozinId = legacyJozinId;
    }


    public String getCompany() {
        return company;
    }


    public void setCompany(String company) {
        this.company = company;
    }


    public String getIc() {
        return ic;
    }


    public void setIc(String ic) {
        this.ic = ic;
    }


    public String getDic() {
        return dic;
    }


    public void setDic(String dic) {
        this.dic = dic;
    }


    public boolean isVatPayer() {
        return vatPayer;
    }


    public void setVatPayer(boolean vatPayer) {
        this.vatPayer = vatPayer;
    }


    public CountryEnum getVatCountry() {
        return vatCountry;
    }


    public void setVatCountry(CountryEnum vatCountry) {
        this.vatCountry = vatCountry;
    }


    public CountryEnum getBankAccountCountry() {
        return bankAccountCountry;
    }


    public void setBankAccountCountry(CountryEnum bankAccountCountry) {
        this.bankAccountCountry = bankAccountCountry;
    }


    public String getBankAccountNumber() {
        return bankAccountNumber;
    }


    public void setBankAccountNumber(String bankAccountNumber) {
        this.bankAccountNumber = bankAccountNumber;
    }


    public boolean isAutoPayment() {
        return autoPayment;
    }


    public void setAutoPayment(boolean autoPayment) {
        this.autoPayment = autoPayment;
    }


    public Date getVspAccept() {
        return vspAccept;
    }


    public void setVspAccept(Date vspAccept) {
        this.vspAccept = vspAccept;
    }

}
