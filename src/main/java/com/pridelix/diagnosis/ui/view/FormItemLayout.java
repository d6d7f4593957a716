/*
 * Shows one titled form block whose rows are download or live-download results, plus a single
 * status line under them. The constructors inflate layout_form_item into the view itself and keep
 * its title, row container and result text. addDownloadItem and addLiveItem each inflate a row
 * layout, fill it from the result object and append it to the container. setError, setInfo and
 * setWarn all write to the same result view, so the last call decides its text and colour.
 */
package com.pridelix.diagnosis.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridelix.diagnosis.model.entity.DownloadResult;
import com.pridelix.diagnosis.model.entity.LiveDownloadItem;
import com.pridelix.wsplayersdk.R;

public class FormItemLayout extends LinearLayout {

    private TextView resultView;
    private TextView titleView;
    private LinearLayout cellContainer;

    public FormItemLayout(Context context) {
        super(context);
        initViews();
    }

    public FormItemLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FormItemLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Passing this as the root attaches the inflated layout to this view and returns this, so
        // the lookups below search the new children.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.layout_form_item, this);
        titleView = (TextView) root.findViewById(R.id.tv_form_title);
        cellContainer = (LinearLayout) root.findViewById(R.id.llyt_form_cell_container);
        resultView = (TextView) root.findViewById(R.id.tv_form_result);
    }

    public void addDownloadItem(DownloadResult result, boolean special) {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.view_download_item, null);
        TextView ipView = (TextView) itemView.findViewById(R.id.tv_download_ip);
        TextView codeView = (TextView) itemView.findViewById(R.id.tv_download_status_code);
        TextView resolveView = (TextView) itemView.findViewById(R.id.tv_download_dns_tcp_cost);
        TextView sizeView = (TextView) itemView.findViewById(R.id.tv_download_file_size);
        TextView timeView = (TextView) itemView.findViewById(R.id.tv_download_time);
        TextView speedView = (TextView) itemView.findViewById(R.id.tv_download_speed);
        TextView ispeedView = (TextView) itemView.findViewById(R.id.tv_download_ispeed);
        // The special flag alone decides whether the ispeed column shows, even when result is
        // null.
        if (special) {
            ispeedView.setVisibility(VISIBLE);
        } else {
            ispeedView.setVisibility(GONE);
        }
        // A null result still appends a row, but its fields keep whatever the layout defines.
        if (result != null) {
            ipView.setText(result.getIp());
            // Appending "" turns the number into a string, because TextView.setText(int) would
            // read an int as a string resource id.
            codeView.setText(result.getStatusCode() + "");
            resolveView.setText(result.getDnsCost() + "/" + result.getTcpCost());
            sizeView.setText(result.getDownloadedSize() + "/" + result.getFileSize());
            timeView.setText(result.getDownloadTime());
            // The value is shown in units of 1024, with labels that treat it as bytes per second.
            // For example, 1572864 gives 1.50 MB/s, 2048 gives 2.00 KB/s and 512 gives 512.00 B/s.
            // String.format uses the default locale, so the decimal separator can vary.
            float f = result.getSpeed();
            String speedText;
            if (f >= 1024 * 1024) {
                speedText = String.format("%.2f MB/s", f / 1024 / 1024);
            } else if (f >= 1024) {
                speedText = String.format("%.2f KB/s", f / 1024);
            } else {
                speedText = String.format("%.2f B/s", f);
            }
            speedView.setText(speedText);
            // The ispeed cell shows yes ("是") or no ("否") even when the column is hidden.
            if (result.isIspeed()) {
                ispeedView.setText("是");
            } else {
                ispeedView.setText("否");
            }

        }
        cellContainer.addView(itemView);
    }

    /**
     * Builds a row in the same way as addDownloadItem, but it adds the file name and has no ispeed
     * column.
     */
    public void addLiveItem(LiveDownloadItem item) {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.view_live_item, null);
        TextView nameTextView = (TextView) itemView.findViewById(R.id.tv_live_item_file_name);
        TextView ipView = (TextView) itemView.findViewById(R.id.tv_live_item_ip);
        TextView codeView = (TextView) itemView.findViewById(R.id.tv_live_item_http_code);
        TextView resolveView = (TextView) itemView.findViewById(R.id.tv_live_item_dns_tcp_cost);
        TextView sizeView = (TextView) itemView.findViewById(R.id.tv_live_item_size);
        TextView timeView = (TextView) itemView.findViewById(R.id.tv_live_item_time);
        TextView speedView = (TextView) itemView.findViewById(R.id.tv_live_item_speed);
        if (item != null) {
            nameTextView.setText(item.getFileName());
            ipView.setText(item.getIp());
            // The same string conversion keeps the HTTP code from being read as a resource id.
            codeView.setText(item.getHttpCode() + "");
            resolveView.setText(item.getDnsCost() + "/" + item.getTcpCost());
            sizeView.setText(item.getDownloadedSize() + "/" + item.getFileSize());
            timeView.setText(item.getDownloadTime());
            // This uses the same 1024-based unit choice as the download row, so 3072 shows as 3.00
            // KB/s.
            float f = item.getSpeed();
            String speedText;
            if (f >= 1024 * 1024) {
                speedText = String.format("%.2f MB/s", f / 1024 / 1024);
            } else if (f >= 1024) {
                speedText = String.format("%.2f KB/s", f / 1024);
            } else {
                speedText = String.format("%.2f B/s", f);
            }
            speedView.setText(speedText);
        }
        cellContainer.addView(itemView);
    }

    public void setError(String text) {
        // The three status setters differ only in the colour they apply, and each one also makes
        // the result line visible.
        resultView.setTextColor(Color.parseColor("#FB0006"));
        resultView.setText(text);
        resultView.setVisibility(VISIBLE);
    }

    /**
     * Despite the method name, this sets the block's title text.
     */
    public void setFileName(String name) {
        titleView.setText(name);
    }

    public void setInfo(String text) {
        resultView.setTextColor(Color.parseColor("#57C0FF"));
        resultView.setText(text);
        resultView.setVisibility(View.VISIBLE);
    }

    public void setWarn(String text) {
        resultView.setTextColor(Color.parseColor("#FFFF0B"));
        resultView.setText(text);
        resultView.setVisibility(View.VISIBLE);
    }
}
