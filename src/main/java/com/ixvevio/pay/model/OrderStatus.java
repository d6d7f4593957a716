package com.ixvevio.pay.model;

import org.json.JSONObject;

/**
 * The state of a billing order as the order-status request answers it: the order id and the
 * reply's "status" (11: waiting for payment, as TVPayment reports it) and "message".
 */
public class OrderStatus {
    private final String orderId;
    private final int status;
    private final String message;

    public OrderStatus(String orderId, int status, String message) {
        this.orderId = orderId;
        this.status = status;
        this.message = message;
    }

    public static OrderStatus fromJson(String orderId, JSONObject json) {
        return new OrderStatus(orderId, json.optInt("status", -1), json.optString("message", null));
    }
}
