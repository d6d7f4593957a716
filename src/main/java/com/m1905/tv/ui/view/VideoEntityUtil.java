/*
 * Turns video, series and topic entities from the search, recommendation, topic and series
 * responses into the small pieces a poster item shows: a corner badge (label plus resource id), an
 * update-progress line, a score string and a first tag. Each entity type gets its own overload
 * with the same rules, because the response classes share no common type. Badge lookups check the
 * limited-free window through FreeTimeUtil before any pay type, so a running free window always
 * wins. When nothing applies they return an empty label, resource 0, an empty string or a null
 * tag, and callers must handle that.
 */
package com.m1905.tv.ui.view;

import android.content.Context;
import android.text.TextUtils;

import com.pridelix.component.util.DateUtil;
import com.pridelix.wscommontv.model.util.FreeTimeUtil;
import com.pridelix.wscommontv.model.util.TimeUtil;
import com.pridelix.wscommontv.model.search.SearchResEntity;
import com.pridelix.wscommontv.model.series.SeriesResEntity;
import com.pridelix.wscommontv.model.series.SeriesWithVideoResEntity;
import com.pridelix.wscommontv.model.topic.TopicResEntity;
import com.pridelix.wscommontv.model.video.RecommendVideoResEntity;
import com.pridelix.wscommontv.model.video.VideoDetailResEntity;
import com.m1905.tv.R;

public class VideoEntityUtil {

    /**
     * Badge for a search result: a limited-free window wins, then the pay type string picks the
     * label and resource. A null or unknown pay type falls through to the empty badge.
     */
    public static PayType getPayTypeName(Context context, SearchResEntity.VideoEntity item) {
        if(FreeTimeUtil.isLimitFree(context,item.getFreeStartTime(),item.getFreeEndTime())){
            // The limited-free badge takes the item's order package name as its label, not a fixed
            // string.
            return new PayType(item.getOrderPackageName(), R.drawable.ic_left_superscript_limit_free);
        }
        if(item.getPayType()!=null) {
            switch (item.getPayType()) {
                case "FREE":
                    return new PayType("免费", R.drawable.ic_left_superscript_free);
                case "SINGLE_CHIP":
                    return new PayType("付费", R.drawable.ic_left_superscript_single_chip);
                case "COUPON":
                    // Here the resource is a color id, not a drawable, so anything reading
                    // PayType.resource has to accept either kind.
                    return new PayType("券", R.color.bg_picture_view_superscript_left_blue);
                default:
                    break;
            }
        }
        // No badge: empty label and resource 0.
        return new PayType("",0);
    }

    /**
     * Series-aware variant: if the series is non-null and its own free window is open, the series
     * decides and the label is the literal "limit_free"; in every other case, a null series
     * included, the item-only rules above apply.
     */
    public static PayType getPayTypeName(Context context, SearchResEntity.VideoEntity item, SeriesResEntity.SeriesEntity series){
        if (series != null && FreeTimeUtil.isLimitFree(context, series.getFreeStartTime(), series.getFreeEndTime())) {
            return new PayType("limit_free",R.drawable.ic_left_superscript_limit_free);
        }
        return getPayTypeName(context,item);
    }

    /**
     * Same rules as the search overload, applied to a recommendation entity.
     */
    public static PayType getPayTypeName(Context context, RecommendVideoResEntity.VideoEntity item) {
        if(FreeTimeUtil.isLimitFree(context,item.getFreeStartTime(),item.getFreeEndTime())){
            return new PayType(item.getOrderPackageName(),R.drawable.ic_left_superscript_limit_free);
        }
        if(item.getPayType()!=null){
            switch (item.getPayType()){
                case "FREE":
                    return new PayType("免费",R.drawable.ic_left_superscript_free);
                case "SINGLE_CHIP":
                    return new PayType("付费", R.drawable.ic_left_superscript_single_chip);
                case "COUPON":
                    return new PayType("券", R.color.bg_picture_view_superscript_left_blue);
                default:
                    break;
            }
        }
        return new PayType("", 0);
    }

