package com.ixvevio.pay.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.ixvevio.pay.PayInfo;
import com.ixvevio.pay.model.OrderStatus;

import java.util.HashMap;

import org.json.JSONObject;

public class PayApi {
    public static final String REQUEST_PAY_URL = "https://pay.vendor.example/api/request-pay";

    public static final String ORDER_STATUS_URL = "https://pay.vendor.example/api/order-status";

    /**
     * 获取订单支付链接
     */
    public static void requestPay(final PayInfo payInfo, final String key, final String appId,
            ResultCallback<PayInfo> callback) {
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("name", payInfo.getName());
        params.put("price", String.valueOf(payInfo.getPrice()));
        params.put("quantity", String.valueOf(payInfo.getQuantity()));
        params.put("payment_type", payInfo.getPay_Way() + "");
        params.put("notify_url", payInfo.getNotifyUrl());
        JSONObject customData = payInfo.getCustomData();
        // custom_data is sent only when present.
        if (customData != null) {
            params.put("custom_data", customData.toString());
        }
        params.put("view_type", "small");
        params.put("key", key);

        // The query is built once, and the getBody override below sends it as the request body.
        final String query = ParamUtils.buildQuery(params, appId);
        CallbackHttpTask<PayInfo> task = new CallbackHttpTask<PayInfo>(
                REQUEST_PAY_URL, callback) {

            @Override
            public PayInfo parse(String text) throws Exception {
                JSONObject jsonObject = new JSONObject(text);
                // getString throws JSONException when url or order_id is missing, so parsing
                // fails.
                String url = jsonObject.getString("url");
                String orderId = jsonObject.getString("order_id");
                // Locks the task instance, not payInfo.
                synchronized (this) {
                    payInfo.setCallbackURL(url);
                    payInfo.setCallbackId(orderId);
                }
                return payInfo;
            }

            @Override
            public byte[] getBody() {
                // getBytes() uses the platform default charset, not getCharset().
                return query.getBytes();
            }

        };
        task.execute();
    }

    public static void queryOrderStatus(String orderId, String key,
            String appId, ResultCallback<OrderStatus> callback) {
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("order_id", orderId);
        params.put("key", key);
        final StringBuilder sb = new StringBuilder(ORDER_STATUS_URL);
        sb.append('?');
        // For this request the parameters go in the URL, not a body.
        sb.append(ParamUtils.buildQuery(params, appId));
        CallbackHttpTask<OrderStatus> task = new CallbackHttpTask<OrderStatus>(
                sb.toString(), callback) {

            @Override
            public OrderStatus parse(String text) throws Exception {
                JSONObject json = new JSONObject(text);
                return OrderStatus.fromJson(orderId, json);
            };
        };
        task.execute();
    }

    public static void loadBitmap(String url, ResultCallback<Bitmap> callback) {
        CallbackHttpTask<Bitmap> task = new CallbackHttpTask<Bitmap>(url,
                callback) {

            @Override
            public Bitmap parse(String text) throws Exception {
                return null;
            }

            // Decodes the raw bytes directly, bypassing text decoding and parse(). An undecodable
            // image yields error code 6.
            @Override
            public Result<Bitmap> parseBody(String contentType, byte[] body,
                    String encoding) throws Exception {
                Bitmap bitmap = BitmapFactory.decodeByteArray(body, 0,
                        body.length);
                if (bitmap != null) {
                    return Result.of(bitmap);
                } else {
                    return Result.of(new HttpException(6,
                            "the image could not be decoded"));
                }
            }

        };
        task.execute();
    }

    public static void fetchString(String url, ResultCallback<String> callback) {
        CallbackHttpTask<String> task = new CallbackHttpTask<String>(url,
                callback) {

            @Override
            public String parse(String text) throws Exception {
                return text;
            }
        };
        task.execute();
    }

    public static void cancelTask(Object tag) {
        AsyncTask<?, ?, ?> task = CallbackHttpTask.getTask(tag);
        // Finished tasks are left alone; cancel(true) may interrupt the worker thread.
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
    }

    public static interface ResultCallback<T> extends CallbackHttpTask.Callback<T> {
    }
}
