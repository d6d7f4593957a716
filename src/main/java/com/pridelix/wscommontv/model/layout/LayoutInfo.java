/*
 * Turns a server layout response into filtered menu lists and lookup tables for the UI.
 * parseContentInfo is the entry point. It clears the per-type maps, then passes either the flat
 * menu list or each main menu's menus through parseItem. parseItem decodes each element's JSON
 * content with Gson into a typed entity, drops elements and menus that fail validation, and stores
 * the rest by element id. parseContentInfo then copies the scalar settings, filters and decodes
 * the exit and recent-watch lists, and leaves the standby menu and its flag set. Getters read
 * these tables afterwards, and setVideoListInfo and setDramaListInfo add separately fetched
 * picture info keyed by numeric id.
 */
package com.pridelix.wscommontv.model.layout;

import android.content.Context;
import android.text.TextUtils;

import com.pridelix.component.log.Logger;
import com.pridelix.wscommontv.model.exits.ExitsEntity;
import com.pridelix.wscommontv.model.exits.QRCodeResEntity;
import com.pridelix.wscommontv.model.exits.TopRecommendContentResEntity;
import com.pridelix.wscommontv.model.search.SearchResEntity;
import com.pridelix.wscommontv.model.series.SeriesResEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 布局元素的类
 */
public class LayoutInfo implements Serializable {

    // 视频元素
    private Map<String, HashMap<String, VideoContentResEntity>> mVideoMap;
    // 分类元素
    private Map<String, ClassifyContentResEntity> mClassifyMap;
    // 聚合页元素
    private Map<String, AssemblyContentResEntity> mAssemblyMap;
    // 专题元素
    private Map<String, TopicContentResEntity> mTopicMap;
    // 明星
    private Map<String, StarContentResEntity> mStarMap;
    // 频道元素
    private Map<String, ChannelContentResEntity> mChannelMap;
    // 图片元素中具体信息
    private Map<String, PictureContentResEntity> mPictureInfoMap;
    // 剧集页中的剧集元素
    private Map<String, HashMap<String, DramaContentResEntity>> mDramaMap;
    // 视频图片
    private Map<Long, SearchResEntity.VideoEntity> mVideosInfoMap;
    // 剧集图片
    private Map<Long, SeriesResEntity.SeriesEntity> mDramasInfoMap;

    /**
     * Flat menu list taken from the entity; when it is non-empty, parseItem and eliminateEmptyMenu
     * filter it in place before it is stored here.
     */
    private List<LayoutMenu> mMenus;
    /**
     * Replaced only when the flat menu list is null or empty and the entity has main menus; it is
     * then pruned of main menus whose menu list ended up empty.
     */
    private List<LayoutMainMenu> mMainMenus;

    /**
     * Start-up elements, stored as received without filtering or decoding.
     */
    private List<LayoutMenu.Element> mStartUps;

    /**
     * 搜索无结果时的推荐视频
     */
    private List<Long> mSearchRecomVideoIds;
    /**
     * These background values and mHomepage are copied verbatim from the entity on each parse,
     * with no validation or default.
     */
    private String mSelectOpenBkg;
    private String mSelectRenewBkg;
    private String mUnselectOpenBkg;
    private String mUnselectRenewBkg;
    private String mBkg;
    private String mHomepage;
    /**
     * 待机菜单
     */
    private LayoutMenu mStandbyMenu;
    /**
     * 是否有待机信息
     */
    private boolean mIsHasStandby;
    /**
     * Copied verbatim from the entity on each parse.
     */
    private String mToast;
    /**
     * 版本号
     */
    private String mVersion;

    /**
     * Decoded content of the exit list's QRCODE element, kept apart from mExitsEntity; if several
     * QRCODE elements arrive, the last one decoded wins.
     */
    private QRCodeResEntity mQRCodeResEntity;

    /**
     * Rebuilt from scratch by each parseExistLayoutInfo call; before the first parse the getter
     * returns null.
     */
    private ExitsEntity mExitsEntity;

    /**
     * Stays 0 until the first parse assigns the entity's value.
     */
    private long mDefaultMainMenu;

    /**
     * Rebuilt on every parse; the getter also creates an empty instance on demand, so callers get
     * a non-null value.
     */
    private RecentWatchesRecommendEntity mRecentWatchesRecommendEntity;