    /**
     * Badge for a combined series-and-video entry, checked in order: series or video free window,
     * then look type WHOLE, then the video pay type. There is no COUPON case here.
     */
    public static PayType getPayTypeName(Context context, SeriesWithVideoResEntity.SeriesWithVideoEntity item) {
        // Either window being open is enough, so a free video inside a paid series still gets the
        // limited-free badge.
        if (FreeTimeUtil.isLimitFree(context, item.getFreeStartTime(), item.getFreeEndTime()) || FreeTimeUtil.isLimitFree(context, item.getVideoFreeStartTime(), item.getVideoFreeEndTime())) {
            return new PayType("limit_free",R.drawable.ic_left_superscript_limit_free);
        }
        if ("WHOLE".equals(item.getLookType())) {
            return new PayType("免费",R.drawable.ic_left_superscript_free);
        }
        if (item.getVideoPayType() != null) {
            switch (item.getVideoPayType()) {
                case "FREE":
                    return new PayType("免费",R.drawable.ic_left_superscript_free);
                case "SINGLE_CHIP":
                    // SINGLE_CHIP only earns the paid badge when the look type is SIX or NONE; any
                    // other look type falls through to the empty badge.
                    if ("SIX".equals(item.getLookType()) || "NONE".equals(item.getLookType())) {
                        return new PayType("付费",R.drawable.ic_left_superscript_single_chip);
                    }
                    break;
            }
        }
        return new PayType("", 0);
    }

    /**
     * Same rules as the search overload, applied to a topic entity.
     */
    public static PayType getPayTypeName(Context context, TopicResEntity.VideoEntity item) {
        if(FreeTimeUtil.isLimitFree(context,item.getFreeStartTime(),item.getFreeEndTime())){
            return new PayType(item.getOrderPackageName(),R.drawable.ic_left_superscript_limit_free);
        }
        if(item.getPayType()!=null){
            switch (item.getPayType()){
                case "FREE":
                    return new PayType("免费",R.drawable.ic_left_superscript_free);
                case "SINGLE_CHIP":
                    return new PayType("付费",R.drawable.ic_left_superscript_single_chip);
                case "COUPON":
                    return new PayType("券", R.color.bg_picture_view_superscript_left_blue);
                default:
                    break;
            }
        }
        return new PayType("",0);
    }

    /**
     * Returns only a drawable id, no label: the limited-free badge if the series window is open,
     * else the added-package badge when the video pay type is ADDED_PACKAGE and the series look
     * type is SIX or NONE, else 0. A null video or series gives 0.
     */
    public static int getPayTypeNameForVideoClips(Context context, VideoDetailResEntity videoEntity, SeriesResEntity.SeriesEntity series){
        if(videoEntity==null||series==null){
            return 0;
        }
        if(FreeTimeUtil.isLimitFree(context, series.getFreeStartTime(), series.getFreeEndTime())) {
            return R.drawable.ic_left_superscript_limit_free;
        }else if("ADDED_PACKAGE".equals(videoEntity .getPayType())){
            if("SIX".equals(series.getLookType())||"NONE".equals(series.getLookType())) {
                return R.drawable.ic_left_superscript_added_package;
            }
        }
        return 0;
    }

    /**
     * Drawable-only form of the series-with-video rules, for a series plus a topic video; a null
     * on either side returns 0 before any window check.
     */
    public static int getPayTypeName(Context context, SeriesResEntity.SeriesEntity item, TopicResEntity.VideoEntity videoEntity) {
        if(item==null||videoEntity==null){
            return 0;
        }
        if(FreeTimeUtil.isLimitFree(context,item.getFreeStartTime(),item.getFreeEndTime())||FreeTimeUtil.isLimitFree(context,videoEntity.getFreeStartTime(),videoEntity.getFreeEndTime())){
            return R.drawable.ic_left_superscript_limit_free;
        }
        if ("WHOLE".equals(item.getLookType())) {
            return R.drawable.ic_left_superscript_free;
        }
        if(videoEntity.getPayType()!=null){
            switch (videoEntity.getPayType()){
                case "FREE":
                    return R.drawable.ic_left_superscript_free;
                case "SINGLE_CHIP":
                    if("SIX".equals(item.getLookType())||"NONE".equals(item.getLookType())) {
                        return R.drawable.ic_left_superscript_single_chip;
                    }
                    break;
            }
        }
        return 0;
    }

