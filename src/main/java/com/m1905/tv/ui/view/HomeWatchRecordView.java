/*
 * Home-screen card that shows either a placeholder image or, when play records exist, up to two
 * recent records plus an entry for the full record list, each opening another screen when clicked.
 * showWatchRecord reads the records, switches between the two states and wires up the click
 * targets; on API 18 and up it reruns each time the window regains focus, so the card refreshes on
 * return from another screen. Directional focus searches stop at the card itself, then
 * requestFocus and dispatchKeyEvent move focus among the rows by hand, tracking the current row in
 * mCurrentHomeWatchRecordItemView.
 */
package com.m1905.tv.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.pridelix.component.log.Logger;
import com.pridelix.component.util.DateUtils;
import com.pridelix.wscommontv.model.database.PlayRecord;
import com.pridelix.wscommontv.model.database.PlayRecordDao;
import com.pridelix.wscommontv.model.report.ReportPath;
import com.pridelix.wscommontv.ui.anim.FocusAnimator;
import com.pridelix.wscommontv.ui.view.BackgroundDrawable;
import com.facebook.drawee.view.SimpleDraweeView;
import com.m1905.tv.AppResources;
import com.m1905.tv.ui.navigation.ActivityTransition;
import com.m1905.tv.ui.video.VideoDetailActivity;
import com.m1905.tv.ui.watchrecord.WatchRecordActivity;

import java.util.ArrayList;
import java.util.List;

public class HomeWatchRecordView extends RelativeLayout {

    private static final String TAG = "HomeWatchRecordView";
    private Context mContext;
    private SimpleDraweeView mSimpleDraweeView;
    private RelativeLayout mHomeWatchRecordBodyLayout;
    private HomeWatchRecordItemView mHomeWatchRecordItemView1;
    private HomeWatchRecordItemView mHomeWatchRecordItemView2;
    private HomeWatchRecordItemView mHomeWatchRecordItemViewAll;
    private View mWhiteLineView;
    private ViewTreeObserver.OnWindowFocusChangeListener focusListener;

    /**
     * Row last focused through setItemViewFocused; dispatchKeyEvent uses it to pick the next row,
     * and showWatchRecord sets it to null while the placeholder is shown.
     */
    private HomeWatchRecordItemView mCurrentHomeWatchRecordItemView;
    private long mElementId;
    /**
     * Record behind the second row at the time it was last clicked; read and cleared by the next
     * showWatchRecord.
     */
    private PlayRecord mPlayRecord02;

    public HomeWatchRecordView(Context context) {
        this(context, null);
    }

    public HomeWatchRecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeWatchRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private String getSchedule(PlayRecord playRecord) {
        StringBuilder strBuilder = new StringBuilder();
        // Completed records get the fixed finished label, whatever their progress.
        if (playRecord.getIsCompleted() == 1) {
            strBuilder.append("已看完");
        } else if (playRecord.getVideo_length() > 0) {
            // The cast applies to the played time before multiplying, so the math is in float and
            // the result is rounded up: 1000 of 3000 gives 33.33 and shows 34%, so any started
            // video shows at least 1%.
            float schedule = (float) playRecord.getPlayed_time() * 100 / playRecord.getVideo_length();
            int s = (int) schedule;
            if (schedule - s > 0) {
                s += 1;
            }
            strBuilder.append("观看至").append(s).append("%");
        } else {
            // Without a known length the played time is read as milliseconds: under 60000 gives
            // the under-a-minute label, 5400000 gives 1 hour 30 minutes, and 1800000 gives 30
            // minutes.
            if (playRecord.getPlayed_time() < 60 * 1000) {
                strBuilder.append("观看不足1分钟");
            } else {
                strBuilder.append("观看至");
                int hours = playRecord.getPlayed_time() / (3600 * 1000);

                if (hours > 0) {
                    strBuilder.append(hours).append("小时");
                    strBuilder.append(playRecord.getPlayed_time() % (3600 * 1000) / (60 * 1000)).append("分钟");
                } else {
                    strBuilder.append(playRecord.getPlayed_time() / (60 * 1000)).append("分钟");
                }
            }
        }

        return strBuilder.toString();
    }

