/*
 * Stand-in for the TV billing SDK's PayInfo (the SDK is not served in any registry): the order that
 * the app hands to TVPayment.create.
 */
package com.ixvevio.pay;

import org.json.JSONObject;

public class PayInfo {
    private String name;
    private double price;
    private int quantity;
    private int pay_Way;
    private String notifyUrl;
    private JSONObject customData;
    private String callbackURL;
    private String callbackId;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public double getPrice() { return price; }
    public void setPrice(double price) { this.price = price; }
    public int getQuantity() { return quantity; }
    public void setQuantity(int quantity) { this.quantity = quantity; }
    public int getPay_Way() { return pay_Way; }
    public String getNotifyUrl() { return notifyUrl; }
    public JSONObject getCustomData() { return customData; }
    public void setCustomData(JSONObject customData) { this.customData = customData; }
    public void setCallbackURL(String callbackURL) { this.callbackURL = callbackURL; }
    public void setCallbackId(String callbackId) { this.callbackId = callbackId; }
}
