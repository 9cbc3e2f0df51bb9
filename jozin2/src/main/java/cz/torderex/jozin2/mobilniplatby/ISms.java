/*
 * Holds one incoming SMS request as a serializable bean whose fields are tagged with request
 * parameter names for reflection-based binding. The two string constructors parse raw request text
 * loosely. A timestamp that does not match AsyncConfig.DATE_FORMAT becomes the current time.
 * Country and operator names that are not enum constants become CZ and O2. In the String variant
 * only, an unreadable attempt count becomes 1. The typed constructor and the setters store values
 * unchanged, with no checks.
 */
package cz.torderex.jozin2.mobilniplatby;

import cz.torderex.jozin2.config.AsyncConfig;
import cz.torderex.jozin2.enums.Country;
import cz.torderex.jozin2.enums.Operator;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.torderex.reflection.RequestValue;

public class ISms implements Serializable {
    /**
     * A timestamp that fails to parse is replaced by the current time, so a bad value cannot be
     * told apart from a fresh one.
     */
    @RequestValue(paramName = "timestamp")
    private Date timestamp;
    @RequestValue(paramName = "phone")
    private String phoneNumber;
    @RequestValue(paramName = "sms")
    private String sms;
    @RequestValue(paramName = "shortcode")
    private String shortcode;
    @RequestValue(paramName = "country")
    private Country country;
    @RequestValue(paramName = "operator")
    private Operator operator;
    /**
     * Can be null through the default constructor, either non-String constructor or the setter;
     * the String constructor always yields a number.
     */
    @RequestValue(paramName = "att")
    private Integer attempts;
    @RequestValue(paramName = "id")
    private String torderexId;

    @Override
    public String toString() {
        // Prints every field, including the phone number and message text, so logging this writes
        // them out.
        final StringBuilder sb = new StringBuilder("ISms{");
        sb.append("timestamp=").append(timestamp);
        sb.append(", phoneNumber='").append(phoneNumber).append('\'');
        sb.append(", sms='").append(sms).append('\'');
        sb.append(", shortcode='").append(shortcode).append('\'');
        sb.append(", country=").append(country);
        sb.append(", operator=").append(operator);
        sb.append(", attempts=").append(attempts);
        sb.append(", torderexId='").append(torderexId).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * Takes attempts as an Integer and stores it as given, so it may be null; the timestamp,
     * country and operator text must be non-null, because parse and valueOf throw
     * NullPointerException, which the catch blocks here do not handle.
     */
    public ISms(String timestamp, String phoneNumber, String sms, String shortcode, String country, String operator, Integer attempts, String torderexId) {
        // A new formatter is made on each call rather than sharing one SimpleDateFormat, which is
        // not thread-safe.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(AsyncConfig.DATE_FORMAT);
        try{
            this.timestamp = simpleDateFormat.parse(timestamp);
        }catch (ParseException e){
            this.timestamp = Calendar.getInstance().getTime();
        }
        this.phoneNumber = phoneNumber;
        this.sms = sms;
        this.shortcode = shortcode;
        try{
            // valueOf is exact and case-sensitive: "SK" gives SK, while "sk" or "AT" throw
            // IllegalArgumentException and fall back to CZ.
            this.country = Country.valueOf(country);
        }catch (IllegalArgumentException e){
            this.country = Country.CZ;
        }
        try{
            // The same rule applies here: "TMOBILE" matches, while "T-Mobile" or "o2" fall back to
            // O2.
            this.operator = Operator.valueOf(operator);
        }catch (IllegalArgumentException e){
            this.operator = Operator.O2;
        }
        this.attempts = attempts;
        this.torderexId = torderexId;
    }

    /**
     * Behaves like the Integer variant, except that attempts arrives as text and is parsed.
     */
    public ISms(String timestamp, String phoneNumber, String sms, String shortcode, String country, String operator, String attempts, String torderexId) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(AsyncConfig.DATE_FORMAT);
        try{
            this.timestamp = simpleDateFormat.parse(timestamp);
        }catch (ParseException e){
            this.timestamp = Calendar.getInstance().getTime();
        }
        this.phoneNumber = phoneNumber;
        this.sms = sms;
        this.shortcode = shortcode;
        try{
            this.country = Country.valueOf(country);
        }catch (IllegalArgumentException e){
            this.country = Country.CZ;
        }
        try{
            this.operator = Operator.valueOf(operator);
        }catch (IllegalArgumentException e){
            this.operator = Operator.O2;
        }
        // Catching Exception also covers null, because parseInt(null) throws
        // NumberFormatException: "3" gives 3, while "abc", "" or null give 1.
        try{
            this.attempts = Integer.parseInt(attempts);
        }catch (Exception e){
            this.attempts = 1;
        }
        this.torderexId = torderexId;
    }

    /**
     * Leaves every field null until the setters fill them.
     */
    public ISms() {
    }

    /**
     * Stores every argument unchanged, so nulls pass through with no defaults applied.
     */
    public ISms(Date timestamp, String phoneNumber, String sms, String shortcode, Country country, Operator operator, Integer attempts, String torderexId) {
        this.timestamp = timestamp;
        this.phoneNumber = phoneNumber;
        this.sms = sms;
        this.shortcode = shortcode;
        this.country = country;
        this.operator = operator;
        this.attempts = attempts;
        this.torderexId = torderexId;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getSms() {
        return sms;
    }

    public void setSms(String sms) {
        this.sms = sms;
    }

    public String getShortcode() {
        return shortcode;
    }

    public void setShortcode(String shortcode) {
        this.shortcode = shortcode;
    }

    public Country getCountry() {
        return country;
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    public Operator getOperator() {
        return operator;
    }

    public void setOperator(Operator operator) {
        this.operator = operator;
    }

    public Integer getAttempts() {
        return attempts;
    }

    public void setAttempts(Integer attempts) {
        this.attempts = attempts;
    }

    public String getTorderexId() {
        return torderexId;
    }

    public void setTorderexId(String torderexId) {
        this.torderexId = torderexId;
    }
}
