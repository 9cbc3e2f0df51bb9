/*
 * Reply to a delivery report, reduced to one message string. The three constants carry fixed
 * marker texts. Because equals and hashCode compare only the message, a new instance built with
 * the same text equals the constant.
 */
package cz.torderex.jozin2.sms.domain;

import java.io.Serializable;

public class TorderexResponseDlr implements Serializable {

    public static final TorderexResponseDlr ERROR_PROCESSING = new TorderexResponseDlr("__ERROR_PROCESSING__");
    public static final TorderexResponseDlr SUCCESS_PROCESSING = new TorderexResponseDlr("__SUCCESS_PROCESSING__");
    public static final TorderexResponseDlr ACCESS_DENIED = new TorderexResponseDlr("__ACCESS_DENIED__");

    private final String message;

    public TorderexResponseDlr(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TorderexResponseDlr)) return false;

        TorderexResponseDlr that = (TorderexResponseDlr) o;

        // Null-safe: two instances whose messages are both null are equal.
        return message != null ? message.equals(that.message) : that.message == null;
    }

    @Override
    public int hashCode() {
        // Consistent with equals, giving 0 for a null message.
        return message != null ? message.hashCode() : 0;
    }
}
