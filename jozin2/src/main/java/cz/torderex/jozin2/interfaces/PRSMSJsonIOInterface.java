/*
 * Abstract base for JSON-backed implementations of the SMS exchange contract: it holds three
 * endpoint addresses, fixed at construction, exposes them through getters, and leaves every
 * contract method to subclasses.
 */
package cz.torderex.jozin2.interfaces;

public abstract class PRSMSJsonIOInterface implements PRSMSIOInterface {

    protected final String incomingSmsJsonUrl;
    protected final String outgoingSmsJsonUrl;
    protected final String deliveryReportJsonUrl;

    /**
     * Values are stored exactly as passed, with no null or format check.
     */
    protected PRSMSJsonIOInterface(String incomingSmsJsonUrl, String outgoingSmsJsonUrl, String deliveryReportJsonUrl) {
        this.incomingSmsJsonUrl = incomingSmsJsonUrl;
        this.outgoingSmsJsonUrl = outgoingSmsJsonUrl;
        this.deliveryReportJsonUrl = deliveryReportJsonUrl;
    }

    public String getIncomingSmsJsonUrl() {
        return incomingSmsJsonUrl;
    }

    public String getOutgoingSmsJsonUrl() {
        return outgoingSmsJsonUrl;
    }

    public String getDeliveryReportJsonUrl() {
        return deliveryReportJsonUrl;
    }
}
