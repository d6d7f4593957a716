/*
 * Builds the list of VIP hint entries shown for the member packages, plus flags saying whether the
 * user holds a purchased package and whether any highlighted hint was produced. parseTipInfo is
 * the entry point. It picks the BASE and ADDED packages out of the list, then asks
 * buildDiscountTipsEntity for a highlighted discount hint and getValidPeriod for a plain validity
 * hint for each package. It then prepends a highlighted QR-code hint when that applies, and falls
 * back to the layout toast when nothing else was added. The result is packed into a TipInfo
 * holder.
 */
package com.m1905.tv.ui.view;

import android.content.Context;
import android.text.TextUtils;

import com.pridelix.component.util.DateUtil;
import com.pridelix.wscommontv.model.account.MemberPackageInfoEx;
import com.pridelix.wscommontv.model.account.AccountHelper;
import com.pridelix.wscommontv.model.account.StandbyHelper;
import com.pridelix.wscommontv.model.util.TimeUtil;
import com.pridelix.wscommontv.model.database.StringCheckUtil;
import com.pridelix.wscommontv.model.layout.LayoutInfo;
import com.pridelix.wscommontv.model.layout.LayoutDataManager;
import com.pridelix.wscommontv.model.vms.VmsConfig;
import com.pridelix.wstv.model.member.MemberChargeInfo;
import com.pridelix.wstv.model.member.MemberPackageInfo;
import com.m1905.tv.AppResources;
import com.m1905.tv.ui.home.VipTip;

import java.util.ArrayList;
import java.util.List;

public class ToolBtnLayoutHelper {

    /**
     * 获取会员优惠活动提示信息
     */
    private static VipTip buildDiscountTipsEntity(Context context, MemberPackageInfo packageInfo) {
        VipTip vipTip = null;

        //没有开启优惠
        if (packageInfo == null ||
                TextUtils.isEmpty(packageInfo.getDiscountChargeId())) {
            return vipTip;
        }

        //获取优惠的收费项
        MemberChargeInfo charge = StandbyHelper.getDiscountCharge(packageInfo);

        //没有优惠信息
        if (charge == null || charge.getDiscount() == null) {
            return vipTip;
        }

        MemberChargeInfo.DiscountInfo discount = charge.getDiscount();
        vipTip = new VipTip();

        vipTip.setHighlight(true);
        if (!"LIMIT".equals(packageInfo.getDiscountType())) {
            vipTip.setType(0);
            vipTip.setText(packageInfo.getTip());
        } else {
            // The type comes from the member entrance, the limit number and the discount state.
            // For example, entrance "A" with limit 5 and a discount that is not valid gives type
            // 2, while entrance "B" in the same case gives 1 if the discount was already used and
            // 0 if not.
            String memberEntrance = VmsConfig.getMemberEntrance(context);
            if (discount.getLimitNumber() > 0) {
                if ("A".equals(memberEntrance)) {
                    if (StandbyHelper.isDiscountValid(charge)) {
                        // With a valid discount, both entrances "A" and "B" give type 3 when
                        // getDiscountPurchase is 1 and type 0 otherwise.
                        if (charge.getDiscountPurchase() == 1) {
                            vipTip.setType(3);
                        } else {
                            vipTip.setType(0);
                        }
                    } else {
                        vipTip.setType(2);
                    }
                } else if ("B".equals(memberEntrance)) {
                    if (StandbyHelper.isDiscountValid(charge)) {
                        if (charge.getDiscountPurchase() == 1) {
                            vipTip.setType(3);
                        } else {
                            vipTip.setType(0);
                        }
                    } else {
                        if (StandbyHelper.isDiscountUsed(context, discount)) {
                            vipTip.setType(1);
                        } else {
                            vipTip.setType(0);
                        }
                    }
                } else {
                    vipTip.setType(0);
                }
            } else {
                // With a limit number of zero or less, the entrance value itself does not matter.
                // Any non-empty entrance yields 1 for a used discount and 0 otherwise, and an
                // empty entrance always yields 0.
                if (!TextUtils.isEmpty(memberEntrance)) {
                    if (StandbyHelper.isDiscountUsed(context, discount)) {
                        vipTip.setType(1);
                    } else {
                        vipTip.setType(0);
                    }
                } else {
                    vipTip.setType(0);
                }
            }

            vipTip.setDiscount(discount);
            vipTip.setText(packageInfo.getTip());
        }

        return vipTip;
    }

