/*
 * Shows a full-screen popup that expands one T9 key into up to five buttons laid over the
 * keyboard, on a blurred picture of the keyboard area. The caller passes the target rects and key
 * strings to setLocationsAndKeys, which positions the layers, focuses the centre button and starts
 * the enter animation. setInputLetter must be called first, since every choice is reported through
 * it. Only the centre button handles input: D-pad directions pick the matching neighbour, a click
 * picks the centre, and back reports null. Dismissal plays an exit animation, then closes the
 * window and returns focus to the grid position saved on open.
 */
package com.pridelix.wscommontv.ui.view.KeyBoardView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.pridelix.wscommontv.R;
import com.pridelix.wscommontv.ui.StandbyViewHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class KeyBoardT9DetailPopView extends PopupWindow {
    private static final int DISMISS_DELAY_TIME = 200;
    private static final String TAG = "KeyBoardT9DetailPopView";
    private static final String BLUR_IMG_FILE_NAME = "t9_blur_bg";
    private RelativeLayout mBtnContainerRlyt;
    private RelativeLayout mRlytOrigin;
    private ArrayList<Button> mBtnList;
    private Context mContext;
    /**
     * Subtracted from the keyboard container's top when placing the overlay; it stays -1 unless
     * setTopPadding is called, which shifts the overlay down by 1 px.
     */
    private int mTopPadding = -1;
    private int mPopWindowBtnSelectorResource;
    private KeyBoardView mKeyBoardView;
    private InputLetter mInputLetter;
    private ImageView mIvBlur;
    /**
     * Blurred keyboard snapshot, kept for the life of this popup and also written to
     * BLUR_IMG_FILE_NAME so later instances can load it instead of capturing again.
     */
    private Bitmap mBitmap;
    private ArrayList<String> mKeyWords;
    /**
     * Grid position to refocus once the popup has closed.
     */
    private int mFocusPosition;
    private FrameLayout mBlurBgView;

    public KeyBoardT9DetailPopView(final Context context, int popWindowBtnSelectorResource, KeyBoardView keyBoardView) {
        mContext = context;
        mPopWindowBtnSelectorResource = popWindowBtnSelectorResource;
        mKeyBoardView = keyBoardView;
        // The keyboard area that is both captured for the blur and used to align the overlay
        // layers.
        mBlurBgView = (FrameLayout) keyBoardView.findViewById(R.id.flyt_search_keyboard_container);
        View contentView = LayoutInflater.from(context).inflate(R.layout.viewgroup_search_t9_above, null);
        init(contentView);
        setContentView(contentView);
        // Full-screen and focusable, so D-pad keys go to the popup's buttons rather than the
        // keyboard beneath.
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
    }

    /**
     * Goes through the overridden dismiss, so the exit animation still plays; posting on the
     * chosen button lets it be drawn focused during the delay.
     */
    private void dismissDelay(long delayTime, View view) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, delayTime);
    }

    private void init(View contentView) {
        mBtnList = new ArrayList<>();
        mKeyWords = new ArrayList<>();


        mRlytOrigin = (RelativeLayout) contentView.findViewById(R.id.rlyt_search_t9_origin);
        mBtnContainerRlyt = (RelativeLayout) contentView.findViewById(R.id.rlyt_search_key_t9_btn);
        mIvBlur = (ImageView) contentView.findViewById(R.id.iv_search_key_t9_blur);
        // Order must match the adapter's target order: 0 top, 1 centre, 2 left, 3 right, 4 bottom.
        mBtnList.add((Button) contentView.findViewById(R.id.btn_search_key_t9_a0));
        mBtnList.add((Button) contentView.findViewById(R.id.btn_search_key_t9_a1));
        mBtnList.add((Button) contentView.findViewById(R.id.btn_search_key_t9_a2));
        mBtnList.add((Button) contentView.findViewById(R.id.btn_search_key_t9_a3));
        mBtnList.add((Button) contentView.findViewById(R.id.btn_search_key_t9_a4));


        for (Button button : mBtnList) {
            button.setBackgroundResource(mPopWindowBtnSelectorResource);
        }
        // Only the centre button gets listeners; setLocationsAndKeys always focuses it, and each
        // direction below reads that side's key from mKeyWords.
        final Button btn = mBtnList.get(1);
        btn.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Except for back, the action is not checked, so both key-down and key-up act. setInputLetter must
                // have been called before any key arrives.
                boolean consumed = false;

                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        mInputLetter.onLetterInput(mKeyWords.get(0));
                        mBtnList.get(0).requestFocus();
                        dismissDelay(DISMISS_DELAY_TIME, mBtnList.get(0));
                        consumed = true;
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        // Only five-key groups such as PQRS and WXYZ have a bottom key; otherwise
                        // focus stays on the centre.
                        if (mKeyWords.size() > 4) {
                            mInputLetter.onLetterInput(mKeyWords.get(4));
                            mBtnList.get(4).requestFocus();
                            dismissDelay(DISMISS_DELAY_TIME, mBtnList.get(4));
                        } else {
                            btn.requestFocus();
                        }
                        consumed = true;
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        // A two-entry group (the 0|1 key) has no side keys, so focus stays on the
                        // centre.
                        if (mKeyWords.size() > 2) {
                            mInputLetter.onLetterInput(mKeyWords.get(2));
                            mBtnList.get(2).requestFocus();
                            dismissDelay(DISMISS_DELAY_TIME, mBtnList.get(2));
                        } else {
                            btn.requestFocus();
                        }
                        consumed = true;
                        break;

                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        // The same size check as left suffices because every group with a left key
                        // also has a right one.
                        if (mKeyWords.size() > 2) {
                            mInputLetter.onLetterInput(mKeyWords.get(3));
                            mBtnList.get(3).requestFocus();
                            dismissDelay(DISMISS_DELAY_TIME, mBtnList.get(3));
                        } else {
                            btn.requestFocus();
                        }
                        consumed = true;
                        break;

                    case KeyEvent.KEYCODE_BACK:
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            mInputLetter.onLetterInput(null);
                            dismiss();
                        }
                        consumed = true;
                        break;
                }
                // Other keys are left unconsumed, so the button's own confirm handling can reach
                // the click listener.
                return consumed;
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks the centre key, for example B for the ABC group.
                mInputLetter.onLetterInput(mKeyWords.get(1));
                dismissDelay(DISMISS_DELAY_TIME, btn);
            }
        });
    }

    /**
     * Failures are logged and any partial file is removed, and the popup keeps using the in-memory mBitmap. PNG is lossless,
     * so the quality value 90 is ignored.
     */
    private void saveBitmap(Bitmap bitmap) {
        File file = new File(mContext.getFilesDir().getAbsolutePath(), BLUR_IMG_FILE_NAME);
        boolean saved = false;
        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                saved = bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
            } finally {
                // Closing in finally releases the stream even when compress throws.
                fos.close();
            }
        } catch (FileNotFoundException e) {
            saved = false;
            e.printStackTrace();
        } catch (IOException e) {
            saved = false;
            e.printStackTrace();
        }
        if (!saved) {
            file.delete();
        }
    }

    /**
     * Captures the whole window through the root view's drawing cache, then crops it to the
     * keyboard container; global visible rects are in that root's coordinates, so the crop lines
     * up.
     */
    private void shotAndBlur() {
        View view = mKeyBoardView.getRootView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Rect rect = new Rect();
        mBlurBgView.getGlobalVisibleRect(rect);
        // Example: a container rect of (100, 400, 1820, 1000) yields a 1720 by 600 crop starting
        // at (100, 400).
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache(), rect.left, rect.top, rect.right - rect.left, rect.bottom - rect.top);
        view.setDrawingCacheEnabled(false);
        view.destroyDrawingCache();
        //模糊化
        mBitmap = BlurUtil.fastBlur(Bitmap.createBitmap(bitmap), 22);
        // Saved so later popups skip the capture; a failed save still leaves the in-memory bitmap
        // in use.
        saveBitmap(mBitmap);
        mIvBlur.setImageBitmap(mBitmap);
    }

    private void showBlurWithAnimation() {
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.popwindow_btn_enter);
        // The container stays VISIBLE until the exit animation in dismiss finishes and sets it
        // INVISIBLE again.
        mBtnContainerRlyt.setAnimation(animation);
        animation.start();
        mBtnContainerRlyt.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismiss() {
        //恢复待机广告
        StandbyViewHelper.getsStandbyMvpViewInstance(mContext).restartStandByAd();
        // The window stays open until this animation ends; a second dismiss before then clears and
        // restarts it.
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.popwindow_btn_outer);
        mBtnContainerRlyt.clearAnimation();
        mBtnContainerRlyt.setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mBtnContainerRlyt.setVisibility(View.INVISIBLE);
                // Calls PopupWindow's own dismiss, because this.dismiss would start the exit
                // animation again.
                KeyBoardT9DetailPopView.super.dismiss();
                // Restores the grid focus that takeSelectedPosition returned when the popup opened.
                mKeyBoardView.focusGridItem(mFocusPosition);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation.start();
    }

    public void setInputLetter(InputLetter inputLetter) {
        mInputLetter = inputLetter;

    }

    /**
     * Expects locations and keys of equal length, at most five (one per button); the keys are
     * copied so the key listener reads this call's list.
     */
    public void setLocationsAndKeys(ArrayList<Rect> locations, ArrayList<String> keys) {
        mKeyWords.clear();
        mKeyWords.addAll(keys);
        Rect viewGroupRect = new Rect();
        mBlurBgView.getGlobalVisibleRect(viewGroupRect);
        // One params object sizes the button container, the origin layer and the blur image to the
        // keyboard container and puts them at its window position.
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(mBlurBgView.getMeasuredWidth(), mBlurBgView.getMeasuredHeight());
        containerParams.leftMargin = viewGroupRect.left;
        // Example: container top 300 with top padding 50 gives a margin of 250.
        containerParams.topMargin = viewGroupRect.top - mTopPadding;
        mBtnContainerRlyt.setLayoutParams(containerParams);
        mRlytOrigin.setLayoutParams(containerParams);
        mIvBlur.setLayoutParams(containerParams);
        int length = locations.size();
        for (int i = 0; i < length; i++) {
            Rect rect = locations.get(i);
            // Each rect is already relative to the top line view, as built by the adapter, and is
            // used as a margin inside the button container.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((rect.right - rect.left), (rect.bottom - rect.top));
            params.leftMargin = rect.left;
            params.topMargin = rect.top;
            Button button = mBtnList.get(i);
            button.setLayoutParams(params);
            button.setText(keys.get(i));
            button.setVisibility(View.VISIBLE);
        }
        // Hides buttons left over from a larger group; for example, after WXYZ (five keys) then
        // ABC (four), button 4 becomes GONE.
        for (; length < mBtnList.size(); length++) {
            mBtnList.get(length).setVisibility(View.GONE);
        }
        // The centre button takes focus because only it carries the key and click listeners.
        Button button = mBtnList.get(1);
        button.requestFocus();
        button.getParent().requestChildFocus(button, button);
        mFocusPosition = mKeyBoardView.takeSelectedPosition();
        // The blur source is chosen in order: the in-memory bitmap, then the saved file, and a
        // fresh capture only if neither exists. A file saved by an earlier popup is reused for as
        // long as it exists.
        if (mBitmap == null) {
            File file = new File(mContext.getFilesDir().getAbsolutePath(), BLUR_IMG_FILE_NAME);
            if (file.exists()) {
                mBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                mIvBlur.setImageBitmap(mBitmap);
                showBlurWithAnimation();
            } else {
                showBlurWithAnimation();
                shotAndBlur();
            }
        } else {
            mIvBlur.setImageBitmap(mBitmap);
            showBlurWithAnimation();
        }

    }

    /**
     * Read by setLocationsAndKeys, so it only affects calls made after it.
     */
    public void setTopPadding(int topPadding) {
        mTopPadding = topPadding;
    }

    public interface InputLetter {
        void onLetterInput(String inputLetter);
    }
}
