/*
 * Negative integer codes naming the kinds of failure when inserting an SMS.
 */
package cz.torderex.jozin2.utils;

public class InsertSmsError {

    public static final int INTERNAL_SERVER_ERROR = -1;
    public static final int DUPLICATE_SMS = -2;
    public static final int INVALID_SMS = -3;
}