    /**
     * Collections start empty so lookups and getters work before the first parse; mStartUps and
     * the scalar fields stay null until parseContentInfo assigns them.
     */
    public LayoutInfo() {
        mMenus = new ArrayList<>();
        mSearchRecomVideoIds = new ArrayList<>();
        mMainMenus = new ArrayList<>();
        mVideoMap = new HashMap<>();
        mClassifyMap = new HashMap<>();
        mAssemblyMap = new HashMap<>();
        mTopicMap = new HashMap<>();
        mStarMap = new HashMap<>();
        mChannelMap = new HashMap<>();
        mPictureInfoMap = new HashMap<>();
        mDramaMap = new HashMap<>();
        mVideosInfoMap = new HashMap<>();
        mDramasInfoMap = new HashMap<>();
        // 默认没有待机菜单
        mIsHasStandby = false;
    }

    /**
     * 解析内容Id，主要是分类的和视频的
     */
    void parseContentInfo(Context context, LayoutInfoResEntity entity) {
        // A null main-menu list is logged as size 0.
        Logger.d("parseContentInfo", "queryLayoutInfo, getMainMenus = "
                + (entity.getMainMenus() != null ? entity.getMainMenus().size() : 0));
        List<LayoutMenu> menus = entity.getMenus();
        // Clears the per-type maps so a new parse does not mix with the previous layout;
        // mPictureInfoMap and mVideosInfoMap are not cleared here, so their entries carry over
        // between parses.
        mVideoMap.clear();
        mClassifyMap.clear();
        mAssemblyMap.clear();
        mTopicMap.clear();
        mChannelMap.clear();
        mStarMap.clear();
        mDramaMap.clear();
        mDramasInfoMap.clear();
        // Flat menus take priority: the main-menu and standby handling only runs when this list is
        // null or empty and main menus exist.
        if (menus != null && menus.size() > 0) {
            // The entity id, turned into a string, becomes the key that groups the flat layout's
            // video and drama entities; for example id 5 gives key "5".
            parseItem(context, "" + entity.getId(), menus);
            // Runs after parseItem because parseItem can remove every element of a menu, and such
            // a menu must then be dropped as well.
            eliminateEmptyMenu(menus);
        } else {
            if (entity.getMainMenus() != null) {
                mMainMenus = entity.getMainMenus();
                if (mMainMenus != null) {
                    for (int i = 0; i < mMainMenus.size(); i++) {
                        if(mMainMenus.get(i).getMenus() != null){
                            // Each main menu's id is the key under which its video and drama
                            // entities are grouped.
                            parseItem(context, mMainMenus.get(i).getId(), mMainMenus.get(i).getMenus());
                            eliminateEmptyMenu(mMainMenus.get(i).getMenus());
                        }
                    }
                    // Walks backwards so a removal does not shift indices still to be visited:
                    // with three main menus where index 1 is empty, i goes 2, 1 (removed), 0, and
                    // index 0 is unaffected.
                    for (int i = mMainMenus.size() - 1; i >= 0; i--) {
                        if (mMainMenus.get(i).getMenus() == null || mMainMenus.get(i).getMenus().size() == 0) {
                            mMainMenus.remove(i);
                        }
                    }
                }
                // Standby elements are wrapped in a synthetic menu typed STANDBY so parseItem
                // recognises it. parseItem decodes its elements under the key standbyMenu, removes
                // the menu from the temporary list and computes mIsHasStandby.
                if (entity.getStandbies() != null && entity.getStandbies().size() > 0) {
                    LayoutMenu menu = new LayoutMenu();
                    menu.setMenuType("STANDBY");
                    List<LayoutMenu> list = new ArrayList<>();
                    list.add(menu);
                    menu.setElements(entity.getStandbies());
                    parseItem(context, "standbyMenu", list);
                } else {
                    // 默认没有待机菜单
                    mIsHasStandby = false;
                }
            }
        }
        // The scalar settings are copied whichever branch ran above.
        mDefaultMainMenu = entity.getDefaultMainMenu();
        mToast = entity.getToast();
        mHomepage = entity.getHomepage();
        mBkg = entity.getBkg();
        mUnselectOpenBkg = entity.getUnselectOpenBkg();
        mSelectOpenBkg = entity.getSelectOpenBkg();
        mUnselectRenewBkg = entity.getUnselectRenewBkg();
        mSelectRenewBkg = entity.getSelectRenewBkg();
        mVersion = entity.getVersion();
        // Stores the entity's own flat menu list, which is the filtered list when the first branch
        // ran.
        mMenus = entity.getMenus();
        mSearchRecomVideoIds = entity.getSearchRecomVideoIds();
        mStartUps = entity.getStartUps();
        // Filtering runs before each parse, so elements it drops never reach parseExistLayoutInfo
        // or parseRecentWatchRecommendInfo, which switch on the resource type.
        checkFeatureSupport(entity.getExits());
        parseExistLayoutInfo(entity.getExits());

        checkFeatureSupport(entity.getRecentWatches());
        parseRecentWatchRecommendInfo(entity.getRecentWatches());
    }

