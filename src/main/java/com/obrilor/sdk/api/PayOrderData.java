package com.obrilor.sdk.api;

import java.io.Serializable;

/**
 * The order a host hands the SDK's pay screen (intent extra "data"), as the SDK's API defines it;
 * nothing in this tree reads a field of it.
 */
public class PayOrderData implements Serializable {
}
