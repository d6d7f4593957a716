/*
 * Walks a view tree and detaches or re-attaches the Fresco controller of each visible
 * SimpleDraweeView, so that image requests can be released and restored as a block. Calls are
 * meant to come in pairs, unbind and then rebind on the same tree.
 */
package com.m1905.tv.ui.view;

import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

public class ViewUtils {

    /**
     * 回收所有图片
     */
    public static void unbindBitmaps(View view) {
        if (null != view) {
            if (view instanceof SimpleDraweeView) {
                // Views that are not visible are left alone, so a view that turns visible between
                // an unbind and a rebind gets an attach with no matching detach.
                if (null != view && view.getVisibility() == View.VISIBLE) {
                    final SimpleDraweeView simpleDraweeView = (SimpleDraweeView) view;
                    final DraweeController controller = simpleDraweeView.getController();
                    if (controller != null) {
                        controller.onDetach();
                    }
                }
            }

            // Every child of a ViewGroup is visited, so one call on the root covers all nested
            // drawee views at any depth.
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    unbindBitmaps(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }

    /**
     * 重新设置所有图片
     */
    public static void rebindBitmaps(View view) {
        if (null != view) {
            if (view instanceof SimpleDraweeView) {
                // Same visibility filter as the unbind pass, so the views reattached here are the
                // ones detached there, unless visibility changed in between.
                if (null != view && view.getVisibility() == View.VISIBLE) {
                    final SimpleDraweeView simpleDraweeView = (SimpleDraweeView) view;
                    final DraweeController controller = simpleDraweeView.getController();
                    if (controller != null) {
                        controller.onAttach();
                    }
                }
            }

            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    rebindBitmaps(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }

}
