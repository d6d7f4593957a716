/*
 * Gson model of an order response: the nested Order record plus a callback URL. Order holds an
 * integer id, serial, target and code strings, and total and payment amounts.
 */
package com.m1905.tv.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OrderBean {
    @SerializedName("order")
    @Expose
    public var order: Order? = null

    @SerializedName("callbackUrl")
    @Expose
    public var callbackUrl: String? = null;


    public class Order {
        @SerializedName("id")
        @Expose
        public var id: Int = 0

        @SerializedName("sn")
        @Expose
        public var sn: String? = null

        @SerializedName("target_id")
        @Expose
        public var targetId: String? = null

        /**
         * Both amounts are parsed as Double and stay 0.0 when their keys are absent.
         */
        @SerializedName("total_amount")
        @Expose
        public var totalAmount: Double = 0.0

        @SerializedName("payment_amount")
        @Expose
        public var paymentAmount: Double = 0.0

        @SerializedName("code")
        @Expose
        public var code: String? = null;
    }

}
