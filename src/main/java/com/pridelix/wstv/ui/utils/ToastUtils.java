package com.pridelix.wstv.ui.utils;

import android.content.Context;
import android.widget.Toast;

import com.pridelix.wstv.R;

public class ToastUtils {
    /**
     * A single shared Toast is reused, so a new message replaces the one on screen instead of
     * queueing behind it.
     */
    private static Toast mToast = null;

    private ToastUtils() {
        throw new AssertionError();
    }

    /**
     * 短时间显示Toast
     * @param context
     * @param message CharSequence
     */
    public static void show(Context context, CharSequence message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * 短时间显示Toast
     * @param context
     * @param message String
     * @param args Object[] 格式化参数
     */
    public static void show(Context context, String message, Object... args) {
        // The message is used as a format pattern, so a literal % must be written as %%.
        show(context, String.format(message, args), Toast.LENGTH_SHORT);
    }

    /**
     * 短时间显示Toast (根据错误号获取错误提示文本)
     * @param context
     * @param details Throwable
     */
    public static void show(Context context, int code, Throwable details) {
        switch (code) {
            case -1:
                // With a String and no extra arguments this resolves to the CharSequence overload,
                // so the text is not passed through String.format.
                show(context, "网络连接失败");
                break;
            default:
                // 判断details是否包含连接失败
                String str = details.getMessage();
                // Only messages containing "refused" are swapped for the localized
                // connection-failure string; all other messages are shown verbatim.
                if (str != null && str.contains("refused")) {
                    str = context.getResources().getString(R.string.connection_fail);
                }
                show(context, str);
                break;
        }
    }

    /**
     * 短时间显示Toast
     * @param context
     * @param message int
     */
    public static void show(Context context, int message) {
        show(context, context.getResources().getText(message), Toast.LENGTH_SHORT);
    }

    /**
     * 短时间显示Toast
     * @param context
     * @param message int
     * @param args Object[] 格式化参数
     */
    public static void show(Context context, int message, Object... args) {
        show(context, String.format(context.getResources().getString(message), args), Toast.LENGTH_SHORT);
    }

    /**
     * 自定义显示Toast时间
     * @param context
     * @param message CharSequence
     * @param duration int
     */
    public static void show(Context context, CharSequence message, int duration) {
        if (mToast == null) {
            // It is built from the application context because it is held in a static field and
            // lives as long as the process.
            mToast = Toast.makeText(context.getApplicationContext(), message, duration);
        } else {
            // On reuse, the duration and text are updated before show(), so the toast on screen
            // always reflects the latest call.
            mToast.setDuration(duration);
            mToast.setText(message);
        }
        mToast.show();
    }

    /**
     * 自定义显示Toast时间
     * @param context
     * @param message String
     * @param duration int
     * @param args Object[] 格式化参数
     */
    public static void show(Context context, String message, int duration, Object... args) {
        show(context, String.format(message, args), duration);
    }

    /**
     * 自定义显示Toast时间
     * @param context
     * @param message int
     * @param duration int
     */
    public static void show(Context context, int message, int duration) {
        // A call like show(ctx, resId, Toast.LENGTH_SHORT) binds here rather than to the varargs
        // overload, so the int is taken as the duration, not as a format argument.
        show(context, context.getResources().getText(message), duration);
    }

    /**
     * 自定义显示Toast时间
     * @param context
     * @param message int
     * @param duration int
     * @param args Object[] 格式化参数
     */
    public static void show(Context context, int message, int duration, Object... args) {
        show(context, String.format(context.getResources().getString(message), args), duration);
    }
}
