/*
 * Wraps a LocalDateTime so that a query parameter can be converted from text through the static
 * valueOf factory.
 */
package cz.torderex.jozin2.sms.utils;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class QueryLocalDateTime {

    final private LocalDateTime dateTime;

    public QueryLocalDateTime(LocalDateTime dateTime) {
        this.dateTime = dateTime;
    }

    public static QueryLocalDateTime valueOf(String dateString) {
        // Malformed text throws DateTimeParseException.
        return new QueryLocalDateTime(LocalDateTime.parse(dateString, DateTimeFormatter.ISO_DATE_TIME));
    }

    public LocalDateTime getDateTime() {
        return dateTime;
    }
}