    /**
     * 内容特性兼容，剔除不支持的元素
     */
    public static void checkFeatureSupport(List<LayoutMenu.Element> elements) {
        // Works in place on the caller's list; null or empty input is left unchanged.
        if (elements == null || elements.size() == 0) {
            return;
        }
        int elementSize = elements.size();
        // Iterates from the end so removing index i leaves the indices below it unchanged.
        for (int i = elementSize - 1; i >= 0; i--) {
            if (!StringCheckUtil.isValid(elements.get(i).getResType())) {
                elements.remove(i);
                continue;
            }

            LayoutMenu.Element element = elements.get(i);
            // ASSEMBLY is the only type whose content is decoded here, and only to read its code;
            // an entity whose code fails StringCheckUtil.isValid has its element removed.
            if ("ASSEMBLY".equals(element.getResType())) {
                Type type = new TypeToken<AssemblyContentResEntity>() {
                }.getType();
                AssemblyContentResEntity entity = new Gson().fromJson(element.getContent(), type);
                // 专区过滤，没有code就删除
                if (!StringCheckUtil.isValid(entity.getCode())) {
                    elements.remove(i);
                    continue;
                }
            }
        }
    }

    /**
     * 剔除空菜单
     */
    private void  eliminateEmptyMenu(List<LayoutMenu> menus) {
        // Removes menus whose element list is null or empty, mutating the given list; it iterates
        // backwards so removals stay index-stable.
        if (menus == null || menus.size() == 0) {
            return;
        }
        int menuSize = menus.size();
        for (int i = menuSize - 1; i >= 0; i--) {
            List<LayoutMenu.Element> elements = menus.get(i).getElements();
            if (elements == null || elements.size() == 0) {
                menus.remove(i);
            }
        }
    }

