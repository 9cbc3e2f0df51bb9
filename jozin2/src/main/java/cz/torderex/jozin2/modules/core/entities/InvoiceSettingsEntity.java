/*
 * JPA entity for the system.invoice_settings table, holding invoicing flags, tax identifiers, bank
 * details and company name. The database sequence assigns the id on persist. The prePersist
 * callback then fills the creation time and turns an empty ic into null. Equality and hashing use
 * only the id, and isEmptyObject tells whether the main data fields are still unset.
 */
package cz.torderex.jozin2.modules.core.entities;

import cz.torderex.jozin2.enums.CountryEnum;

import java.util.Calendar;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;

@Entity
@Table(name = "invoice_settings", schema = "system")
@XmlRootElement
public class InvoiceSettingsEntity {
    @Id
    @Column(name = "id")
    @GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "invoice_settings_id_seq")
    @SequenceGenerator(name = "invoice_settings_id_seq", sequenceName = "invoice_settings_id_seq", allocationSize = 1, schema = "system")
    private Integer id;

    @NotNull
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "date_created")
    private Date dateCreated; //now

    @Column(name = "generate_invoice")
    private Boolean generateInvoice = true;

    @Column(name = "ic", length = 64)
    private String ic; //ico

    @Column(name = "dic", length = 64)
    private String dic; //dic

    @Column(name = "vat_payer")
    private Boolean vatPayer = false;

    @Column(name = "bank_account_number", length = 128)
    private String bankAccountNumber;

    /**
     * The enum constant's name is stored as text, so renaming a constant breaks existing rows.
     */
    @Column(name = "bank_country")
    @Enumerated(EnumType.STRING)
    private CountryEnum bankCountry;

    @Column(name = "company", length = 128)
    @Size(max = 128)
    private String company;

    /**
     * Returns true only when id, dateCreated, ic, dic, bankAccountNumber and bankCountry are all
     * null; generateInvoice, vatPayer and company are ignored, so an object with only company set
     * still counts as empty.
     */
    public boolean isEmptyObject(){
        return this.id == null
            && this.dateCreated == null
            && this.ic == null
            && this.dic == null
            && this.bankAccountNumber == null
            && this.bankCountry == null;
    }

    @PrePersist
    public void prePersist() {
        // A date set by the caller is kept; only a missing one becomes the current time.
        if (this.dateCreated == null) {
            this.dateCreated = Calendar.getInstance().getTime();
        }
        // an empty IC is stored as missing
        if (this.ic != null && this.ic.isEmpty()) {
            // Only ic is normalized; an empty dic is stored as it is.
            this.ic = null;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        InvoiceSettingsEntity that = (InvoiceSettingsEntity) o;

        // Two unsaved entities, both with a null id, compare equal here.
        return this.id != null ? this.id.equals(that.id) : that.id == null;

    }

    @Override
    public int hashCode() {
        // Every unsaved entity hashes to 33, and the hash changes once an id is assigned, so an
        // entity added to a hash set before persisting may not be found there afterwards.
        return this.id == null ? 33 : this.id.hashCode();
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public Boolean getGenerateInvoice() {
        return generateInvoice;
    }

    public void setGenerateInvoice(Boolean generateInvoice) {
        this.generateInvoice = generateInvoice;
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

    public Boolean getVatPayer() {
        return vatPayer;
    }

    public void setVatPayer(Boolean vatPayer) {
        this.vatPayer = vatPayer;
    }

    public String getBankAccountNumber() {
        return bankAccountNumber;
    }

    public void setBankAccountNumber(String bankAccountNumber) {
        this.bankAccountNumber = bankAccountNumber;
    }

    public CountryEnum getBankCountry() {
        return bankCountry;
    }

    public void setBankCountry(CountryEnum bankCountry) {
        this.bankCountry = bankCountry;
    }

    public String getCompany() {
        return company;
    }

    /**
     * The 128-character limit is enforced by bean validation, not by this setter.
     */
    public void setCompany(String company) {
        this.company = company;
    }

}
