/*
 * Lets a TV user enter an activation code and submit it through ActivateCodePresenter, which
 * reports progress through showActivateStatus and the result through onActivated. The input field
 * and confirm button start out inert. Once the entry transition ends, they are enabled at once if
 * account info is stored. Otherwise they are enabled after an account info load either succeeds or
 * fails. The field formats typed characters into dash-separated groups of four, and
 * getActivationCode strips the dashes before submission. Back and D-pad handling return to the
 * home screen when this is the last activity, and finish closes with a transition animation.
 */
package com.m1905.tv.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pridelix.component.log.LogUtil;
import com.pridelix.wscommontv.model.account.AccountConfig;
import com.pridelix.wscommontv.model.account.AccountHelper;
import com.pridelix.wscommontv.model.util.DialogQueue;
import com.pridelix.wscommontv.presenter.account.ActivateCodePresenter;
import com.pridelix.wscommontv.presenter.account.ActivateCodeView;
import com.pridelix.wscommontv.ui.LceBaseActivity;
import com.pridelix.wscommontv.ui.PresenterManager;
import com.pridelix.wscommontv.ui.anim.AnimFinishCallback;
import com.pridelix.wscommontv.ui.manager.ActivityStack;
import com.pridelix.wstv.WsTVCallback;
import com.pridelix.wstv.model.account.WsTVAccountInfo;
import com.pridelix.wstv.model.activationcode.ActivationCodeInfo;
import com.m1905.tv.R;
import com.m1905.tv.ui.common.DialogBackground;
import com.m1905.tv.ui.common.FeatureFlags;
import com.m1905.tv.ui.home.NewHomeActivity;
import com.m1905.tv.ui.view.MyEditText;

public class ActivateCodeActivity extends LceBaseActivity implements ActivateCodeView {

    private final String tag = "ActivateCodeActivity";
    /**
     * Gates onBackPressed. It stays false until the entry transition has ended and either account
     * info is stored or its load has completed, so Back does nothing before then.
     */
    private boolean backEnabled = false;
    private MyEditText editText;
    private TextView statusText;
    private ProgressBar progressBar;
    private ImageView statusImage;
    private Button confirmButton;
    private ActivateCodePresenter presenter;

