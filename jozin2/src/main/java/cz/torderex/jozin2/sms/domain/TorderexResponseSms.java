/*
 * Immutable reply to an incoming SMS made of an optional reply text and an optional payment code.
 * Two shared sentinel instances are recognised by SmsRestInterface and the message body writer
 * through value equality rather than identity.
 */
package cz.torderex.jozin2.sms.domain;

import java.io.Serializable;
import java.util.Optional;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

public class TorderexResponseSms implements Serializable {

    /**
     * Both fields are null, so any instance built with (null, null) equals this one and counts as
     * empty, while (null, Optional.empty()) does not.
     */
    public static final TorderexResponseSms NO_RESPONSE = new TorderexResponseSms(null, null);
    public static final TorderexResponseSms ACCESS_DENIED = new TorderexResponseSms("__ACCESS_DENIED__", null);

    /**
     * Same 154-character limit that TorderexResponseMessageBodyWriter enforces before it writes
     * the text.
     */
    @Size(max=154)
    private final String smsText;
    @NotNull
    private final Optional<String> paymentCode;

    public TorderexResponseSms(String smsText, Optional<String> paymentCode) {
        this.smsText = smsText;
        this.paymentCode = paymentCode;
    }

    public boolean isEmptyRespose(){
        return NO_RESPONSE.equals(this);
    }

    public String getSmsText() {
        return smsText;
    }

    public Optional<String> getPaymentCode() {
        return paymentCode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TorderexResponseSms)) return false;

        TorderexResponseSms that = (TorderexResponseSms) o;

        if (paymentCode != null ? !paymentCode.equals(that.paymentCode) : that.paymentCode != null) return false;
        return smsText != null ? smsText.equals(that.smsText) : that.smsText == null;

    }

    @Override
    public int hashCode() {
        int result = smsText != null ? smsText.hashCode() : 0;
        result = 31 * result + (paymentCode != null ? paymentCode.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("TorderexResponseSms{");
        sb.append("smsText='").append(smsText).append('\'');
        sb.append(", paymentCode=").append(paymentCode);
        sb.append('}');
        return sb.toString();
    }
}