    /**
     * Filters one group of menus in place and fills the lookup maps. Video and drama entities go
     * into fresh maps stored under key, while classify, assembly, topic, star, channel and picture
     * entities go into class-wide maps keyed only by element id. A menu typed STANDBY becomes
     * mStandbyMenu and is taken out of the list at the end, after which the standby flag is
     * recomputed.
     */
    private void parseItem(Context context, String key, List<LayoutMenu> menus) {
        if (menus == null) {
            return;
        }
        int menuSize = menus.size();
        HashMap<String, VideoContentResEntity> videoEntityMap = new HashMap<>();
        HashMap<String, DramaContentResEntity> dramaContentEntityMap = new HashMap<>();
        // Menus and elements are both visited last to first, so for a duplicate element id in a
        // class-wide map the earliest one wins because it is put last. Example: classify id 7 in
        // menus 0 and 2 is put at k = 2, then overwritten at k = 0.
        for (int k = menuSize - 1; k >= 0; k--) {
            LayoutMenu menu = menus.get(k);
            List<LayoutMenu.Element> elements = menu.getElements();
            // A null element list counts as empty, so eliminateEmptyMenu can drop the menu later.
            int elementSize = elements == null ? 0 : elements.size();
            // A CUSTOM menu without a valid cardStyle is dropped whole, before any of its elements
            // are decoded.
            if ("CUSTOM".equals(menu.getMenuType())) {// 特殊菜单的cardStyle必填
                if (!StringCheckUtil.isValid(menu.getCardStyle())) {
                    menus.remove(k);
                    continue;
                }
            } else if ("STANDBY".equals(menu.getMenuType())) {
                // Remembers the standby menu; the loop below still decodes its elements like any
                // other menu's.
                mStandbyMenu = menus.get(k);
            }
            for (int i = elementSize - 1; i >= 0; i--) {
                LayoutMenu.Element element = elements.get(i);
                // Elements whose resource type fails StringCheckUtil.isValid are removed before
                // the switch looks at that type.
                if (!StringCheckUtil.isValid(element.getResType())) {
                    elements.remove(i);
                    continue;
                }
                // Each case decodes the element's JSON content with Gson into the matching type. A
                // type with no case is kept in the menu but stored in no map.
                switch (element.getResType()) {
                    case "VIDEO":
                        Type videoType = new TypeToken<VideoContentResEntity>() {
                        }.getType();
                        VideoContentResEntity videoItemEntity = new Gson().fromJson(element.getContent(), videoType);
                        // 推荐菜单的元素必须有样式
                        if ("RECOMMEND".equals(menu.getMenuType()) && !StringCheckUtil.isValid(videoItemEntity.getStyle())) {
                            elements.remove(i);
                            continue;
                        }

                        // Keys are the element id as a string; for example element id 42 is stored
                        // under "42".
                        videoEntityMap.put(element.getId() + "", videoItemEntity);

                        break;
                    case "CLASSIFY":
                        Type classifyType = new TypeToken<ClassifyContentResEntity>() {
                        }.getType();
                        ClassifyContentResEntity classifyItemEntity = new Gson().fromJson(element
                                .getContent(), classifyType);
                        if ("RECOMMEND".equals(menu.getMenuType()) && !StringCheckUtil.isValid(classifyItemEntity.getStyle())) {
                            elements.remove(i);
                            continue;
                        }

                        mClassifyMap.put(element.getId() + "", classifyItemEntity);
                        break;
                    case "ASSEMBLY":
                        Type assemblyType = new TypeToken<AssemblyContentResEntity>() {
                        }.getType();
                        // Assembly elements need a valid code in every menu type, and also a valid
                        // style inside RECOMMEND menus.
                        AssemblyContentResEntity assemblyItemEntity = new Gson().fromJson(element
                                .getContent(), assemblyType);
                        // 专区过滤，没有code就删除
                        if (!StringCheckUtil.isValid(assemblyItemEntity.getCode())) {
                            elements.remove(i);
                            continue;
                        }
                        if ("RECOMMEND".equals(menu.getMenuType()) && !StringCheckUtil.isValid(assemblyItemEntity.getStyle())) {
                            elements.remove(i);
                            continue;
                        }

                        mAssemblyMap.put(element.getId() + "", assemblyItemEntity);
                        break;
                    case "TOPIC":
                        Type topicType = new TypeToken<TopicContentResEntity>() {
                        }.getType();
                        TopicContentResEntity topicItemEntity = new Gson().fromJson(element
                                .getContent(), topicType);
                        if ("RECOMMEND".equals(menu.getMenuType()) && !StringCheckUtil.isValid(topicItemEntity.getStyle())) {
                            elements.remove(i);
                            continue;
                        }

                        mTopicMap.put(element.getId() + "", topicItemEntity);
                        break;
                    case "STAR":
                        Type starType = new TypeToken<StarContentResEntity>() {
                        }.getType();
                        StarContentResEntity starItemEntity = new Gson().fromJson(element
                                .getContent(), starType);
                        if ("RECOMMEND".equals(menu.getMenuType()) && !StringCheckUtil.isValid(starItemEntity.getStyle())) {
                            elements.remove(i);
                            continue;
                        }

                        mStarMap.put(element.getId() + "", starItemEntity);
                        break;
                    case "CHANNEL":
                        Type channelType = new TypeToken<ChannelContentResEntity>() {
                        }.getType();
                        ChannelContentResEntity channelItemEntity = new Gson().fromJson(element
                                .getContent(), channelType);
                        if ("RECOMMEND".equals(menu.getMenuType()) && !StringCheckUtil.isValid(channelItemEntity.getStyle())) {
                            elements.remove(i);
                            continue;
                        }

                        mChannelMap.put(element.getId() + "", channelItemEntity);
                        break;
                    case "DRAMA":
                        Type dramaType = new TypeToken<DramaContentResEntity>() {
                        }.getType();
                        DramaContentResEntity dramaItemEntity = new Gson().fromJson(element
                                .getContent(), dramaType);

                        if ("RECOMMEND".equals(menu.getMenuType()) && !StringCheckUtil.isValid(dramaItemEntity.getStyle())) {
                            elements.remove(i);
                            continue;
                        }

                        // Dramas, like videos, are grouped per key so getDramaContentIdList can
                        // return the ids of one group.
                        dramaContentEntityMap.put(element.getId() + "", dramaItemEntity);
                        break;
                    case "PICTURE":
                        Type pictureType = new TypeToken<PictureContentResEntity>() {
                        }.getType();
                        PictureContentResEntity pictureItemEntity = new Gson().fromJson(element
                                .getContent(), pictureType);
                        if ("RECOMMEND".equals(menu.getMenuType()) && !StringCheckUtil.isValid(pictureItemEntity.getStyle())) {
                            elements.remove(i);
                            continue;
                        }

                        mPictureInfoMap.put(element.getId() + "", pictureItemEntity);
                        break;
                }
            }
        }
        // Both maps are stored even when empty, so every parseItem call leaves an entry for its
        // key, and a later call with the same key replaces the earlier one.
        mVideoMap.put(key, videoEntityMap);
        mDramaMap.put(key, dramaContentEntityMap);

        // mStandbyMenu keeps its value across calls, so once it is set, every later parseItem call
        // takes this branch.
        if (mStandbyMenu != null) {
            // Takes the standby menu out of the list handed in so it is not shown as an ordinary
            // menu; the check below then receives this instance with all maps for this call
            // already filled.
            menus.remove(mStandbyMenu);
            // 在这是判断是否有待机
            mIsHasStandby = StandbyHelper.checkStandby(context, this);
        } else {
            // 默认没有待机菜单
            mIsHasStandby = false;
        }
    }

