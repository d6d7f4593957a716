/*
 * Shows a two-button AlertDialog whose whole window is a CommonDialogView. Builder collects texts,
 * listeners, size and background color. build() wires these into the views and returns a
 * CommonDialog, which show() displays and dismiss() closes.
 */
package app.dialog

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.View
import com.m1905.tv.R
import com.m1905.tv.dialog.CommonDialogView
import common.util.AppUtils

class CommonDialog(val context: Context, val width: Int, val height: Int, backgroundColor: Int) {
    /**
     * Null until show() is called. Each show() creates a new AlertDialog and replaces this
     * reference, so dismiss() closes only the latest one.
     */
    var dialog: AlertDialog? = null
    /**
     * Created once per CommonDialog, so the texts and listeners that Builder.build sets on it
     * carry over to every show().
     */
    val dialogView = CommonDialogView(context, null, 0)

    init {
        dialogView.setBackgroundColor(backgroundColor)
    }

    /**
     * Shows the dialog with dialogView as its whole content, sized width x height.
     */
    fun show() {
        val dialog = AlertDialog.Builder(context).create()
        this.dialog = dialog
        // The window's background, content and size are set only after show(), so they override
        // whatever the dialog placed in its window while showing.
        dialog.show()
        // With a transparent window background, only dialogView's own background color is visible.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.setContentView(dialogView)
        dialog.window?.setLayout(width, height)
    }

    fun dismiss() {
        dialog?.dismiss()
    }

    class Builder(val context: Context?) {
        var title: String? = null
        var message: String? = null
        var positiveText: String? = null
        var negativeText: String? = null
        var positiveListener: View.OnClickListener? = null
        var negativeListener: View.OnClickListener? = null
        var width: Int = AppUtils.getDimen(R.dimen.dp450).toInt()
        var height: Int = AppUtils.getDimen(R.dimen.dp270).toInt()
        var backgroundColor: Int = 4281021503L.toInt()

        init {
            // Below API 21 the dialog gets extra room
            if (Build.VERSION.SDK_INT < 21) {
                width += AppUtils.getDimen(R.dimen.dp40).toInt()
                height += AppUtils.getDimen(R.dimen.dp60).toInt()
            }
        }

        /**
         * Each button runs its listener, if any, and then closes the dialog. Positive is the right
         * (primary) button, negative the left one.
         */
        fun build(): CommonDialog {
            // context must be non-null here; a null context makes build() throw a
            // NullPointerException.
            val commonDialog = CommonDialog(context!!, width, height, backgroundColor)
            commonDialog.dialogView.title.text = title
            commonDialog.dialogView.content.text = message
            commonDialog.dialogView.buttonPrimary.text = positiveText
            commonDialog.dialogView.buttonSecondary.text = negativeText
            commonDialog.dialogView.buttonPrimary.setOnClickListener { v ->
                positiveListener?.onClick(v)
                commonDialog.dismiss()
            }
            commonDialog.dialogView.buttonSecondary.setOnClickListener { v ->
                negativeListener?.onClick(v)
                commonDialog.dismiss()
            }
            return commonDialog
        }
    }
}
