/*
 * Holds a created order's id, package name and price as strings; the name getter caps the name at
 * MAX_PACKAGE_LEN characters, while the setter and the field keep the full text.
 */
package com.pridelix.wstv.model.pay;

import java.io.Serializable;

public class OrderCreateResEntity implements Serializable {
    /**
     * The 30-character cap is applied only when the name is read, never when it is stored.
     */
    private static final int MAX_PACKAGE_LEN = 30;

    private static final long serialVersionUID = 1L;

    public String getOrderId() {
		return orderId;
	}

	public String getPackageName() {
        // Null stays null; a 45-character name returns its first 30 characters (indices 0 to 29),
        // and 30 or fewer come back unchanged. Length counts UTF-16 chars, so each common Chinese
        // character counts as one.
        return packageName != null && packageName.length() > MAX_PACKAGE_LEN ? packageName.substring(0, MAX_PACKAGE_LEN) : packageName;
    }

	public String getPackagePrice() {
		return packagePrice;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setPackagePrice(String packagePrice) {
		this.packagePrice = packagePrice;
	}

	private String orderId;
    private String packageName;
    private String packagePrice;
    
    @Override
    public String toString() {
        
        StringBuilder builder = new StringBuilder();
        builder.append("OrderCreateEntity [orderId=");
        builder.append(orderId);
        builder.append(", packagePrice=");
        builder.append(packagePrice);
        // 名称经 getPackageName 截断至 MAX_PACKAGE_LEN 个字符
        builder.append(", proName=");
        builder.append(getPackageName());
        builder.append("]");
        return builder.toString();
    }

}