    public ExitsEntity getExitsEntity() {
        return mExitsEntity;
    }

    /**
     * Every element gets its id, its type and the style fields from priseExitItem, then typed
     * content chosen by resource type. QRCODE content goes to mQRCodeResEntity instead of the exit
     * list. A type with no case gets null content but is still added.
     */
    private void parseExistLayoutInfo(List<LayoutMenu.Element> exists) {
        mExitsEntity = new ExitsEntity();
        if (exists != null && exists.size() > 0) {
            for (LayoutMenu.Element obj : exists) {
                ExitsEntity.ExitsElement element = new ExitsEntity.ExitsElement();
                element.setId(obj.getId());
                element.setResType(obj.getResType());
                // Called for every element, QRCODE included, before the switch; it reads the raw
                // JSON independently of the typed decode.
                priseExitItem(element, obj.getContent());
                switch (obj.getResType()) {
                    case "QRCODE":
                        Type qrType = new TypeToken<QRCodeResEntity>() {
                        }.getType();
                        mQRCodeResEntity = new Gson().fromJson(obj.getContent(), qrType);
                        break;
                    case "PICTURE":
                        Type pictureType = new TypeToken<PictureContentResEntity>() {
                        }.getType();
                        PictureContentResEntity pictureItemEntity = new Gson().fromJson(obj.getContent(), pictureType);
                        element.setContent(pictureItemEntity);
                        break;
                    case "VIDEO":
                        Type videoType = new TypeToken<VideoContentResEntity>() {
                        }.getType();
                        VideoContentResEntity videoItemEntity = new Gson().fromJson(obj.getContent(), videoType);
                        element.setContent(videoItemEntity);
                        break;
                    case "DRAMA":
                        Type dramaType = new TypeToken<DramaContentResEntity>() {
                        }.getType();
                        DramaContentResEntity dramaItemEntity = new Gson().fromJson(obj.getContent(), dramaType);
                        element.setContent(dramaItemEntity);
                        break;
                    case "STAR":
                        Type starType = new TypeToken<StarContentResEntity>() {
                        }.getType();
                        StarContentResEntity starItemEntity = new Gson().fromJson(obj.getContent(), starType);
                        element.setContent(starItemEntity);
                        break;
                    case "TOPIC":
                        Type topicType = new TypeToken<TopicContentResEntity>() {
                        }.getType();
                        TopicContentResEntity topicItemEntity = new Gson().fromJson(obj.getContent(), topicType);
                        element.setContent(topicItemEntity);
                        break;
                    case "ASSEMBLY":
                        Type assemblyType = new TypeToken<AssemblyContentResEntity>() {
                        }.getType();
                        AssemblyContentResEntity assemblyItemEntity = new Gson().fromJson(obj.getContent(), assemblyType);
                        element.setContent(assemblyItemEntity);
                        break;
                    default:
                        element.setContent(null);
                        break;
                }

                // 二维码单独保存，不加入退出列表
                if (!obj.getResType().equals("QRCODE")) {
                    mExitsEntity.getExits().add(element);
                }
            }
        }
    }