    private void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.pb_activate_code);
        statusImage = (ImageView) findViewById(R.id.iv_activate_code);
        statusText = (TextView) findViewById(R.id.tv_activate_code);
        confirmButton = (Button) findViewById(R.id.btn_activate_code);
        editText = (MyEditText) findViewById(R.id.et_activate_code);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled on each press so repeated clicks cannot start overlapping requests.
                // showActivateStatus makes it clickable again for states 1 and 2, and a failed
                // account load does so below.
                confirmButton.setClickable(false);
                // With stored account info the code is submitted directly. Otherwise account info
                // is loaded first and the code is submitted from the success callback, so
                // activation is only attempted once account info is available.
                if (AccountHelper.hasAccountInfo(ActivateCodeActivity.this)) {

                    if (presenter != null) {
                        presenter.activate(getActivationCode());
                    }
                } else {
                    presenter.loadAccountInfo(new WsTVCallback() {

                        @Override
                        public void onSuccess(Object object) {
                            onAccountLoaded((WsTVAccountInfo) object);
                        }

                        @Override
                        public void onFail(int errorCode, String message) {
                            confirmButton.setClickable(true);
                        }

                        // Helper on the anonymous callback, reached only from onSuccess. The
                        // loaded info itself is not used; the code is read from the field at that
                        // moment.
                        public void onAccountLoaded(WsTVAccountInfo ac) {
                            if (presenter != null) {
                                presenter.activate(getActivationCode());
                            }
                        }
                    });
                }
            }
        });
        initEditListeners();
        // Focus starts on the button while the button and the field stay inert; the transition
        // callback in onCreate makes them usable.
        confirmButton.requestFocus();
        confirmButton.setClickable(false);
        editText.setFocusable(false);
    }

    private void setKeyboardVisible(final View v, boolean visible) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (visible) {
            // SHOW_FORCED requests the keyboard even when the request does not come from an
            // explicit user action. Hiding uses the view's window token, so the view must be
            // attached.
            imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
        } else {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    // 处理edittext事件
    private void initEditListeners() {
        // Back pressed inside the field closes the keyboard and hands focus to the confirm button
        // instead of leaving the screen.
        editText.setOnBackPressListener(new MyEditText.OnBackPressListener() {
            @Override
            public void onBackPress() {
                LogUtil.i("ActivateCodeActivity", "mButton.requestFocus();");
                setKeyboardVisible(editText, false);
                confirmButton.requestFocus();
            }
        });

        // Keyboard visibility follows the field's focus, so moving focus away with the D-pad also
        // hides it.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    setKeyboardVisible(v, true);
                } else {
                    setKeyboardVisible(v, false);
                }
            }
        });

        // Done or Next on the keyboard ends editing and moves focus to the button; other actions
        // fall through to default handling.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                    setKeyboardVisible(editText, false);
                    confirmButton.requestFocus();
                    return true;
                }
                return false;
            }
        });
        // Keeps the code in groups of four separated by dashes. Edits made to the Editable here
        // re-enter this watcher, and the checks below are written so the nested call makes no
        // further change.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() != 0) {
                    int length = s.toString().length();
                    // Looks only at the last character. A trailing dash is removed at once, which
                    // blocks typing a dash and also drops a separator left behind by a deletion:
                    // deleting E from ABCD-E leaves ABCD-, which becomes ABCD.
                    String t = s.subSequence(length - 1, length).toString();
                    if (t.equals("-")) {
                        editText.getEditableText().delete(length - 1, length);
                        return;
                    }

                    LogUtil.d(tag, "count = " + count + ", length = " + length);

                    // Reached only when the last character is not a dash. With count 0, meaning
                    // characters were removed, and a length that is a multiple of five, the last
                    // character is dropped.
                    if (count == 0 && length % 5 == 0) {
                        editText.getEditableText().delete(length - 1, length);
                    }
                    // The fifth character of a group triggers a dash before it. ABCDE has length
                    // 5, so a dash goes in at index 4, giving ABCD-E. The nested call sees length
                    // 6 and does nothing, and the next dash appears when the length reaches 10.
                    if (count >= 1 && length % 5 == 0) {
                        editText.getEditableText().insert(length - 1, "-");
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Returns the code without separators: ABCD-EFGH yields ABCDEFGH.
     */
    private String getActivationCode() {
        String s = editText.getEditableText().toString();
        return s.replace("-", "");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_activate_code);
        setFocusNavigationEnabled(true);
        initViews();
        presenter = new ActivateCodePresenter(this, this);

        // Plays the entry animation and unlocks input only when it ends. Without stored account
        // info, the load is posted to the button's message queue, and both success and failure
        // unlock the screen, so a failed load still leaves it usable.
        startActivityWithTransition(getIntent(), new AnimFinishCallback() {
            @Override
            public void onFinish() {
                if (AccountHelper.hasAccountInfo(ActivateCodeActivity.this)) {
                    confirmButton.setClickable(true);
                    editText.setFocusable(true);
                    backEnabled = true;
                } else {
                    confirmButton.post(new Runnable() {
                        @Override
                        public void run() {
                            presenter.loadAccountInfo(new WsTVCallback() {

                                @Override
                                public void onSuccess(Object object) {
                                    onAccountLoaded((WsTVAccountInfo) object);
                                }

                                @Override
                                public void onFail(int errorCode, String message) {
                                    confirmButton.setClickable(true);
                                    editText.setFocusable(true);
                                    backEnabled = true;
                                }

                                public void onAccountLoaded(WsTVAccountInfo ac) {
                                    confirmButton.setClickable(true);
                                    editText.setFocusable(true);
                                    backEnabled = true;
                                }
                            });
                        }
                    });
                }

            }
        });
    }

    /**
     * Nothing to reload on this screen, so the base class retry hook is left empty.
     */
    @Override
    public void retry() {
    }

    /**
     * Any state other than 0, 1 or 2 only updates the text. State 0 leaves the button disabled
     * from the click, while 1 and 2 make it clickable again so another code can be tried; success
     * and failure differ only in icon and text colour.
     */
    @Override
    public void showActivateStatus(final int state, final String result) {
        // 0：激活中 1：激活成功 2：激活失败
        statusText.setText(result);
        if (state == 0) {
            progressBar.setVisibility(android.view.View.VISIBLE);
            statusImage.setVisibility(android.view.View.INVISIBLE);
            statusText.setTextColor(getResources().getColor(R.color.white));
        } else if (state == 1) {
            confirmButton.setClickable(true);
            progressBar.setVisibility(android.view.View.INVISIBLE);
            statusImage.setVisibility(android.view.View.VISIBLE);
            statusImage.setBackgroundResource(R.drawable.ic_activate_code_correct);
            statusText.setTextColor(getResources().getColor(R.color.white));
        } else if (state == 2) {
            confirmButton.setClickable(true);
            progressBar.setVisibility(android.view.View.INVISIBLE);
            statusImage.setVisibility(android.view.View.VISIBLE);
            statusImage.setBackgroundResource(R.drawable.ic_activate_code_error);
            statusText.setTextColor(getResources().getColor(R.color.red));
        }
    }

    @Override
    public void onActivated(ActivationCodeInfo passBack) {
        // A null result leaves the screen unchanged. Otherwise the input is cleared, and the
        // result dialog is queued only when the activated package matches the one in
        // AccountConfig. Before Lollipop, the dialog is built without the shared background.
        if (passBack != null) {
            if (AccountConfig.getPackageId().equals(passBack.getPackageId())) {
                ActivateResultDialog dialog;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    dialog = new ActivateResultDialog(getApplicationContext());
                } else {
                    dialog = new ActivateResultDialog(getApplicationContext(), DialogBackground.getInstance().get(null));
                }
                DialogQueue.getInstance().show(dialog);
            }
            editText.setText("");
        }
    }

    /**
     * Ignored until backEnabled is set. When this is the last activity in ActivityStack, the home
     * screen is started first, so leaving does not close the app.
     */
    @Override
    public void onBackPressed() {
        if (backEnabled) {
            if (ActivityStack.getInstance().isLast(this)) {
                startActivity(new Intent(this, NewHomeActivity.class));
                if (FeatureFlags.animationEnabled) {
                    overridePendingTransition(R.anim.anim_nothing, R.anim.anim_scale_down_center);
                }
            }
            super.onBackPressed();
        }
    }

    /**
     * Detaches the presenter created in onCreate; the null check covers destruction before it was
     * assigned.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detach();
        }
    }

    /**
     * Hides the keyboard when the activity leaves the foreground so it does not stay over the next
     * screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        setKeyboardVisible(editText, false);
    }

    /**
     * When PresenterManager disallows navigation, arrow keys are swallowed unless nothing has
     * focus or the confirm button has it. All other keys, such as OK and Back, pass through
     * normally.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (PresenterManager.getInstance(this).isNavigationAllowed()) {
            return super.dispatchKeyEvent(event);
        } else {
            View view = getCurrentFocus();
            if (view == null || view.getId() == R.id.btn_activate_code
                    || (event.getKeyCode() != KeyEvent.KEYCODE_DPAD_DOWN && event.getKeyCode() != KeyEvent.KEYCODE_DPAD_UP
                    && event.getKeyCode() != KeyEvent.KEYCODE_DPAD_LEFT && event.getKeyCode() != KeyEvent.KEYCODE_DPAD_RIGHT)) {
                return super.dispatchKeyEvent(event);
            } else {
                return false;
            }
        }
    }

    /**
     * Runs the exit transition first and calls the real finish only from its callback, so the
     * activity stays alive until the animation ends.
     */
    @Override
    public void finish() {
        startTransition(new AnimFinishCallback() {
            @Override
            public void onFinish() {
                ActivateCodeActivity.super.finish();
            }
        });
    }
}