    /**
     * Picks the badge for an episode in the detail series list. Series type LACK comes first and
     * beats even an open free window; next comes the series free window, then TRAILER. Only for
     * non-VIP users is the pay type looked at. The result is 0 when none of these match.
     */
    public static int getPayDrawableResId(Context context, VideoDetailResEntity video, SeriesResEntity.SeriesEntity series,Boolean isVip){
        int resId = 0;
        if (series.getType().equals("LACK")) {
            resId = R.drawable.ic_play_detail_series_lack;
        } else {
            if(FreeTimeUtil.isLimitFree(context,series.getFreeStartTime(),series.getFreeEndTime())){
                resId = R.drawable.ic_left_superscript_limit_free_small;
            }else if (series.getType().equals("TRAILER")) {
                resId = R.drawable.ic_play_detail_series_trailer;
            } else {
                // VIP users get no pay badge, so this stays 0 for a normal episode.
                if (!isVip) {
                    // A badge is skipped if the video's own free window is open or the series look
                    // type is WHOLE; past that, BASIC_PACKAGE and SINGLE_CHIP choose the drawable
                    // and any other pay type leaves 0.
                    if (!FreeTimeUtil.isLimitFree(context,video.getFreeStartTime(),video.getFreeEndTime())&&!"WHOLE".equals(series.getLookType())) {
                        if (video.getPayType().equals("BASIC_PACKAGE")) {
                            resId = R.drawable.ic_play_detail_series_basic_package;
                        } else {
                            if (video.getPayType().equals("SINGLE_CHIP")) {
                                resId = R.drawable.ic_play_detail_series_single_chip;
                            }
                        }
                    }
                }
            }
        }
        return resId;
    }


    /**
     * Builds the update line for a search item. A DATE-indexed item shows its latest publish date;
     * any other item shows its episode count, using the complete wording when max equals total.
     * Max of 0 or less, or a missing publish time, gives an empty string.
     */
    public static String getUpdateInfo(Context context, SearchResEntity.VideoEntity video){
        String res = "";
        if ("DATE".equals(video.getDramaIndex())){
            if(video.getMaxPublishTime()!=null) {
                // Server time comes in seconds and is scaled to milliseconds, so the year test
                // compares the same unit as the publish time.
                long serverTime = TimeUtil.getServerTimeSeconds(context)*1000L;
                long publishTime = video.getMaxPublishTime();
                String date;
                // The year is dropped when it matches server time: a publish time in the server's
                // current year is formatted with MMdd, e.g. 0315, and an older one with yyyyMMdd,
                // e.g. 20190315.
                if(DateUtil.isSameYear(serverTime, publishTime)){
                    date = DateUtil.format(publishTime,"MMdd");
                }else{
                    date =  DateUtil.format(publishTime,"yyyyMMdd");
                }
                res = String.format(context.getResources().getString(R.string.item_update_info_date),date);
            }
        } else {
            // Example: max 12 and total 12 uses the complete-series string; max 12 and total 30
            // uses the in-progress string; both are filled with 12.
            if(video.getMax()>0) {
                res = video.getMax()==video.getTotal() ? String.format(context.getResources().getString(R.string.item_update_info_serie_complete), video.getMax()) : String.format(context.getResources().getString(R.string.item_update_info_serie), video.getMax());
            }
        }
        return res;
    }