    /**
     * Lazily creates an empty entity so callers get a non-null value even before the first parse.
     */
    public RecentWatchesRecommendEntity getRecentWatchesRecommendEntity() {
        if (mRecentWatchesRecommendEntity == null) {
            mRecentWatchesRecommendEntity = new RecentWatchesRecommendEntity();
        }
        return mRecentWatchesRecommendEntity;
    }

    /**
     * Builds the recent-watch list the same way as the exit list, with two differences: no entry
     * is skipped, and for each known type the decoded entity's picture is also copied onto the
     * item. A type with no case gets null content and no picture.
     */
    private void parseRecentWatchRecommendInfo(List<LayoutMenu.Element> recentWatches) {
        mRecentWatchesRecommendEntity = new RecentWatchesRecommendEntity();
        if (recentWatches != null && recentWatches.size() > 0) {
            for (LayoutMenu.Element obj : recentWatches) {
                RecentWatchesRecommendEntity.RecentWatchesRecommendItem element = new RecentWatchesRecommendEntity.RecentWatchesRecommendItem();
                element.setId(obj.getId());
                element.setResType(obj.getResType());
                switch (obj.getResType()) {
                    case "PICTURE":
                        Type pictureType = new TypeToken<PictureContentResEntity>() {
                        }.getType();
                        PictureContentResEntity pictureItemEntity = new Gson().fromJson(obj.getContent(), pictureType);
                        element.setContent(pictureItemEntity);
                        element.setPicture(pictureItemEntity.getPicture());
                        break;
                    case "VIDEO":
                        Type videoType = new TypeToken<VideoContentResEntity>() {
                        }.getType();
                        VideoContentResEntity videoItemEntity = new Gson().fromJson(obj.getContent(), videoType);
                        element.setContent(videoItemEntity);
                        element.setPicture(videoItemEntity.getPicture());
                        break;
                    case "DRAMA":
                        Type dramaType = new TypeToken<DramaContentResEntity>() {
                        }.getType();
                        DramaContentResEntity dramaItemEntity = new Gson().fromJson(obj.getContent(), dramaType);
                        element.setContent(dramaItemEntity);
                        element.setPicture(dramaItemEntity.getPicture());
                        break;
                    case "STAR":
                        Type starType = new TypeToken<StarContentResEntity>() {
                        }.getType();
                        StarContentResEntity starItemEntity = new Gson().fromJson(obj.getContent(), starType);
                        element.setContent(starItemEntity);
                        element.setPicture(starItemEntity.getPicture());
                        break;
                    case "TOPIC":
                        Type topicType = new TypeToken<TopicContentResEntity>() {
                        }.getType();
                        TopicContentResEntity topicItemEntity = new Gson().fromJson(obj.getContent(), topicType);
                        element.setContent(topicItemEntity);
                        element.setPicture(topicItemEntity.getPicture());
                        break;
                    case "ASSEMBLY":
                        Type assemblyType = new TypeToken<AssemblyContentResEntity>() {
                        }.getType();
                        AssemblyContentResEntity assemblyItemEntity = new Gson().fromJson(obj.getContent(), assemblyType);
                        element.setContent(assemblyItemEntity);
                        element.setPicture(assemblyItemEntity.getPicture());
                        break;
                    default:
                        element.setContent(null);
                        break;
                }

                mRecentWatchesRecommendEntity.getItems().add(element);
            }
        }
    }

