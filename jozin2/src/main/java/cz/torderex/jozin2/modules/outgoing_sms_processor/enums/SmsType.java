package cz.torderex.jozin2.modules.outgoing_sms_processor.enums;

/**
 * Kind of outgoing SMS: system message, error notification or general message.
 */
public enum SmsType {

    /**
     * Systemove zpravy
     */
    SYSTEM_MESSAGE,
    /**
     * Chybova nahlaseni System-sms
     */
    ERROR_NOTIFICATION,

    /**
     * Klasicka sms
     */
    GENERAL_MESSAGE

}