    /**
     * Same update-line rules as the search overload, for a topic entity.
     */
    public static String getUpdateInfo(Context context, TopicResEntity.VideoEntity video){
        String res = "";
        if ("DATE".equals(video.getDramaIndex())){
            if(video.getMaxPublishTime()!=null) {
                long serverTime = TimeUtil.getServerTimeSeconds(context)*1000L;
                long publishTime = video.getMaxPublishTime();
                String date;
                if(DateUtil.isSameYear(serverTime, publishTime)){
                    date = DateUtil.format(publishTime,"MMdd");
                }else{
                    date =  DateUtil.format(publishTime,"yyyyMMdd");
                }
                res = String.format(context.getResources().getString(R.string.item_update_info_date),date);
            }
        } else {
            if(video.getMax()>0) {
                res = video.getMax()==video.getTotal() ? String.format(context.getResources().getString(R.string.item_update_info_serie_complete), video.getMax()) : String.format(context.getResources().getString(R.string.item_update_info_serie), video.getMax());
            }
        }
        return res;
    }

    /**
     * Same update-line rules as the search overload, for a recommendation entity.
     */
    public static String getUpdateInfo(Context context, RecommendVideoResEntity.VideoEntity video){
        String res = "";
        if ("DATE".equals(video.getDramaIndex())){
            if(video.getMaxPublishTime()!=null) {
                long serverTime = TimeUtil.getServerTimeSeconds(context)*1000L;
                long publishTime = video.getMaxPublishTime();
                String date;
                if(DateUtil.isSameYear(serverTime, publishTime)){
                    date = DateUtil.format(publishTime,"MMdd");
                }else{
                    date =  DateUtil.format(publishTime,"yyyyMMdd");
                }
                res = String.format(context.getResources().getString(R.string.item_update_info_date),date);
            }
        } else {
            if(video.getMax()>0) {
                res = video.getMax()==video.getTotal() ? String.format(context.getResources().getString(R.string.item_update_info_serie_complete), video.getMax()) : String.format(context.getResources().getString(R.string.item_update_info_serie), video.getMax());
            }
        }
        return res;
    }

    /**
     * Appends the score suffix to the raw score text, e.g. "8.5" gives "8.5" followed by the
     * suffix.
     */
    public static String getScoreText(SearchResEntity.VideoEntity video){
        String res = "";
        // Only the exact string "0.0" counts as no score, along with null or empty; both give an
        // empty string.
        if(!TextUtils.isEmpty(video.getScore())&&!video.getScore().equals("0.0")) {
            res = video.getScore()+"分";
        }
        return res;
    }

    public static String getScoreText(TopicResEntity.VideoEntity video){
        String res = "";
        if(!TextUtils.isEmpty(video.getScore())&&!video.getScore().equals("0.0")) {
            res = video.getScore()+"分";
        }
        return res;
    }

    public static String getScoreText(RecommendVideoResEntity.VideoEntity video){
        String res = "";
        if(!TextUtils.isEmpty(video.getScore())&&!video.getScore().equals("0.0")) {
            res = video.getScore()+"分";
        }
        return res;
    }

    /**
     * Returns the first tag, or null when the list is null or empty; unlike the text helpers this
     * gives null, not "".
     */
    public static String getTag(SearchResEntity.VideoEntity video){
        String tag = null;
        if(video.getTag()!=null&&video.getTag().size()>0){
            tag = video.getTag().get(0);
        }
        return tag;
    }

    public static String getTag(TopicResEntity.VideoEntity video){
        String tag = null;
        if(video.getTag()!=null&&video.getTag().size()>0){
            tag = video.getTag().get(0);
        }
        return tag;
    }

    public static String getTag(RecommendVideoResEntity.VideoEntity video){
        String tag = null;
        if(video.getTag()!=null&&video.getTag().size()>0){
            tag = video.getTag().get(0);
        }
        return tag;
    }

    /**
     * Reads the video-level tag list of the combined entry, not a series tag.
     */
    public static String getTag(SeriesWithVideoResEntity.SeriesWithVideoEntity video){
        String tag = null;
        if(video.getVideoTag()!=null && video.getVideoTag().size()>0){
            tag = video.getVideoTag().get(0);
        }
        return tag;
    }

    /**
     * Badge result: a label and a resource id, where 0 means no resource and the id may be a
     * drawable or a color.
     */
    public static class PayType{
        public String name;
        public int resource;
        public PayType(String name,int resource){
            this.name = name;
            this.resource = resource;
        }
    }

}
