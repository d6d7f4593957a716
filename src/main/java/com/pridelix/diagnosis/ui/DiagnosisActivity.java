/*
 * Runs a key-driven diagnosis screen: a list of diagnosis items on the left and, on the right, the
 * fragment of the running or selected item. onCreate loads native libraries on an IO thread, then
 * creates and starts a DiagnosisRunner on the main thread; loadMenuItems builds the item list and
 * starts the first item through runNextItem. The run methods, the OK and Back handlers and
 * markSuccess/markFailure all share currentIndex, pausedIndex, diagnosing and progressIcon. The
 * result item is always last, and runLastItem and resumePausedItem address it by that position.
 */
package com.pridelix.diagnosis.ui;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridelix.diagnosis.model.entity.DiagnosisResult;
import com.pridelix.diagnosis.model.entity.DiagnosisConfig;
import com.pridelix.diagnosis.model.entity.DiagnosisItem;
import com.pridelix.diagnosis.model.utils.ActivityUtils;
import com.pridelix.component.log.Logger;
import com.pridelix.diagnosis.model.utils.NativeLibLoader;
import com.pridelix.diagnosis.ui.fragment.BaseFragment;
import com.pridelix.diagnosis.ui.fragment.DeviceInfoFragment;
import com.pridelix.diagnosis.ui.fragment.DiagnosisResultFragment;
import com.pridelix.diagnosis.ui.fragment.DnsTestFragment;
import com.pridelix.diagnosis.ui.fragment.DownloadFragment;
import com.pridelix.diagnosis.ui.fragment.IcmpTestFragment;
import com.pridelix.diagnosis.ui.fragment.LiveAnalysisFragment;
import com.pridelix.diagnosis.ui.fragment.NetworkFragment;
import com.pridelix.diagnosis.ui.view.CustomizeItemFocusList;
import com.pridelix.wscommontv.ui.view.BackgroundDrawable;
import com.pridelix.wsplayersdk.R;
import com.mingle.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DiagnosisActivity extends FragmentActivity implements DiagnosisView {
    private TextView mainTitle;//主标题
    private CustomizeItemFocusList itemList;//左侧 ListView
    private FrameLayout diagnosisInfoLayout;//右侧 FrameLayout
    private LoadingView loadingView;
    private TextView hintText;

    /**
     * Null means nothing has been added to the right pane yet, which sends showFragment down its
     * first-add path.
     */
    private Fragment currentFragment;//Fragment 显示和隐藏
    private DiagnosisResult diagnosisResult;
    /**
     * Order matters: the index of an item here is also the index of its child view in itemList,
     * which the run methods look up.
     */
    private List<DiagnosisItem> diagnosisItems = new ArrayList<>();
    private DiagnosisRunner diagnosisRunner;

    private Animation rotateAnimation;// 旋转动画
    /**
     * Icon of the item started most recently. markSuccess and markFailure change this icon, so it
     * stays null until a run method has executed.
     */
    private ImageView progressIcon;   //当前条目的进度图标

    /**
     * -1 means no item has started yet; otherwise it holds the running or last shown item. It is
     * only meaningful for lookups once it is 0 or more.
     */
    private int currentIndex = -1;
    /**
     * -1 means no paused item. runLastItem sets it, and resumePausedItem and resetDiagnosis clear
     * it.
     */
    private int pausedIndex = -1;
    /**
     * While true, OK and Back stop the current test instead of resuming or exiting.
     */
    private boolean diagnosing = false;
    private int stepCounter = 0;

    private static final String TAG = "DiagnosisActivity";

    /**
     * Returns the item's fragment, or a new instance of the same class if the old one is already
     * attached. The item is updated to hold the new one.
     */
    private BaseFragment createFragment(DiagnosisItem item) {
        BaseFragment fragment = item.getFragment();
        //该条目的 fragment 已经添加过，替换成新的 fragment
        if (fragment.isAdded()) {
            // Detaches the attached instance first. Commits with state loss allowed so this does
            // not throw after the activity state was saved.
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            // A rerun gets a new instance of the same class. A fragment of any class not listed
            // keeps the removed instance.
            if (fragment instanceof DeviceInfoFragment) {
                fragment = new DeviceInfoFragment();
            } else if (fragment instanceof NetworkFragment) {
                fragment = new NetworkFragment();
            } else if (fragment instanceof DnsTestFragment) {
                fragment = new DnsTestFragment();
            } else if (fragment instanceof IcmpTestFragment) {
                fragment = new IcmpTestFragment();
            } else if (fragment instanceof DownloadFragment) {
                fragment = new DownloadFragment();
            } else if (fragment instanceof LiveAnalysisFragment) {
                fragment = new LiveAnalysisFragment();
            } else if (fragment instanceof DiagnosisResultFragment) {
                fragment = new DiagnosisResultFragment();
            }
            item.setFragment(fragment);
        }
        return fragment;
    }

    //右侧显示对应条目的 Fragment
    private void showFragment(Fragment fragment) {
        // No fragment transactions are started once the activity is finishing.
        if (!isFinishing()) {
            // The first fragment is simply added. Later ones swap with the visible one, and
            // showing the same fragment again does nothing.
            if (currentFragment == null) {
                getSupportFragmentManager().beginTransaction().add(R.id.flyt_diagnosis_info, fragment).commitAllowingStateLoss();
                currentFragment = fragment;
            } else if (fragment != currentFragment) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                // A fragment shown before is still attached but hidden, so it is shown again
                // rather than added twice.
                if (!fragment.isAdded()) {
                    fragmentTransaction.hide(currentFragment).add(R.id.flyt_diagnosis_info, fragment);
                } else {
                    fragmentTransaction.hide(currentFragment).show(fragment);
                }
                fragmentTransaction.commitAllowingStateLoss();
                currentFragment = fragment;
            }
        }
    }

    public void showExitDialog() {
        // Only confirm acts, by finishing the activity; cancel just closes the dialog.
        ExitDialog exitDialog = new ExitDialog(DiagnosisActivity.this, new ExitDialog.ExitDialogListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                DiagnosisActivity.this.finish();
            }
        });
        exitDialog.show();
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void loadMenuItems() {

        // The item set follows the flags in the shared DiagnosisConfig singleton as they stand at
        // this call.
        DiagnosisConfig diagnosisConfig = DiagnosisConfig.getInstance();

        // Device info and network are always present and always come first.
        DiagnosisItem deviceInfoItem = new DiagnosisItem();
        deviceInfoItem.setName("\u76d2\u5b50\u4fe1\u606f");
        deviceInfoItem.setIconResId(R.drawable.ic_item_device_info);
        deviceInfoItem.setFragment(DeviceInfoFragment.newInstance());
        diagnosisItems.add(deviceInfoItem);

        DiagnosisItem networkItem = new DiagnosisItem();
        networkItem.setName("\u672c\u673a\u7f51\u7edc");
        networkItem.setIconResId(R.drawable.ic_item_network);
        networkItem.setFragment(NetworkFragment.newInstance());
        diagnosisItems.add(networkItem);

        // Optional tests join only when their flag equals 1, so disabled tests shift later
        // indices. For example, with DNS and ICMP off there are four items and the result is at
        // index 3.
        if (diagnosisConfig.getDnsConfig().getIsAvaible()==1){
            DiagnosisItem dnsTestItem = new DiagnosisItem();
            dnsTestItem.setName("DNS\u68c0\u6d4b");
            dnsTestItem.setIconResId(R.drawable.ic_item_dns);
            dnsTestItem.setFragment(DnsTestFragment.newInstance());
            diagnosisItems.add(dnsTestItem);
        }

        if (diagnosisConfig.getIcmpConfig().getIsAvaible()==1){
            DiagnosisItem icmpTestItem = new DiagnosisItem();
            icmpTestItem.setName("ICMP\u68c0\u6d4b");
            icmpTestItem.setIconResId(R.drawable.ic_item_icmp);
            icmpTestItem.setFragment(IcmpTestFragment.newInstance());
            diagnosisItems.add(icmpTestItem);
        }

        if (diagnosisConfig.getDownloadConfig().getIsAvaible()==1){
            DiagnosisItem downloadItem = new DiagnosisItem();
            downloadItem.setName("\u4e0b\u8f7d\u6d4b\u901f");
            downloadItem.setIconResId(R.drawable.ic_item_down_load);
            downloadItem.setFragment(DownloadFragment.newInstance());
            diagnosisItems.add(downloadItem);
        }

        if (diagnosisConfig.getLiveConfig().getIsAvaible()==1){
            DiagnosisItem liveAnalysisItem = new DiagnosisItem();
            liveAnalysisItem.setName("\u76f4\u64ad\u5206\u6790");
            liveAnalysisItem.setIconResId(R.drawable.ic_item_live_ana);
            liveAnalysisItem.setFragment(LiveAnalysisFragment.newInstance());
            diagnosisItems.add(liveAnalysisItem);
        }


        // The result item is added last on purpose, because runLastItem and resumePausedItem
        // address it as size() - 1.
        DiagnosisItem resultItem = new DiagnosisItem();
        resultItem.setName("\u8bca\u65ad\u7ed3\u679c");
        resultItem.setIconResId(R.drawable.ic_item_result);
        resultItem.setFragment(DiagnosisResultFragment.newInstance());
        diagnosisItems.add(resultItem);

        //显示菜单列表，初始隐藏
        mainTitle.setVisibility(View.VISIBLE);
        hintText.setVisibility(View.VISIBLE);

        itemList.setData(diagnosisItems);//传递数据
        // Items start unfocusable. runNextItem unlocks each one as it is reached, so focus can
        // move only to items that have already run.
        itemList.setAllItemFocusable(false);//设置所有条目不可获取焦点
        diagnosisInfoLayout.setBackgroundDrawable(new BackgroundDrawable(this, R.drawable.bg_disgnosis_info_layout));
        // The title holds focus until the first item claims it.
        mainTitle.setFocusable(true);
        mainTitle.requestFocus();
        // Starts the run at index 0, since currentIndex is -1 here.
        runNextItem();
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //处理所有点击事件
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    // Consumes OK while a test runs and asks the current item's fragment to stop.
                    if (diagnosing) {//诊断中，拦截点击事件，再次点击停止诊断
                        BaseFragment fragment = diagnosisItems.get(currentIndex).getFragment();
                        // A fragment not attached to an activity is not asked to stop, and the
                        // event falls through to super.
                        if (fragment.getActivity() != null) {
                            fragment.stopTest();
                            return true;
                        }
                    } else {//恢复被停止诊断的条目，焦点在按钮上时不处理
                        // With no focus, or with focus on the start, clear or close button, the
                        // key goes to super so the button gets its click. resumePausedItem does
                        // nothing when no item is paused.
                        if (getCurrentFocus() != null && getCurrentFocus().getId() != R.id.btn_start && getCurrentFocus().getId() != R.id.btn_clear && getCurrentFocus().getId() != R.id.btn_closed) {
                            resumePausedItem();
                            return true;
                        }
                    }
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }



    //诊断下一个条目
    public void runNextItem() {
        // Advances only while items remain. At the last index it stays put, so with 5 items a call
        // at index 4 restarts item 4 and its icon.
        if (currentIndex < diagnosisItems.size() - 1) {
            currentIndex++;
        }

        // Reaching index 0 means a fresh run: the state flips to diagnosing, the hint changes and
        // the title gives up focus to the items.
        if(currentIndex == 0){
            diagnosing = true;
            hintText.setText("\u8bca\u65ad\u4e2d\u2026\u2026\u53ef\u6309\u8fd4\u56de\u952e/OK\u952e\u505c\u6b62\u8bca\u65ad");
            mainTitle.setFocusable(false);//所有的条目可以取焦点的时候，主标题无法获取焦点
        }

        // Relies on setData having built one child view per item at the same index.
        progressIcon = ((ImageView) itemList.getChildAt(currentIndex).findViewById(R.id.iv_diagnosis_progress));
        progressIcon.setImageResource(R.drawable.ic_loading);//loading
        progressIcon.startAnimation(rotateAnimation);// 旋转动画

        showFragment(diagnosisItems.get(currentIndex).getFragment());

        // Unlocks focus for this item and moves focus onto it.
        itemList.setItemFocusable(currentIndex);
        itemList.setItemFocused(currentIndex);
    }

    public void runLastItem() {
        // Whatever item is current is shown as paused and remembered for resuming, even if it had
        // already finished.
        if (currentIndex != -1){//已有诊断中的条目时，将其标为暂停
            progressIcon.setImageResource(R.drawable.ic_pause);//暂停
            pausedIndex = currentIndex;
        }

        // Moves the loading icon to the result item, which is always the last one.
        progressIcon = ((ImageView) itemList.getChildAt(diagnosisItems.size() - 1).findViewById(R.id.iv_diagnosis_progress));
        progressIcon.setImageResource(R.drawable.ic_loading);
        progressIcon.startAnimation(rotateAnimation);

        itemList.setItemFocusable(diagnosisItems.size() - 1);//设置可以获取焦点
        showFragment(diagnosisItems.get(diagnosisItems.size() - 1).getFragment());

        // The result item becomes current, so OK and Back now target its fragment.
        currentIndex = diagnosisItems.size() - 1;
    }

    public void resumePausedItem() {
        // Does nothing unless runLastItem recorded a paused item.
        if (pausedIndex != -1) {
            hintText.setText("\u8bca\u65ad\u4e2d\u2026\u2026\u53ef\u6309\u8fd4\u56de\u952e/OK\u952e\u505c\u6b62\u8bca\u65ad");//诊断中
            // Clears the result item's icon and rebuilds its fragment, so the result view starts
            // fresh the next time it is reached.
            ImageView icon = ((ImageView) itemList.getChildAt(diagnosisItems.size() - 1).findViewById(R.id.iv_diagnosis_progress));
            icon.setImageResource(R.color.transparent);
            icon.clearAnimation();
            createFragment(diagnosisItems.get(diagnosisItems.size() - 1));
            // Locks the result item again so focus cannot jump ahead while the paused item reruns.
            itemList.setItemUnFocusable(diagnosisItems.size() - 1);

            progressIcon = ((ImageView) itemList.getChildAt(pausedIndex).findViewById(R.id.iv_diagnosis_progress));

            progressIcon.setImageResource(R.drawable.ic_loading);
            progressIcon.startAnimation(rotateAnimation);


            itemList.setItemFocusable(pausedIndex);
            // The paused item reruns in a new fragment instance, not the stopped one.
            showFragment(createFragment(diagnosisItems.get(pausedIndex)));
            // currentIndex is set before diagnosing, so the OK and Back handlers stop the resumed
            // item's fragment.
            currentIndex = pausedIndex;
            diagnosing = true;
            pausedIndex = -1;
        }
    }

    //显示按返回键退出的提示
    public void showExitHint() {
        // Ends the diagnosing state, so OK and Back go back to resume and exit behaviour. The hint
        // shown depends on whether an item is paused.
        diagnosing = false;
        if (pausedIndex == -1) {
            //没有暂停的条目，可退出诊断
            hintText.setText("\u53ef\u6309\u8fd4\u56de\u952e\u9000\u51fa\u8bca\u65ad");
        } else {
            //有暂停的条目，可按OK键重新诊断
            hintText.setText("\u53ef\u6309\u8fd4\u56de\u952e\u9000\u51fa\u8bca\u65ad\uff0cOK\u952e\u91cd\u65b0\u8bca\u65ad\u8be5\u9879");
        }
    }

    public void resetDiagnosis() {
        // Detaches every item fragment before the list is cleared, since the items are the only
        // references to them.
        for (int i = 0; i < diagnosisItems.size(); i++) {
            getSupportFragmentManager().beginTransaction().remove(diagnosisItems.get(i).getFragment()).commitAllowingStateLoss();
        }

        itemList.removeAllViews();
        diagnosisInfoLayout.setBackgroundResource(R.color.transparent);
        diagnosisInfoLayout.removeAllViews();

        mainTitle.setVisibility(View.GONE);
        hintText.setVisibility(View.GONE);

        // A new result object replaces the old one, so getDiagnosisResult returns an empty result
        // from here on.
        diagnosisResult = new DiagnosisResult();
        diagnosisItems.clear();
        currentIndex = -1;
        pausedIndex = -1;
        // Clearing currentFragment makes the next showFragment add its fragment instead of hiding
        // one that was removed.
        currentFragment = null;

        mainTitle.setFocusable(true);
        mainTitle.requestFocus();

        // Rebuilds the items from the current config and starts again at index 0.
        loadMenuItems();
    }

    public void markSuccess() {
        // Acts on progressIcon, the icon of the item started most recently. A run method must have
        // executed first.
        progressIcon.clearAnimation();
        progressIcon.setImageResource(R.drawable.ic_success);
    }

    public void markFailure() {
        progressIcon.clearAnimation();
        progressIcon.setImageResource(R.drawable.ic_failure);
    }

    public void restoreSelectedFocus() {
        itemList.setSelectedItemFocused();
    }

    //诊断结果
    public DiagnosisResult getDiagnosisResult() {
        return diagnosisResult;
    }

    @Override
    public void onBackPressed() {
        if (diagnosing) {
            // While diagnosing, Back only stops the current test. Otherwise it opens the exit
            // dialog.
            BaseFragment fragment = diagnosisItems.get(currentIndex).getFragment();
            // Never calls super, so Back leaves the screen only through the dialog's confirm.
            if (fragment.getActivity() != null) {
                fragment.stopTest();
            }
        } else {
            showExitDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diagnosis);
        diagnosisInfoLayout = (FrameLayout) findViewById(R.id.flyt_diagnosis_info);
        hintText = (TextView) findViewById(R.id.tv_hint);
        mainTitle = (TextView) findViewById(R.id.tv_main_title);
        loadingView = (LoadingView) findViewById(R.id.loadView);
        itemList = (CustomizeItemFocusList) findViewById(R.id.llyt_diagnosis_list);
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);

        itemList.setOnItemSelectedListener(new CustomizeItemFocusList.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View parent, View view, int position, long id) {
                // Selecting an item just switches the right pane to its fragment and does not
                // start a test.
                showFragment(diagnosisItems.get(position).getFragment());
            }
        });
        showLoading();
        // The singleton keeps app info across activity instances, so it is filled only when no
        // package name is set yet.
        if (DiagnosisConfig.getInstance().getAppPackageName() == null) {
            DiagnosisConfig.getInstance().setAppPackageName(getPackageName());
            DiagnosisConfig.getInstance().setVersionName(ActivityUtils.getVersionName(this));
            DiagnosisConfig.getInstance().setChannel(ActivityUtils.getChannel(this));
        }
        // Created before the async load so the runner and fragments can read it as soon as they
        // start.
        diagnosisResult = new DiagnosisResult();
        //初始化本地 native 库
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // Runs on the IO thread so loading native libraries does not block the UI.
                boolean isLoadLibrary =NativeLibLoader.loadLibraries(DiagnosisActivity.this);
                Logger.log(TAG, "isLoadLibrary = " + isLoadLibrary);
                subscriber.onNext(isLoadLibrary);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isLoadLibrary) {
                        //开始诊断
                        diagnosisRunner = new DiagnosisRunner(DiagnosisActivity.this, DiagnosisActivity.this);
                        // Starts the runner on the main thread whatever the load result; the flag
                        // is only logged.
                        diagnosisRunner.start();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unless the launching intent sets IS_AAR to true, the whole process is ended once the
        // activity is destroyed.
        if (!getIntent().getBooleanExtra("IS_AAR", false)) {
            System.exit(0);
        }
    }
}
