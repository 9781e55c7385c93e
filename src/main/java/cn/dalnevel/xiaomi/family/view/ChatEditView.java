/*
 * A chat input bar that pairs an EditText with an emoji panel sized to match the soft keyboard. A
 * global layout listener on the root view compares the visible frame's bottom with the bottom
 * recorded on the first pass, and stores the measured keyboard height in SharedPreferences under
 * the current input method id. That height is restored at init and whenever a broadcast reports an
 * input method change. A checkbox switches between panel and keyboard, using flags
 * (isEmotionTriggeredByUser, isSoftShown, isReset) that the layout listener, the checkbox listener
 * and the receiver set and clear. The context must be an Activity, and the listeners are added in
 * onAttachedToWindow and removed in onDetachedFromWindow.
 */
package cn.dalnevel.xiaomi.family.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import androidx.viewpager.widget.ViewPager;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dalnevel.xiaomi.family.R;
import cn.dalnevel.xiaomi.family.interactive.friendcircle.emotion.EmojiInfo;
import cn.dalnevel.xiaomi.family.interactive.friendcircle.emotion.EmojiPagerAdapter;
import cn.dalnevel.xiaomi.family.interactive.friendcircle.emotion.EmojiPkgInfo;
import cn.dalnevel.xiaomi.family.interactive.friendcircle.emotion.EmojiUtil;
import cn.dalnevel.xiaomi.family.interactive.friendcircle.topic.MiFamilyPatterns;

import java.lang.reflect.Method;
import java.util.List;
import java.util.regex.Matcher;

/**
 * 带表情面板的聊天输入框
 */
public class ChatEditView extends LinearLayout {

    /**
     * Set by the layout listener when the visible frame bottom is above rootViewBottom, and
     * cleared when it returns to it; reset() and the checkbox listener branch on it.
     */
    private boolean isSoftShown;  // 输入法是否弹出
    /**
     * Integer.MIN_VALUE means not yet measured; the first layout pass only records the frame
     * bottom and treats it as the keyboard-closed baseline.
     */
    private int rootViewBottom = Integer.MIN_VALUE; // 获取根View的Bottom（当没键盘与输入法显示时）

    private InputMethodManager inputManager;
    private SharedPreferences sharedPreferences;
    private Activity activity;
    private ChatReceiver receiver;
    /**
     * True while the checkbox is checked; the layout listener uses it to tell a keyboard the user
     * raised apart from one closing because the panel was chosen.
     */
    private boolean isEmotionTriggeredByUser; // 是否是表情触发，或者键盘触发
    /**
     * Pixel height loaded from preferences for the current input method; 0 means unknown, and the
     * panel then keeps its layout height.
     */
    private int keyboardHeight;// 键盘高度
    /**
     * Set by reset() and on screen off so that the next keyboard hide or checkbox uncheck closes
     * the panel instead of reopening the keyboard; whichever handler sees it clears it.
     */
    private boolean isReset; // 正在重置
    private boolean isKeyDown; // 是否是键盘按下
    /**
     * Captured after inflation so enableShowSoftInput can restore it on old API levels, where
     * TYPE_NULL is used to block the keyboard.
     */
    private int inputType;// 软键盘输入类型

    private final String PREFERENCE_NAME = "chatEditViewPreference";
    private final String CURRENT_KEYBOARD_HEIGHT = "currentKeyboardHeight";
    /**
     * Key under which the receiver stores the latest default input method id.
     */
    private final String CURRENT_INPUT_METHOD = "currentInputMethod";
    /**
     * Broadcast action for a change of default input method; ChatReceiver listens for it.
     */
    private final String SWITCH_INPUT_ACTION = "android.intent.action.INPUT_METHOD_CHANGED";

    /**
     * Value of the DEFAULT_INPUT_METHOD secure setting, used directly as the preferences key for
     * that keyboard's height, so each input method keeps its own height.
     */
    private String currentInputMethod;  // 当前输入法
    /**
     * Pair from the adapter: element 0 goes to setIndicatorPointSize and element 1 to
     * setSelectedPoint; kept so the indicator is only resized when element 0 changes between
     * pages.
     */
    private int[] lastPointInfo; // 上一次ViewPager的相关信息

