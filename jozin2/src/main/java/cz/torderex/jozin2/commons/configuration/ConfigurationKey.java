/*
 * Lists the configuration keys the code reads by name. Each constant holds the string stored in a
 * configuration row's key column, and getValue hands that string to ConfigurationBean and
 * ConfigurationDao, which match it against the row's key attribute.
 */
package cz.torderex.jozin2.commons.configuration;

public enum ConfigurationKey {
  ALLOW_SK_SALES_LIMIT_AMOUNT("allow.sk.sales.limit.amount"),
  ALLOW_SK_SALES_LIMIT_AMOUNT_PERIOD_MONTHS("allow.sk.sales.limit.amount.period.months"),
  EMAIL_SUBJECT_SK_APPEAL_SENT("email.subject.sk_appeal.sent"),
  ANNOUNCEMENT_SUBJECT_SK_APPEAL_SENT("announcement.subject.sk_appeal.sent"),
  EMAIL_SYSTEM_FROM("email.system.from"),
  EMAIL_SYSTEM_FROM_ALIAS("email.system.from.alias"),
  EMAIL_SYSTEM_REPLY_TO("email.system.replyTo"),
  INVOICE_SALES_LIMIT("invoice.sales.limit"),
  INVOICE_VAT_PAYER_ALWAYS_ENABLED("invoice.vat_payer.always.enabled"),
  REJECT_GATEWAY_COPY_TO_TORDEREX_ENABLED("reject.gateway.copy.to.torderex.enabled"),
  REJECT_GATEWAY_COPY_TO_ADDRESS_LIST("reject.gateway.copy.to.address.list"),
  REJECT_GATEWAY_ANNOUNCEMENT_TEMPLATE("reject.gateway.announcement.template"),
  REJECT_GATEWAY_REASON_MISSING_REPLACEMENT("reject.gateway.reason.missing.replacement");

  /**
   * The exact text matched against stored keys, so renaming it means the row in the database must
   * be renamed too.
   */
  private final String value;

  ConfigurationKey(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }
}