    /**
     * If the content does not parse, the stack trace is printed and the empty JSONObject stays in
     * use. optString then returns an empty string for each key, and no top recommendation is set.
     */
    private void priseExitItem(ExitsEntity.ExitsElement element, String content) {
        JSONObject jo = new JSONObject();
        try {
            jo = new JSONObject(content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        element.setExitStyle(jo.optString("exitStyle"));
        element.setBkg(jo.optString("bkg"));

        // topRecommendContent is read as a string and decoded again with Gson; an empty value
        // skips the decoding.
        String topContent = jo.optString("topRecommendContent");
        if (!TextUtils.isEmpty(topContent)) {
            Type topicType = new TypeToken<TopRecommendContentResEntity>() {
            }.getType();
            TopRecommendContentResEntity topicItemEntity = new Gson().fromJson(topContent, topicType);
            // Only a recommendation that passes the check is attached; otherwise setTopRecommend
            // is not called.
            if (checkExitTopRecommendValid(topicItemEntity)) {
                element.setTopRecommend(topicItemEntity);
            }
        }
    }

    /**
     * Same rule as checkFeatureSupport: a valid resource type is required, and ASSEMBLY also needs
     * a valid code, while every other type passes. Example: type ASSEMBLY with an invalid code
     * returns false.
     */
    private boolean checkExitTopRecommendValid(TopRecommendContentResEntity recommend) {
        if (recommend == null || !StringCheckUtil.isValid(recommend.getResType())) {
            return false;
        }
        // 二次校验
        if ("ASSEMBLY".equals(recommend.getResType())) {
            // 专区没有code则无效
            return StringCheckUtil.isValid(recommend.getCode());
        }
        return true;
    }

    /**
     * 设置搜索推荐的视频图片
     */
    public void setVideoListInfo(List<SearchResEntity.VideoEntity> videoEntities) {
        // Entries are keyed by the entity's id, a repeated id replaces the earlier entry, and a
        // null list changes nothing. parseContentInfo does not clear these entries, so they
        // persist across layout parses.
        if (videoEntities != null) {
            for (SearchResEntity.VideoEntity entity : videoEntities) {
                mVideosInfoMap.put(entity.getId(), entity);
            }
        }
    }

    /**
     * 设置搜索推荐的剧集图片
     */
    public void setDramaListInfo(List<SeriesResEntity.SeriesEntity> seriesEntities) {
        // Same keying as setVideoListInfo, but mDramasInfoMap is cleared at the start of each
        // parseContentInfo call, so drama info must be set again after a new parse.
        if (seriesEntities != null) {
            for (SeriesResEntity.SeriesEntity entity : seriesEntities) {
                mDramasInfoMap.put(entity.getId(), entity);
            }
        }
    }

    /**
     * 获取视频图片实体类
     */
    public SearchResEntity.VideoEntity getVideoById(long id) {
        // The id is boxed to Long for the lookup; an id never set returns null.
        return mVideosInfoMap.get(id);
    }

    /**
     * 获取剧集图片实体类
     */
    public SeriesResEntity.SeriesEntity getDramaById(long id) {
        return mDramasInfoMap.get(id);
    }

    public long getDefaultMainMenu() {
        return mDefaultMainMenu;
    }

    /**
     * True only when every listed map is empty; mPictureInfoMap and mVideosInfoMap are not
     * consulted. parseItem always stores an inner map under its key, even an empty one, so
     * mVideoMap and mDramaMap are non-empty after any parse that reached parseItem.
     */
    public boolean isDataEmpty() {
        return mVideoMap.size() == 0 && mClassifyMap.size() == 0 && mAssemblyMap.size() == 0
                && mChannelMap.size() == 0 && mStarMap.size() == 0 && mTopicMap.size() == 0
                && mDramaMap.size() == 0 && mDramasInfoMap.size() == 0;
    }

    /**
     * 获取视频Id列表
     */
    public List<Long> getVideoContentIdList(String menuId) {
        // Collects the video ids of one key's group in HashMap iteration order, not layout order;
        // an unknown key yields an empty list.
        List<Long> videoIdLists = new ArrayList<>();
        HashMap<String, VideoContentResEntity> videoItemEntities = mVideoMap.get(menuId);
        if (videoItemEntities != null) {
            for (VideoContentResEntity entity : videoItemEntities.values()) {
                videoIdLists.add(entity.getVideoId());
            }
        }
        return videoIdLists;
    }

    /**
     * 获取剧集Id列表
     */
    public List<Long> getDramaContentIdList(String menuId) {
        // Same as getVideoContentIdList, over the drama groups.
        List<Long> dramaIdLists = new ArrayList<>();
        HashMap<String, DramaContentResEntity> dramaContentEntities = mDramaMap.get(menuId);
        if (dramaContentEntities != null) {
            for (DramaContentResEntity entity : dramaContentEntities.values()) {
                dramaIdLists.add(entity.getDramaId());
            }
        }
        return dramaIdLists;
    }

    /**
     * 获得二维码元素的内容
     */
    public QRCodeResEntity getQRCodeResEntity() {
        return mQRCodeResEntity;
    }

    /**
     * 分类元素
     */
    public ClassifyContentResEntity getClassifyContentEntity(String key) {
        // The key is the element id as a string, matching how parseItem stored it; an absent key
        // returns null.
        return mClassifyMap.get(key);
    }

    /**
     * mPictureInfoMap is not cleared between parses, so a key stored by an earlier parse can still
     * be found here.
     */
    public PictureContentResEntity getPictureContentEntity(String key) {
        return mPictureInfoMap.get(key);
    }

    /**
     * Searches every key group and returns the first entity with this element id, or null if none
     * matches. When the same id appears in several groups, which one is found depends on HashMap
     * iteration order.
     */
    public VideoContentResEntity getVideoContentEntity(String key) {
        VideoContentResEntity entity;
        for (HashMap<String, VideoContentResEntity> item : mVideoMap.values()) {
            entity = item.get(key);
            if (entity != null) {
                return entity;
            }
        }
        return null;
    }

    /**
     * Same search as getVideoContentEntity, over the drama groups.
     */
    public DramaContentResEntity getDramaContentEntity(String key) {
        DramaContentResEntity entity;
        for (HashMap<String, DramaContentResEntity> item : mDramaMap.values()) {
            entity = item.get(key);
            if (entity != null) {
                return entity;
            }
        }
        return null;
    }

    public AssemblyContentResEntity getAssemblyContentEntity(String key) {
        return mAssemblyMap.get(key);
    }

    public TopicContentResEntity getTopicContentEntity(String key) {
        return mTopicMap.get(key);
    }

    public StarContentResEntity getStarContentEntity(String key) {
        return mStarMap.get(key);
    }

    public ChannelContentResEntity getChannelContentEntity(String key) {
        return mChannelMap.get(key);
    }

    /**
     * Returns the stored list itself, so changes by the caller affect this object; it is null when
     * the entity had no flat menu list.
     */
    public List<LayoutMenu> getMenus() {
        return mMenus;
    }

    /**
     * {@link #mStartUps}
     */
    public List<LayoutMenu.Element> getStartUps() {
        return mStartUps;
    }

    public String getSelectOpenBkg() {
        return mSelectOpenBkg;
    }

    public String getSelectRenewBkg() {
        return mSelectRenewBkg;
    }

    public String getUnselectOpenBkg() {
        return mUnselectOpenBkg;
    }

    public String getUnselectRenewBkg() {
        return mUnselectRenewBkg;
    }

    /**
     * 获得待机菜单
     */
    public LayoutMenu getStandbyMenu() {
        // Null until a STANDBY menu has been parsed.
        return mStandbyMenu;
    }

    /**
     * {@link #mVersion}
     */
    public String getVersion() {
        // Normalises a missing version to an empty string and stores it, so callers can compare it
        // without a null check.
        if (mVersion == null) {
            mVersion = "";
        }
        return mVersion;
    }

    /**
     * Holds the entity's main menus only after the main-menu branch ran; otherwise it holds the
     * list from the constructor or from an earlier parse.
     */
    public List<LayoutMainMenu> getMainMenus() {
        return mMainMenus;
    }

    public String getToast() {
        return mToast;
    }
}