    /**
     * Assigned in onAttachedToWindow; the layout listener reads its visible display frame.
     */
    private ViewGroup rootView; // 根View

    /**
     * Default background resource; the sendBtnBg attribute overrides it in initAttrs.
     */
    private int sendBtnBgRes = R.drawable.bg_msg_send; //发送按钮背景
    private int senBtnTextColor;      // 发送button字体颜色
    private int msgColor;// msgEditText字体颜色
    private int textSize;//textSize
    private int mode; //模式 0始终显示发送按钮并隐藏添加文件按钮 1有内容时显示发送按钮，否则显示添加文件按钮

    private SendMsgListener sendMsgListener; //发送消息监听
    private OnAtWorkmateClickListener mAtWorkmateListener; // "@"按钮监听
    /**
     * When true, Back does not close the emoji panel in dispatchKeyEvent.
     */
    private boolean isInteractiveDetailPage = false;
    /**
     * When true, the whole view goes GONE, rather than only the panel, once the keyboard closes
     * without the panel having been chosen.
     */
    private boolean mIsHideChatView = false;

    /**
     * Runs on every layout of the root view and infers keyboard state and height from how far the
     * visible frame's bottom sits above the baseline.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            rootView.getWindowVisibleDisplayFrame(rect);

            if (rootViewBottom == Integer.MIN_VALUE) {
                rootViewBottom = rect.bottom;
                return;
            }

            // The frame bottom moving up means the keyboard now covers part of the window.
            if (rect.bottom < rootViewBottom) {
                isSoftShown = true;
                // The keyboard rose without the panel being chosen, so the checkbox is unchecked.
                // isSoftShown is already true, so the checkbox listener returns early and does not
                // toggle the keyboard again.
                if (!isEmotionTriggeredByUser) {
                    isSoftShown = true;
                    ckEmotionTrigger.setChecked(false);
                }

                // 键盘高度
                int keydw = rootViewBottom - rect.bottom;
                // Example: baseline 1920 and frame bottom 1100 give keydw 820; if that differs
                // from the stored height, it is saved under the current input method id, and
                // commit writes it synchronously.
                if ((keyboardHeight != keydw) && keydw > 0) {
                    keyboardHeight = keydw;
                    sharedPreferences.edit().putInt(currentInputMethod, keyboardHeight).commit();
                }

                // Matching the panel to the keyboard keeps the editor at the same height when
                // switching between keyboard and emoji.
                if (rlEmotionContainer.getHeight() != keyboardHeight && keyboardHeight > 0) {
                    LayoutParams layoutParams = (LayoutParams) rlEmotionContainer
                            .getLayoutParams();
                    layoutParams.height = keyboardHeight;
                    rlEmotionContainer.setLayoutParams(layoutParams);
                }
                // Runs after the block above and overrides it on each pass: keyboardHeight 820
                // with offset 120 gives a panel of 700.
                if (offetHeight > 0) {
                    LayoutParams layoutParams = (LayoutParams) rlEmotionContainer
                            .getLayoutParams();
                    layoutParams.height = keyboardHeight - offetHeight;
                    rlEmotionContainer.setLayoutParams(layoutParams);
                }
            } else if (rect.bottom == rootViewBottom) {
                // The keyboard closed while the panel was not chosen; if it had been open, the
                // panel (or the whole view when mIsHideChatView) is hidden.
                if (!isEmotionTriggeredByUser) {
                    if (isSoftShown) {
                        if (mIsHideChatView) {
                            setVisibility(GONE);
                        } else {
                            rlEmotionContainer.setVisibility(GONE);
                        }
                    }
                }

                // Consumes the flag set by reset() when it hid the keyboard, finishing the close
                // of the panel and dropping focus.
                if (isReset) {
                    isReset = false;
                    rlEmotionContainer.setVisibility(GONE);
                    msgEditText.clearFocus();
                }

                isSoftShown = false;
            }
        }
    };

    private LinearLayout llEditorContainer;// 整个输入框容器View
    private EditText msgEditText;
    private View mAtBtn;
    private ImageView ivAddFile;
    private TextView tvSendTrigger;// 发送按钮

    private RelativeLayout rlEmotionContainer;// 表情容器
    private ViewPager emojiPager;
    private PagerIndicator pagerIndicator;
    private CheckBox ckEmotionTrigger;
    private int offetHeight;
    private EmojiPagerAdapter emojiPagerAdapter;

    public ChatEditView(Context context) {
        this(context, null);
    }

    public ChatEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes must be read before init(), because initView applies msgColor, textSize and mode
     * right after inflating.
     */
    public ChatEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr, 0);
        init();
    }

    /**
     * Four-argument View constructor, available from API 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ChatEditView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttrs(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * inputManager is created here, so show(), reset(), showKeyboard() and the checkbox listener
     * rely on the view having been attached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initSoftInputMethod();

        rootView = (ViewGroup) getRootView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    /**
     * Undoes the receiver and layout listener registrations made on attach.
     */
    @Override
    protected void onDetachedFromWindow() {
        activity.unregisterReceiver(receiver);

        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);

        super.onDetachedFromWindow();

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back with the panel open runs reset(true), which also clears the text, and consumes the
        // event so the Activity does not handle it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (rlEmotionContainer.getVisibility() == View.VISIBLE && !isInteractiveDetailPage) {
                reset(true);

                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }


    /**
     * Only attributes present in the XML or style are visited. msgColor is set to black first,
     * mode stays 0 if absent, and textSize 0 means the layout's size is kept.
     */
    private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ChatView, defStyleAttr, defStyleRes);
        if (typedArray != null) {
            msgColor = context.getResources().getColor(R.color.black);
            int n = typedArray.getIndexCount();
            for (int i = 0; i < n; i++) {
                int attr = typedArray.getIndex(i);
                if (attr == R.styleable.ChatView_mode) {
                    mode = typedArray.getInt(attr, 1);
                } else if (attr == R.styleable.ChatView_msgColor) {
                    msgColor = typedArray.getColor(attr, context.getResources().getColor(R.color.black));
                } else if (attr == R.styleable.ChatView_textSize) {
                    textSize = typedArray.getDimensionPixelSize(attr, 0);
                } else if (attr == R.styleable.ChatView_sendBtnBg) {
                    sendBtnBgRes = typedArray.getResourceId(attr, R.drawable.shape_animation_loading);
                } else if (attr == R.styleable.ChatView_sendBtnTextColor) {
                }
            }
            typedArray.recycle();
        }
    }

    private void init() {
        // Casting the context assumes the view is inflated with an Activity; the Application is
        // used for the preferences.
        activity = (Activity) getContext();
        sharedPreferences = activity.getApplication().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        currentInputMethod = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        // The height last measured for this input method, or 0 if it was never measured.
        keyboardHeight = sharedPreferences.getInt(currentInputMethod, 0);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_chat_view, this);

        llEditorContainer = (LinearLayout) findViewById(R.id.ll_edit_container);
        msgEditText = (EditText) findViewById(R.id.et_msg);
        ckEmotionTrigger = (CheckBox) findViewById(R.id.ck_emotion_trigger);
        mAtBtn = findViewById(R.id.at_workmate_btn);
        mAtBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAtWorkmateListener != null) {
                    mAtWorkmateListener.onAtWorkmateClick();
                }
            }
        });
        ivAddFile = (ImageView) findViewById(R.id.iv_add_file);
        tvSendTrigger = (TextView) findViewById(R.id.tv_send_trigger);
        rlEmotionContainer = (RelativeLayout) findViewById(R.id.ll_emotion_container);
        emojiPager = (ViewPager) findViewById(R.id.emoji_pager);
        pagerIndicator = (PagerIndicator) findViewById(R.id.pagerIndicator);

        //根据属性设置
        msgEditText.setTextColor(msgColor);
        // Sizes in pixels are applied only when the attribute gave a positive value.
        if (textSize > 0) {
            msgEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tvSendTrigger.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        // 如果模式为0，隐藏添加文件按钮并显示发送按钮
        if (mode == 0) {
            ivAddFile.setVisibility(GONE);
            tvSendTrigger.setVisibility(VISIBLE);
        }

        //设置不可用
        tvSendTrigger.setEnabled(false);

        //软键盘类型
        inputType = msgEditText.getInputType();

        // Checking the box blocks show-on-focus, shows the panel, focuses the editor so emoji
        // insert at the cursor, hides the keyboard, then unblocks it. Requesting focus while
        // blocked keeps focus from raising the keyboard again.
        ckEmotionTrigger.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isEmotionTriggeredByUser = true;
                    disableShowSoftInput(); // 禁止软键盘弹出
                    rlEmotionContainer.setVisibility(VISIBLE);
                    msgEditText.requestFocus();
                    inputManager.hideSoftInputFromWindow(msgEditText.getWindowToken(), 0);
                    enableShowSoftInput();
                } else {
                    // Unchecked: reopen the keyboard unless one of the early-return cases below
                    // applies.
                    isEmotionTriggeredByUser = false;
                    if (isKeyDown) {
                        msgEditText.clearFocus();
                        isKeyDown = false;
                        return;
                    }

                    // The keyboard is already up, since the layout listener unchecked the box, so
                    // nothing more is needed.
                    if (isSoftShown) {
                        return;
                    }

                    // A reset or screen off unchecked the box, so the keyboard is hidden instead
                    // of shown.
                    if (isReset) {
                        isReset = false;
                        inputManager.hideSoftInputFromWindow(msgEditText.getWindowToken(), 0);
                        return;
                    }
                    // The user switched from the panel back to typing; the toggle brings up the
                    // keyboard.
                    inputManager.toggleSoftInputFromWindow(msgEditText.getWindowToken(), InputMethodManager.SHOW_IMPLICIT, 0);
                }
            }
        });

        //在没有键盘事件的时候设置大小
        if (keyboardHeight > 0) {
            // Applies the stored height before any keyboard has been measured in this session.
            LayoutParams layoutParams = (LayoutParams) rlEmotionContainer
                    .getLayoutParams();
            layoutParams.height = keyboardHeight;
            rlEmotionContainer.setLayoutParams(layoutParams);
        }

        // Showing the panel on touch keeps space under the editor as the keyboard rises; returning
        // false lets the EditText still place the cursor and raise the keyboard.
        msgEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    rlEmotionContainer.setVisibility(VISIBLE);
                    msgEditText.requestFocus();
                }
                return false;
            }
        });

        msgEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The color uses trimmed text, so whitespace-only input keeps the normal color.
                // afterTextChanged tests untrimmed text, so the same input still enables sending.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    tvSendTrigger.setTextColor(ChatEditView.this.getResources()
                            .getColor(R.color.chat_edit_text_color_normal));
                } else {
                    tvSendTrigger.setTextColor(ChatEditView.this.getResources()
                            .getColor(R.color.chat_edit_text_color));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 如果编辑框没有内容，则不允许发送
                if (TextUtils.isEmpty(s)) {
                    // Mode 0 keeps the send button visible and only toggles enabled; other modes
                    // swap between the add-file icon and the send button.
                    if (mode == 0) {
                        tvSendTrigger.setEnabled(false);
                    } else {
                        ivAddFile.setVisibility(VISIBLE);
                        tvSendTrigger.setVisibility(GONE);
                    }
                } else {
                    if (mode == 0) {
                        tvSendTrigger.setEnabled(true);
                    } else {
                        ivAddFile.setVisibility(GONE);
                        tvSendTrigger.setVisibility(VISIBLE);
                        tvSendTrigger.setEnabled(true);
                    }
                }
            }
        });
        // Makes one Delete press remove a whole mention token instead of a single character.
        msgEditText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 按下删除键
                if (keyCode == KeyEvent.KEYCODE_DEL &&
                        event.getAction() == KeyEvent.ACTION_DOWN) {
                    String content = msgEditText.getText().toString();
                    int start = msgEditText.getSelectionStart();
                    int end = msgEditText.getSelectionEnd();

                    // Only applies with no selection and ')' just before the cursor; the search
                    // then looks back to the last '@' before the cursor.
                    if (start == end && start > 0 && content.charAt(start - 1) == ')') {
                        String preContent = content.substring(0, start);
                        int lastAtIndex = preContent.lastIndexOf('@');
                        if (lastAtIndex >= 0) {
                            String endContent = preContent.substring(lastAtIndex);
                            // A match of either pattern must end at the cursor in the span from the
                            // last '@'. The span from '@' to the cursor is then removed.
                            Matcher chineseMatcher = MiFamilyPatterns.MENTION_URL.matcher(endContent);
                            if (chineseMatcher.find() && chineseMatcher.end() == endContent.length()) {
                                msgEditText.getText().replace(lastAtIndex, end, "");
                                return true;
                            }

                            Matcher englishMatcher = MiFamilyPatterns.MENTION_URL_English.matcher(endContent);
                            if (englishMatcher.find() && englishMatcher.end() == endContent.length()) {
                                msgEditText.getText().replace(lastAtIndex, end, "");
                                return true;
                            }
                        }
                    }
                }

                // Returning false lets the EditText perform its normal single-character delete.
                return false;
            }
        });

        // Sends the full untrimmed text, then clears it; clearing runs afterTextChanged, which
        // disables or hides the send button again.
        tvSendTrigger.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sendMsgListener != null) {
                    sendMsgListener.onSendMsg(msgEditText.getText().toString());
                }
                msgEditText.setText("");
            }
        });

        initPager();
    }

    /**
     * Builds the emoji pager from the emoji packages and links page changes to the point
     * indicator.
     */
    private void initPager() {
        OnEmojiItemClickListener listener = new OnEmojiItemClickListener() {
            @Override
            public void onInsert(EmojiInfo info) {
                // Replaces any selection first, then inserts the emoji span at the cursor, scaled
                // to the editor's current text size.
                int start = Selection.getSelectionStart(msgEditText.getText());
                int end = Selection.getSelectionEnd(msgEditText.getText());
                if (start != end) {
                    msgEditText.getText().replace(start, end, "");
                }

                int index = Selection.getSelectionEnd(msgEditText.getText());
                msgEditText.getText().insert(index, EmojiUtil.wrapEmojiContent1(getContext(), info.getEmojiAlias(), info.getEmojiPath(), (int) msgEditText.getTextSize()));
            }

            @Override
            public void onDelete() {
                // A synthetic Delete key-down goes through the key listener above, so mention
                // tokens are deleted as a whole here too.
                msgEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            }
        };
        List<EmojiPkgInfo> emojiPkgInfos = EmojiUtil.getEmojiPkgInfos1(getContext());
        emojiPagerAdapter = new EmojiPagerAdapter(getContext(), emojiPkgInfos, listener);
        emojiPager.setAdapter(emojiPagerAdapter);
        emojiPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The indicator is resized only when element 0 changes, then the selected point is
                // set for every page.
                int[] pointInfo = emojiPagerAdapter.getPointInfo(position);
                if (lastPointInfo == null || pointInfo[0] != lastPointInfo[0]) {
                    pagerIndicator.setIndicatorPointSize(pointInfo[0]);
                    lastPointInfo = pointInfo;
                }
                pagerIndicator.setSelectedPoint(pointInfo[1]);
            }
        });
    }

    /**
     * Delegates to the adapter created in initPager, so it works any time after construction.
     */
    public void setOnLargeEmojiClickListener(OnLargeEmojiItemClickListener listener) {
        emojiPagerAdapter.setOnLargeEmojiItemClickListener(listener);
    }

    public void setSendMsgListener(SendMsgListener sendMsgListener) {
        this.sendMsgListener = sendMsgListener;
    }

    /**
     * Sets the window to start hidden and to pan rather than resize, gets the input manager and
     * registers for input method changes and screen off. Any exception is printed and setup stops
     * at that step.
     */
    private void initSoftInputMethod() {
        try {
            activity.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

            inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            receiver = new ChatReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(SWITCH_INPUT_ACTION);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            getContext().registerReceiver(receiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 禁止获取焦点时弹出软键盘
     */
    private void disableShowSoftInput() {
        // On API 10 and below TYPE_NULL stops the keyboard. Newer levels try two method names by
        // reflection and ignore each failure, so whichever method exists is applied.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            msgEditText.setInputType(InputType.TYPE_NULL);
        } else {
            try {
                Method method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
                method.setAccessible(true);
                method.invoke(msgEditText, false);
            } catch (Exception e) {
                // ignore
            }

            try {
                Method method = EditText.class.getMethod("setSoftInputShownOnFocus", boolean.class);
                method.setAccessible(true);
                method.invoke(msgEditText, false);
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * 解除已经锁住的软键盘
     */
    private void enableShowSoftInput() {
        // Mirrors disableShowSoftInput, restoring the input type captured in initView or
        // re-enabling show-on-focus.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            msgEditText.setInputType(inputType);
        } else {
            try {
                Method method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
                method.setAccessible(true);
                method.invoke(msgEditText, true);
            } catch (Exception e) {
                // ignore
            }
            try {
                Method method = EditText.class.getMethod("setSoftInputShownOnFocus", boolean.class);
                method.setAccessible(true);
                method.invoke(msgEditText, true);
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Clearing and then requesting focus triggers a fresh focus change. The panel is laid out at
     * alpha 0 so its space is reserved while the keyboard rises, and the pager and indicator go
     * back to page 0.
     */
    public void show() {
        if (msgEditText.hasFocus()) {
            msgEditText.clearFocus();
        }

        msgEditText.requestFocus();

        rlEmotionContainer.setAlpha(0f);
        rlEmotionContainer.setVisibility(VISIBLE);
        emojiPager.setCurrentItem(0);
        lastPointInfo = emojiPagerAdapter.getPointInfo(0);
        pagerIndicator.setIndicatorPointSize(lastPointInfo[0]);
        pagerIndicator.setSelectedPoint(0);

        // showSoftInput can fail if the editor is not ready yet; one retry follows after 50 ms,
        // with toggleSoftInput as a fallback.
        if (!inputManager.showSoftInput(msgEditText, 0)) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!inputManager.showSoftInput(msgEditText, 0)) {
                        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }, 50);
        }

        // Makes the panel visible again 300 ms later, after the keyboard has had time to cover it.
        setContainerVisible();
    }

    /**
     * With the keyboard up, it sets isReset and hides the keyboard, and the layout listener
     * completes the close. With only the panel showing, it closes the panel directly.
     */
    public void reset(boolean shouldClearText) {
        if (shouldClearText) {
            msgEditText.setText("");
        }

        if (isSoftShown) {
            isReset = true;
            inputManager.hideSoftInputFromWindow(msgEditText.getWindowToken(), 0);
        } else if (rlEmotionContainer.getVisibility() == VISIBLE) {
            isReset = true;
            msgEditText.clearFocus();

            // isReset is set first, so the checkbox listener hides the keyboard instead of
            // toggling it up.
            ckEmotionTrigger.setChecked(false);
            rlEmotionContainer.setVisibility(GONE);
        }
    }

    public void setHint(String hint) {
        msgEditText.setHint(hint);
    }

    public void setTextColor(int textColor) {
        msgEditText.setTextColor(textColor);
    }

    public void setTextColorRes(int textColorRes) {
        msgEditText.setTextColor(getResources().getColor(textColorRes));
    }

    /**
     * Restores the alpha that show() set to 0, after a 300 ms delay.
     */
    private void setContainerVisible() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                rlEmotionContainer.setAlpha(1f);
            }
        }, 300);
    }

    public interface SendMsgListener {
        void onSendMsg(String msg);
    }

    /**
     * Implemented in initPager and passed to the emoji adapter for taps on emoji and the delete
     * cell.
     */
    public interface OnEmojiItemClickListener {
        void onInsert(EmojiInfo info);

        void onDelete();
    }

    private class ChatReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // On an input method switch it reloads the id, stores it, and loads that method's
            // saved height. A method never measured gives 0, which sets the panel height to 0
            // until the layout listener measures it.
            if (SWITCH_INPUT_ACTION.equals(intent.getAction())) {
                currentInputMethod = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
                sharedPreferences.edit().putString(CURRENT_INPUT_METHOD, currentInputMethod).commit();

                int keydw = sharedPreferences.getInt(currentInputMethod, 0);
                if (keyboardHeight != keydw) {
                    keyboardHeight = keydw;

                    if (rlEmotionContainer.getHeight() != keyboardHeight) {
                        LayoutParams layoutParams = (LayoutParams) rlEmotionContainer
                                .getLayoutParams();
                        layoutParams.height = keyboardHeight;
                        rlEmotionContainer.setLayoutParams(layoutParams);
                    }
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                // Screen off hides the panel and keyboard; if the box is checked, isReset makes
                // its uncheck handler hide the keyboard rather than show it.
                rlEmotionContainer.setVisibility(GONE);
                if (isSoftShown) {
                    inputManager.hideSoftInputFromWindow(msgEditText.getWindowToken(), 0);
                }
                if (ckEmotionTrigger.isChecked()) {
                    isReset = true;
                    ckEmotionTrigger.setChecked(false);
                }
            }
        }
    }

    public interface OnLargeEmojiItemClickListener {
        /**
         * Receives the URL of a large emoji tapped in the panel; set through
         * setOnLargeEmojiClickListener.
         */
        void onSendEmoji(String emojiUrl);
    }

    /**
     * Height of the editor row alone, without the emoji panel; 0 before the first layout.
     */
    public int getEditorHeight() {
        return llEditorContainer.getHeight();
    }

    /**
     * Subtracted from the panel height on the next layout pass that detects the keyboard.
     */
    public void setOffsetHeight(int offetHeight) {
        this.offetHeight = offetHeight;
    }

    public void setIsInteractiveDetailPage(boolean isInteractiveDetailPage) {
        this.isInteractiveDetailPage = isInteractiveDetailPage;
    }

    public void setOnAtWorkmateClickListener(OnAtWorkmateClickListener atWorkmateListener) {
        this.mAtWorkmateListener = atWorkmateListener;
    }

    public interface OnAtWorkmateClickListener {
        void onAtWorkmateClick();
    }

    /**
     * Uses the same replace-selection-then-insert steps as emoji insertion, so inserted text takes
     * the place of any selected text.
     */
    public void insertContentToET(CharSequence at) {
        int start = Selection.getSelectionStart(msgEditText.getText());
        int end = Selection.getSelectionEnd(msgEditText.getText());
        if (start != end) {
            msgEditText.getText().replace(start, end, "");
        }

        int index = Selection.getSelectionEnd(msgEditText.getText());
        msgEditText.getText().insert(index, at);
    }

    public void showKeyboard() {
        // A toggle, so it hides the keyboard if it is already showing.
        inputManager.toggleSoftInputFromWindow(msgEditText.getWindowToken(), InputMethodManager.SHOW_IMPLICIT, 0);
    }

    /**
     * 当软键盘隐藏时，隐藏ChatView
     */
    public void hideChatViewWhenKeyboardHidden(boolean isOpenPicker) {
        // Read by the layout listener when the keyboard closes without the panel having been
        // chosen.
        this.mIsHideChatView = isOpenPicker;
    }
}