    /**
     * Builds a non-highlighted hint from the package name and the day difference TimeUtil computes
     * for the relative invalid time. Returns null for a logged-out user or when no case below
     * matches.
     */
    private static VipTip getValidPeriod(Context context, MemberPackageInfoEx item, boolean addedVip) {
        VipTip vipTip = null;
        if (!AccountHelper.isLoggedIn(context)) {
            return vipTip;
        }
        String period = "";
        String name = item.getPackageInfo().getName();
        int daysLeft = TimeUtil.getDayDiff(0l, item.getRelativeInvalidTime());
        // Worked cases: 3 days gives the remaining-days text, and 12 days gives the invalid time
        // formatted as yyyy-MM-dd. -7 gives the expired-for-7-days text, while 0 or anything below
        // -30 leaves period empty, so no tip is created.
        if (daysLeft > 0 && daysLeft <= 5) {
            period = name + " 剩余" + daysLeft + "天";
        } else if (daysLeft > 0) {
            String expiredDate = DateUtil.format(item.getInvalidTime(), "yyyy-MM-dd");
            period = name + " " + expiredDate + "到期";
        } else if (daysLeft < 0 && daysLeft >= -30) {
            period = name + " " + "已过期" + ((daysLeft) * (-1)) + "天";
        }

        if (!period.isEmpty()) {
            vipTip = new VipTip();
            vipTip.setText(period);
            vipTip.setHighlight(false);
        }

        return vipTip;
    }

    /**
     * 获取vip提示信息列表
     */
    public static TipInfo parseTipInfo(Context context, ArrayList<MemberPackageInfoEx> packageInfoExList) {
        TipInfo tipInfo = new TipInfo();
        boolean isVip = false;
        boolean hasHighlightTip = false;
        List<VipTip> tipsEntityList = new ArrayList<>();

        if (!packageInfoExList.isEmpty()) {
            // These are placeholders used when the list has no BASE or ADDED entry. When several
            // entries share a type, the last one in the list wins.
            MemberPackageInfoEx baseInfo = new MemberPackageInfoEx();
            MemberPackageInfoEx addedInfo = new MemberPackageInfoEx();

            for (MemberPackageInfoEx item : packageInfoExList) {
                if ("BASE".equals(item.getPackageInfo().getType())) {
                    baseInfo = item;
                } else if ("ADDED".equals(item.getPackageInfo().getType())) {
                    addedInfo = item;
                }
            }

            /**
             * 加挂包提示
             */
            if (!TextUtils.isEmpty(addedInfo.getPackageInfo().getTip())) {
                VipTip vipTip = buildDiscountTipsEntity(context, addedInfo.getPackageInfo());
                if (vipTip != null) {
                    tipsEntityList.add(vipTip);
                    hasHighlightTip = true;
                }
            }

            VipTip addedValidTip = getValidPeriod(context, addedInfo, true);
            if (addedValidTip != null) {
                tipsEntityList.add(addedValidTip);
            }

            /**
             * 基础包提示
             */
            if (!TextUtils.isEmpty(baseInfo.getPackageInfo().getTip())) {
                VipTip vipTip = buildDiscountTipsEntity(context, baseInfo.getPackageInfo());
                if (vipTip != null) {
                    tipsEntityList.add(vipTip);
                    hasHighlightTip = true;
                }
            }

            VipTip baseValidTip = getValidPeriod(context, baseInfo, false);
            if (baseValidTip != null) {
                tipsEntityList.add(baseValidTip);
            }

            // isVip is true when either the ADDED or the BASE package reports it was purchased.
            isVip = addedInfo.getIsPurchased() || baseInfo.getIsPurchased();
        }

        if (StringCheckUtil.isValid(context) && AccountHelper.isLoggedIn(context)) {
            VipTip vipTip = new VipTip();
            vipTip.setText(context.getResources().getText(AppResources.StringRes.golden_vip_qrcode_home_tip).toString());
            vipTip.setHighlight(true);
            // Index 0 puts this hint ahead of every package hint gathered above.
            tipsEntityList.add(0, vipTip);
            hasHighlightTip = true;
        }

        String toast = null;
        LayoutInfo layoutInfo = LayoutDataManager.getLayoutInfo();
        if (layoutInfo != null) {
            toast = layoutInfo.getToast();
        }
        // The layout toast is only a fallback. It is added when no other hint was produced and the
        // toast text is non-empty, and it never sets hasHighlightTip.
        if (tipsEntityList.size() == 0 && !TextUtils.isEmpty(toast)) {
            VipTip vipTip = new VipTip();
            vipTip.setText(toast);
            vipTip.setHighlight(false);
            tipsEntityList.add(vipTip);
        }

        tipInfo.setIsVip(isVip);
        tipInfo.setHasHighlightTip(hasHighlightTip);
        tipInfo.setTipsEntityList(tipsEntityList);

        return tipInfo;
    }

    /**
     * Plain holder returned by parseTipInfo. The list is stored as given, not copied.
     */
    static class TipInfo {
        private boolean isVip;
        private boolean hasHighlightTip;
        private List<VipTip> tipsEntityList;

        public boolean getHasHighlightTip() {
            return hasHighlightTip;
        }

        public boolean getIsVip() {
            return isVip;
        }

        public List<VipTip> getTipsEntityList() {
            return tipsEntityList;
        }

        public void setHasHighlightTip(boolean hasHighlightTip) {
            this.hasHighlightTip = hasHighlightTip;
        }

        public void setIsVip(boolean isVip) {
            this.isVip = isVip;
        }

        public void setTipsEntityList(List<VipTip> tipsEntityList) {
            this.tipsEntityList = tipsEntityList;
        }
    }
}
