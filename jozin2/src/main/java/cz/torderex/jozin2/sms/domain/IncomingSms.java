/*
 * Holds the data of one incoming SMS callback. The five annotated fields take the query parameters
 * phone, sms, shortcode, operator and id. The remaining four have no binding, so they stay null
 * until code calls their setters. SmsGatewayExample reads the message to build its reply.
 */
package cz.torderex.jozin2.sms.domain;

import javax.ws.rs.QueryParam;

public class IncomingSms {

    @QueryParam("phone")
    private String phoneNumber;

    @QueryParam("sms")
    private String message;

    @QueryParam("shortcode")
    private String shortcode;

    @QueryParam("operator")
    private String operator;

    /**
     * Bound from the parameter named id, not orginID; an absent parameter leaves it null.
     */
    @QueryParam("id")
    private Integer orginID;

    /**
     * Nothing here reads the request, so this field and the three after it stay null for a freshly
     * bound instance.
     */
    private Integer parentId;

    private Integer partsCount;

    private Integer currentPart;

    private String refNumber;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * Null when the sms parameter is absent, which is why SmsGatewayExample checks for null as
     * well as empty before replying.
     */
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getShortcode() {
        return shortcode;
    }

    public void setShortcode(String shortcode) {
        this.shortcode = shortcode;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public Integer getOrginID() {
        return orginID;
    }

    public void setOrginID(Integer orginID) {
        this.orginID = orginID;
    }

    public Integer getParentId() {
        return parentId;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    public Integer getPartsCount() {
        return partsCount;
    }

    public void setPartsCount(Integer partsCount) {
        this.partsCount = partsCount;
    }

    public Integer getCurrentPart() {
        return currentPart;
    }

    public void setCurrentPart(Integer currentPart) {
        this.currentPart = currentPart;
    }

    public String getRefNumber() {
        return refNumber;
    }

    public void setRefNumber(String refNumber) {
        this.refNumber = refNumber;
    }
}
