/*
 * Records whether the user is inside a purchase period and which purchase records fall in that
 * period. getPackageList never returns null, and equals compares the flag and then the lists.
 */
package com.pridelix.wscommontv.model.account;

import com.pridelix.wstv.model.member.MemberPurchaseInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @类描述 在线包购买信息
 */
public class PackagePurchasedEntity implements Serializable {
    //是否在订购期间内
    private boolean isPurchased = false;
    //在订购期间内的所有订购的套餐包信息列表
    private List<MemberPurchaseInfo> packageList = null;

    public PackagePurchasedEntity() {
    }

    @Override
    public boolean equals(Object obj) {
        // Identical references skip every check and count as equal.
        if (obj != this) {
            if (!(obj instanceof PackagePurchasedEntity)) {
                return false;
            }
            PackagePurchasedEntity anotherEntity = (PackagePurchasedEntity)obj;
            if (isPurchased != anotherEntity.isPurchased()) {
                return false;
            }
            // Both sides go through getPackageList, so a null list and an empty list compare
            // equal, and list equality rests on MemberPurchaseInfo.equals element by element in
            // order.
            if (!getPackageList().equals(anotherEntity.getPackageList())) {
                return false;
            }
        }
        return true;
    }

    public List<MemberPurchaseInfo> getPackageList() {
        // A null field yields a new empty list that is not stored, so adding to it leaves this
        // entity unchanged.
        return packageList == null ? new ArrayList<MemberPurchaseInfo>() : packageList;
    }

    public boolean isPurchased() {
        return isPurchased;
    }

    /**
     * 重置初始化
     */
    public void reset() {
        isPurchased = false;
        // Clears the list in place, so a list handed to setPackageList is emptied for its other
        // holders too.
        if (packageList != null) {
            packageList.clear();
        }
    }

    public void setPackageList(List<MemberPurchaseInfo> packageList) {
        this.packageList = packageList;
    }

    public void setPurchased(boolean purchased) {
        isPurchased = purchased;
    }

    @Override
    public String toString() {
        return "PackagePurchasedEntity{" +
                "isPurchased=" + isPurchased +
                ", packageList=" + packageList +
                '}';
    }
}