    private String getTitle(PlayRecord playRecord) {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(playRecord.getName());
        // Records with a nonzero type get an episode suffix in parentheses: a drama index of DATE
        // shows the release date as yyyy-MM-dd, anything else shows the played series value, each
        // through a format string resource.
        if (playRecord.getType() != 0) {
            String episodes;
            if (playRecord.getDrama_index().equals("DATE")) {
                episodes = String.format(mContext.getResources().getString(AppResources.StringRes.item_paly_record_info_date),
                        DateUtils.formatDate(playRecord.getVideo_release_time(), "yyyy-MM-dd"));
            } else {
                episodes = String.format(mContext.getResources().getString(AppResources.StringRes.item_paly_record_info_serie),
                        playRecord.getPlayed_series());
            }
            strBuilder.append(" (").append(episodes).append(")");

        }
        return strBuilder.toString();
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(AppResources.LayoutRes.viewgroup_home_watch_record_view, this);

        mSimpleDraweeView = (SimpleDraweeView) findViewById(AppResources.IdRes.drawee_view_home_watch_record_bg);
        mHomeWatchRecordBodyLayout = (RelativeLayout) findViewById(AppResources.IdRes.rlyt_home_watch_record_body);
        mHomeWatchRecordItemView1 = (HomeWatchRecordItemView) findViewById(AppResources.IdRes.hwriv_home_watch_record_item_01);
        mHomeWatchRecordItemView2 = (HomeWatchRecordItemView) findViewById(AppResources.IdRes.hwriv_home_watch_record_item_02);
        mHomeWatchRecordItemViewAll = (HomeWatchRecordItemView) findViewById(AppResources.IdRes.hwriv_home_watch_record_item_all);
        mWhiteLineView = findViewById(AppResources.IdRes.view_home_watch_record_line_02);
        setFocusable(true);
        setClipChildren(false);
        setClipToPadding(false);
        // The window-focus listener API exists only from API 18, so on older devices focusListener
        // stays null and the card is never refreshed this way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            focusListener = new ViewTreeObserver.OnWindowFocusChangeListener() {
                @Override
                public void onWindowFocusChanged(boolean hasFocus) {
                    if (hasFocus) {
                        Logger.info(TAG, "insertPlayRecord showWatchRecord");
                        showWatchRecord();
                    }
                }
            };
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached and removed before super on detach, so a detached card
        // stops refreshing on window focus.
        if (focusListener != null) {
            getViewTreeObserver().addOnWindowFocusChangeListener(focusListener);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    protected void onDetachedFromWindow() {
        if (focusListener != null) {
            getViewTreeObserver().removeOnWindowFocusChangeListener(focusListener);
        }
        super.onDetachedFromWindow();
    }

    private void reportLog() {
        // Reports the click with the element id as a string; the id is whatever setElementId
        // stored, or 0 if it was never called.
        ReportPath.report(mContext, "SCREEN_CLICK", 2, "" + mElementId, null);
    }

    private void setItemViewFocused(HomeWatchRecordItemView viewItem) {
        // Every row focus made in code goes through here so that mCurrentHomeWatchRecordItemView
        // matches the row given focus.
        viewItem.requestFocus();
        mCurrentHomeWatchRecordItemView = viewItem;
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        Logger.verbose(TAG, "addFocusables direction = " + direction);
        // For arrow searches only the card itself is offered, so the focus finder lands on the
        // card rather than on a row, and requestFocus then picks the row; other directions keep
        // the default search.
        switch (direction) {
            case FOCUS_LEFT:
            case FOCUS_RIGHT:
            case FOCUS_UP:
            case FOCUS_DOWN: {
                views.add(this);
            }
            break;
            default:
                super.addFocusables(views, direction, focusableMode);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Logger.debug(TAG, "event = " + event);
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Up and down move between rows, skipping the second row when it is gone. The key is
            // consumed only for a move inside the card, so Up on the first row, Down on the last
            // row, and left or right all fall through to the default handling.
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP: {
                    if (mCurrentHomeWatchRecordItemView == mHomeWatchRecordItemViewAll) {
                        if (mHomeWatchRecordItemView2.getVisibility() == VISIBLE) {
                            setItemViewFocused(mHomeWatchRecordItemView2);
                        } else {
                            setItemViewFocused(mHomeWatchRecordItemView1);
                        }
                        return true;
                    } else if (mCurrentHomeWatchRecordItemView == mHomeWatchRecordItemView2) {
                        setItemViewFocused(mHomeWatchRecordItemView1);
                        return true;
                    }
                }
                break;
                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    if (mCurrentHomeWatchRecordItemView == mHomeWatchRecordItemView1) {
                        if (mHomeWatchRecordItemView2.getVisibility() == VISIBLE) {
                            setItemViewFocused(mHomeWatchRecordItemView2);
                        } else {
                            setItemViewFocused(mHomeWatchRecordItemViewAll);
                        }
                        return true;
                    } else if (mCurrentHomeWatchRecordItemView == mHomeWatchRecordItemView2) {
                        setItemViewFocused(mHomeWatchRecordItemViewAll);
                        return true;
                    }
                }
                break;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        Logger.debug(TAG, "requestFocus direction = " + direction);
        // Entering from below (FOCUS_UP) lands on the bottom row, and any other arrow direction
        // lands on the first row. Other direction values, or a hidden body in the placeholder
        // state, leave the card to take focus itself through super.
        HomeWatchRecordItemView focusView = null;
        switch (direction) {
            case FOCUS_UP:
                focusView = mHomeWatchRecordItemViewAll;
                break;
            case FOCUS_DOWN:
            case FOCUS_LEFT:
            case FOCUS_RIGHT:
                focusView = mHomeWatchRecordItemView1;
                break;
        }
        Logger.debug(TAG, "requestFocus view = " + focusView);
        if (focusView != null) {
            Logger.debug(TAG, "requestFocus view.getVisibility() = " + focusView.getVisibility());
        }
        if (focusView != null && mHomeWatchRecordBodyLayout.getVisibility() == View.VISIBLE) {
            setItemViewFocused(focusView);
            return true;
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    public void setElementId(long elementId) {
        mElementId = elementId;
    }

    public void setImageUri(String uri) {
        mSimpleDraweeView.setImageURI(uri);
    }

    /**
     * The card draws its own focus frame and animation only in the placeholder state; when rows
     * are shown, each row animates itself.
     */
    public void setOnfocused() {
        Logger.info(TAG, "setOnfocused");
        if (mHomeWatchRecordBodyLayout.getVisibility() != View.VISIBLE) {
            setBackground(new BackgroundDrawable(mContext, AppResources.DrawableRes.bg_home_custom_focused));
            FocusAnimator.animateFocus(this);
        }
    }

    public void setUnFocused() {
        Logger.info(TAG, "setUnFocused");
        if (mHomeWatchRecordBodyLayout.getVisibility() != View.VISIBLE) {
            setBackground(new BackgroundDrawable(mContext, AppResources.DrawableRes.bg_home_custom_normal));
            FocusAnimator.animateUnfocus(this);
        }
    }

    public void showWatchRecord() {
        List<PlayRecord> playRecords = PlayRecordDao.getPlayRecords(mContext);
        // hadFocus must be read before the rows are hidden and made unfocusable, since that can
        // move focus away; if focus was on the card or on any row, it is put back on the card with
        // its focused look.
        if (playRecords.isEmpty()) {
            boolean hadFocus = this.isFocused()
                    || mHomeWatchRecordItemView1.isFocused()
                    || mHomeWatchRecordItemView2.isFocused()
                    || mHomeWatchRecordItemViewAll.isFocused();
            mSimpleDraweeView.setVisibility(View.VISIBLE);
            mHomeWatchRecordBodyLayout.setVisibility(View.GONE);
            mHomeWatchRecordItemView1.setFocusable(false);
            mHomeWatchRecordItemView2.setFocusable(false);
            mHomeWatchRecordItemViewAll.setFocusable(false);
            mCurrentHomeWatchRecordItemView = null;
            // In the placeholder state the whole card is the click target and opens the record
            // list screen.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportLog();
                    Intent intent = new Intent(mContext, WatchRecordActivity.class);
                    ActivityTransition.startActivity(mContext, intent, v);
                }
            });
            if (hadFocus) {
                requestFocus();
                setOnfocused();
            }
        } else {
            // Called before the body is made visible, because setUnFocused acts only while the
            // body is hidden; this clears the placeholder focus frame when records appear.
            setUnFocused();
            mSimpleDraweeView.setVisibility(View.GONE);
            mHomeWatchRecordBodyLayout.setVisibility(View.VISIBLE);
            mHomeWatchRecordItemView1.setFocusable(true);
            mHomeWatchRecordItemView2.setFocusable(true);
            mHomeWatchRecordItemViewAll.setFocusable(true);
            final PlayRecord playRecord01 = playRecords.get(0);
            mHomeWatchRecordItemView1.setTitle(getTitle(playRecord01));
            mHomeWatchRecordItemView1.setSchedule(getSchedule(playRecord01));
            mHomeWatchRecordItemView1.setImageResource(AppResources.DrawableRes.bg_home_watch_record_item_bg_01);
            mHomeWatchRecordItemView1.setVisibility(View.VISIBLE);
            // If the second row was clicked last and that video is now the first record, focus
            // moves to the first row so it stays on the video that was opened; focus on the card
            // itself also moves there. mPlayRecord02 is cleared so this applies to one refresh
            // only.
            boolean record02Played = mPlayRecord02 != null && mPlayRecord02.getVideo_id() == playRecord01.getVideo_id();
            mPlayRecord02 = null;
            if (isFocused() || record02Played) {
                setItemViewFocused(mHomeWatchRecordItemView1);
            }
            mHomeWatchRecordItemView1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportLog();
                    Intent intent = new Intent(mContext, VideoDetailActivity.class);
                    intent.putExtra("videoId", playRecord01.getVideo_id());
                    ActivityTransition.startActivity(mContext, intent, v);
                }
            });
            if (playRecords.size() >= 2) {
                final PlayRecord playRecord02 = playRecords.get(1);
                mHomeWatchRecordItemView2.setTitle(getTitle(playRecord02));
                mHomeWatchRecordItemView2.setSchedule(getSchedule(playRecord02));
                mHomeWatchRecordItemView2.setImageResource(AppResources.DrawableRes.bg_home_watch_record_item_bg_02);
                mHomeWatchRecordItemView2.setVisibility(View.VISIBLE);
                mWhiteLineView.setVisibility(View.VISIBLE);
                mHomeWatchRecordItemView2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reportLog();
                        // Remembered so the next refresh can tell whether this video has become
                        // the first record.
                        mPlayRecord02 = playRecord02;
                        Intent intent = new Intent(mContext, VideoDetailActivity.class);
                        intent.putExtra("videoId", playRecord02.getVideo_id());
                        ActivityTransition.startActivity(mContext, intent, v);
                    }
                });
            } else {
                mHomeWatchRecordItemView2.setVisibility(View.GONE);
                mWhiteLineView.setVisibility(View.GONE);
            }
            mHomeWatchRecordItemViewAll.setTitle("全部观看记录");
            mHomeWatchRecordItemViewAll.setImageResource(AppResources.DrawableRes.bg_home_watch_record_item_bg_all);
            mHomeWatchRecordItemViewAll.setVisibility(View.VISIBLE);
            mHomeWatchRecordItemViewAll.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    reportLog();
                    Intent intent = new Intent(mContext, WatchRecordActivity.class);
                    ActivityTransition.startActivity(mContext, intent, v);
                }
            });

            // Rows share the card height from the dimension: thirds when two records are shown and
            // halves when one is, using integer division, e.g. 600 px gives rows of 200 px or 300
            // px.
            if (mHomeWatchRecordItemView2.getVisibility() == View.VISIBLE) {
                int viewHeight = mContext.getResources().getDimensionPixelSize(
                        AppResources.DimenRes.height_home_card_custom_middle) / 3;
                ViewGroup.LayoutParams layoutParams01 = mHomeWatchRecordItemView1.getLayoutParams();
                layoutParams01.height = viewHeight;
                mHomeWatchRecordItemView1.setLayoutParams(layoutParams01);
                ViewGroup.LayoutParams layoutParams02 = mHomeWatchRecordItemView2.getLayoutParams();
                layoutParams02.height = viewHeight;
                mHomeWatchRecordItemView2.setLayoutParams(layoutParams02);
                ViewGroup.LayoutParams layoutParamsAll = mHomeWatchRecordItemViewAll.getLayoutParams();
                layoutParamsAll.height = viewHeight;
                mHomeWatchRecordItemViewAll.setLayoutParams(layoutParamsAll);
            } else {
                int viewHeight = mContext.getResources().getDimensionPixelSize(
                        AppResources.DimenRes.height_home_card_custom_middle) / 2;
                ViewGroup.LayoutParams layoutParams01 = mHomeWatchRecordItemView1.getLayoutParams();
                layoutParams01.height = viewHeight;
                mHomeWatchRecordItemView1.setLayoutParams(layoutParams01);

                ViewGroup.LayoutParams layoutParamsAll = mHomeWatchRecordItemViewAll.getLayoutParams();
                layoutParamsAll.height = viewHeight;
                mHomeWatchRecordItemViewAll.setLayoutParams(layoutParamsAll);
            }
            requestLayout();
        }
    }

}
