/*
 * Composes a post of text, up to nine pictures and topic tags, and publishes it. onCreate creates
 * the shared picture and topic lists, initViews wires the listeners, and initData restores the
 * current user's saved draft and any topic passed in at launch. Typing '@' or '#' opens a workmate
 * picker or a topic chooser, and onActivityResult puts their results into the text or the topic
 * list. A global layout listener measures the soft keyboard so the emoji panel can take its
 * height. Publishing uploads the pictures through FDSUtil first, then sends the text with the
 * topics and picture URLs; closing or going back offers to save a draft.
 */
package cn.dalnevel.xiaomi.family.interactive.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.core.app.SharedElementCallback;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dalnevel.xiaomi.family.R;
import cn.dalnevel.xiaomi.family.activity.WebViewActivity;
import cn.dalnevel.xiaomi.family.base.BaseActivity;
import cn.dalnevel.xiaomi.family.http.model.BaseModel;
import cn.dalnevel.xiaomi.family.http.result.HttpResult;
import cn.dalnevel.xiaomi.family.http.service.MainService;
import cn.dalnevel.xiaomi.family.http.subscribers.BaseSubscriber;
import cn.dalnevel.xiaomi.family.http.subscribers.OnErrorListener;
import cn.dalnevel.xiaomi.family.http.subscribers.SubscriberOnNextListener;
import cn.dalnevel.xiaomi.family.http.util.BaseServiceUtil;
import cn.dalnevel.xiaomi.family.imageselector.utils.GridSpacingItemDecoration;
import cn.dalnevel.xiaomi.family.imageselector.view.ImageSelectorActivity;
import cn.dalnevel.xiaomi.family.interactive.InteractiveDraftEntity;
import cn.dalnevel.xiaomi.family.interactive.InteractiveSPManager;
import cn.dalnevel.xiaomi.family.interactive.adapter.PublishInteractivePictureAdapter;
import cn.dalnevel.xiaomi.family.interactive.adapter.PublishInteractiveTopicAdapter;
import cn.dalnevel.xiaomi.family.interactive.friendcircle.emoji.EmojiRules;
import cn.dalnevel.xiaomi.family.interactive.friendcircle.emotion.EmojiInfo;
import cn.dalnevel.xiaomi.family.interactive.friendcircle.emotion.EmojiPagerAdapter;
import cn.dalnevel.xiaomi.family.interactive.friendcircle.emotion.EmojiPkgInfo;
import cn.dalnevel.xiaomi.family.interactive.friendcircle.emotion.EmojiUtil;
import cn.dalnevel.xiaomi.family.interactive.friendcircle.topic.MiFamilyPatterns;
import cn.dalnevel.xiaomi.family.utils.DensityUtil;
import cn.dalnevel.xiaomi.family.utils.PhoneStatHelper;
import cn.dalnevel.xiaomi.family.utils.StringUtils;
import cn.dalnevel.xiaomi.family.utils.fds.FDSUtil;
import cn.dalnevel.xiaomi.family.view.ChatEditView;
import cn.dalnevel.xiaomi.family.view.CustomIndicator;
import cn.dalnevel.xiaomi.family.view.InteractiveProgressDialog;
import cn.dalnevel.xiaomi.family.view.SavePromptDialog;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.mi.oa.lib.common.db.UserAuthService;
import com.mi.oa.lib.common.surpport.DisplayUtil;
import com.mi.oa.lib.common.surpport.GridItemDecoration;
import com.mi.oa.lib.common.surpport.RecyclerViewHolder;
import com.mi.oa.lib.common.util.MiToast;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;

public class PublishInteractiveNewActivity extends BaseActivity {
    private static final String TAG = PublishInteractiveNewActivity.class.getSimpleName();

    /**
     * Extra read in initData; a non-empty value is added as a topic unless it is already in the
     * restored draft.
     */
    private static final String KEY_EXTRA_TOPIC = "key_topic";
    /**
     * Request codes that onActivityResult uses to tell the chooser, workmate picker and picture
     * viewer apart.
     */
    private static final int REQUEST_CODE_CHOOSE_TOPIC = 17;
    private static final int REQUEST_CODE_AT_WORKMATE = 18;
    private static final int REQUEST_CODE_CHECK_PICTURE = 19;
    /**
     * Picture cap; the album picker is offered only the free slots, e.g. 4 pictures already chosen
     * leaves 5.
     */
    public static final int MAX_IMG_NUM = 9;
    /**
     * Broadcast action the CheckPictureEmptyReceiver listens for; any such broadcast empties the
     * picture list.
     */
    public static final String INTENT_FILTER_ACTION_CHECK_PICTURE = "com.mi.oa.interactive.publish.check.picture";

    private View mRootView;
    private View mTitleCloseBtn;
    private View mPublishBtn;
    private EditText mContentET;
    private TextView mWordsCountTV;
    private RecyclerView mPictureRecyclerView;
    private RecyclerView mTopicRecyclerView;
    private Context mContext;
    private PublishInteractivePictureAdapter mPictureAdapter;
    private PublishInteractiveTopicAdapter mTopicAdapter;
    /**
     * Picture paths in display order. The adapter is given combineDataList's result instead, so
     * each change here is followed by updateDataList.
     */
    private List<String> mPicturePathList;
    /**
     * The same list object is handed to the topic adapter in initViews; initData fills it and then
     * calls notifyDataSetChanged.
     */
    private List<String> mTopicList;
    private InteractiveAction mPictureAction;
    private View mChoosePictureBtn;
    private View mChooseTopicBtn;
    private View mAtBtn;
    private View mEmotionBtn;
    private LinearLayout mEmotionContainer;
    /**
     * Length in UTF-16 chars of the whole text, refreshed in afterTextChanged and first seeded
     * from a draft.
     */
    private int mUsedWordsCount;
    /**
     * Trimmed text captured in publishInteractive and read later by publishContent, which may run
     * only after the picture upload callback.
     */
    private String mContent;
    private InteractiveProgressDialog mLoadingDialog;
    private String mUserName;
    private NestedScrollView mScrollView;
    /**
     * MIN_VALUE marks that no baseline exists yet; the first layout callback stores the visible
     * frame bottom with the keyboard closed.
     */
    private int mRootViewBottom = Integer.MIN_VALUE;
    /**
     * Loaded from preferences in initEmotion so the emoji panel can be sized before the keyboard
     * is measured in this instance.
     */
    private int mKeyboardHeight;
    /**
     * Set only by the layout listener, from whether the visible frame is shorter than the
     * baseline.
     */
    private boolean mIsSoftShown = false;
    /**
     * Set by the emotion button so that the keyboard closing does not also hide the panel;
     * hideEmotion clears it.
     */
    private boolean mIsTriggerEmotion = false;
    /**
     * Text after the last change; comparing lengths lets the '@' and '#' triggers fire only when
     * text grows, not on deletion.
     */
    private CharSequence beforeStr = "";
    /**
     * Non-null only while registered, which lets onActivityResult and onDestroy unregister it
     * exactly once.
     */
    private CheckPictureEmptyReceiver mCheckPictureReceiver;

    /**
     * Starts the composer for a result; after a successful publish the caller gets RESULT_OK with
     * the topic list under "data".
     */
    public static void start(Activity activity, String topic, int requestCode) {
        Intent intent = new Intent(activity, PublishInteractiveNewActivity.class);
        intent.putExtra(KEY_EXTRA_TOPIC, topic);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as the Activity variant, but the result is delivered to the fragment.
     */
    public static void start(Fragment fragment, String topic, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), PublishInteractiveNewActivity.class);
        intent.putExtra(KEY_EXTRA_TOPIC, topic);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_interactive_new);
        mContext = this;
        // Both lists must exist before initViews, because the adapters are built from them there.
        mPicturePathList = new ArrayList<>();
        mTopicList = new ArrayList<>();
        // Drafts and recent topics are keyed by this login name, so it is read before initData.
        mUserName = UserAuthService.getInstance().getUserAuth().get("login_name");
        initViews();
        initData();
    }

    private void initViews() {
        mRootView = findViewById(R.id.root_view);
        mTitleCloseBtn = findViewById(R.id.close_btn);
        mTitleCloseBtn.setOnClickListener(this);
        mPublishBtn = findViewById(R.id.publish_btn);
        mPublishBtn.setOnClickListener(this);

        mScrollView = findViewById(R.id.nested_scroll_view);
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN on an area showing no pictures and no topics toggles the
                // keyboard; returning false otherwise leaves touches, and so scrolling, to the
                // view.
                if (!mPicturePathList.isEmpty() || !mTopicList.isEmpty() || event.getAction() != MotionEvent.ACTION_DOWN) {
                    return false;
                }
                if (mIsSoftShown) {
                    hideInputMethod();
                } else {
                    mContentET.requestFocus();
                    showSoftInput(mContext, mContentET);
                }
                return true;
            }
        });
        mContentET = findViewById(R.id.content_et);
        mContentET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s))
                    return;

                // Skips changes that did not lengthen the text: deleting the '@' from "ab@" leaves
                // "ab", whose length 2 is not above 3, so the picker is not reopened. An empty
                // beforeStr never skips.
                if (!beforeStr.equals("") && beforeStr.length() >= s.length()) {
                    return;
                }
                // The char just before the caret is the one just typed.
                int endIndex = mContentET.getSelectionEnd();
                if (endIndex == 0)
                    return;
                char end = s.charAt(endIndex - 1);
                switch (end) {
                    case '@':
                        // The '@' is selected so that insertContentToET, called with the workmate
                        // result, replaces it with the coloured "@id" span instead of adding a
                        // second '@'.
                        mContentET.setSelection(endIndex - 1, endIndex);
                        jumpToAddressBookPage();
                        break;
                    case '#':
                        // The '#' stays in the text; on RESULT_OK the topic branch of
                        // onActivityResult removes it if it still sits before the caret.
                        toChooseTopic();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stored for the length comparison in the next onTextChanged call.
                beforeStr = s.toString();
                mUsedWordsCount = s.toString().length();
                updateWordsCount();
            }
        });

        mContentET.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Deletes a whole mention in one key press. If the caret has no selection and
                // follows ')', the text from the last '@' up to the caret is checked against both
                // mention patterns; on a match that whole range is removed and the event is
                // consumed. Any other case falls through to normal one-char deletion.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String text = mContentET.getText().toString();
                    int selectionStart = mContentET.getSelectionStart();
                    int selectionEnd = mContentET.getSelectionEnd();
                    if (selectionStart == selectionEnd && selectionStart > 0) {
                        char end = text.charAt(selectionStart - 1);
                        if (end == ')') {
                            String substring = text.substring(0, selectionStart);
                            int atIndex = substring.lastIndexOf('@');
                            if (atIndex >= 0) {
                                String substring2 = substring.substring(atIndex);
                                //英文
                                Matcher matcher2 = MiFamilyPatterns.MENTION_URL_English.matcher(substring2);
                                if (matcher2.matches()) {
                                    mContentET.getText().replace(atIndex, selectionEnd, "");
                                    return true;
                                } else {
                                    //中文
                                    Matcher matcher = MiFamilyPatterns.MENTION_URL.matcher(substring2);
                                    if (matcher.matches()) {
                                        mContentET.getText().replace(atIndex, selectionEnd, "");
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }
                return false;
            }
        });

        mPictureRecyclerView = findViewById(R.id.picture_recycler_view);
        // Three-column grid for thumbnails, with 6.33dp spacing and no outer edge spacing.
        mPictureRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mPictureRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, DensityUtil.dip2px(this, (float) 6.33), false));
        mTopicRecyclerView = findViewById(R.id.topic_recycler_view);
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this);
        // Topic chips wrap onto new lines instead of scrolling sideways.
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        mTopicRecyclerView.setLayoutManager(flexboxLayoutManager);
        mTopicRecyclerView.addItemDecoration(new GridItemDecoration(DisplayUtil.dp2px(7), DisplayUtil.dp2px(3), Color.parseColor("#FFFFFF"), false));
        mPictureAction = new InteractiveAction();
        mPictureAdapter = new PublishInteractivePictureAdapter(this,
                PublishInteractivePictureAdapter.combineDataList(mPicturePathList), mPictureAction);
        mPictureAdapter.setOnPictureDeleteListener(new PublishInteractivePictureAdapter.OnPictureDeleteListener() {
            @Override
            public void onPictureDeleted(int index) {
                // Keeps the path list in step with the adapter's removal; an index beyond the list
                // is ignored.
                if (mPicturePathList != null && mPicturePathList.size() > index) {
                    mPicturePathList.remove(index);
                }
            }
        });
        mPictureAdapter.setOnPictureClickListener(new PublishInteractivePictureAdapter.OnPictureClickListener() {
            @Override
            public void onPictureClicked(View view, int position) {
                // A receiver is registered on a picture click unless one is already registered. It
                // is released in onActivityResult when the viewer returns RESULT_OK, or in onDestroy.
                InteractiveCheckPictureActivity.start(PublishInteractiveNewActivity.this, view, (ArrayList<String>) mPicturePathList, position, REQUEST_CODE_CHECK_PICTURE);
                if (mCheckPictureReceiver == null) {
                    mCheckPictureReceiver = new CheckPictureEmptyReceiver();
                    IntentFilter intentFilter = new IntentFilter(
                            INTENT_FILTER_ACTION_CHECK_PICTURE);
                    registerReceiver(mCheckPictureReceiver, intentFilter);
                }
            }
        });
        mPictureRecyclerView.setAdapter(mPictureAdapter);

        mTopicAdapter = new PublishInteractiveTopicAdapter(this, mTopicList);
        mTopicRecyclerView.setAdapter(mTopicAdapter);

        mWordsCountTV = findViewById(R.id.words_count_tv);
        // Shows the zero state before any text or draft is loaded.
        updateWordsCount();

        mChoosePictureBtn = findViewById(R.id.choose_picture_btn);
        mChoosePictureBtn.setOnClickListener(this);
        mChooseTopicBtn = findViewById(R.id.choose_topic_btn);
        mChooseTopicBtn.setOnClickListener(this);
        mAtBtn = findViewById(R.id.at_btn);
        mAtBtn.setOnClickListener(this);
        mEmotionBtn = findViewById(R.id.emotion_btn);
        mEmotionBtn.setOnClickListener(this);
        initEmotion();
    }

    /**
     * Detects the keyboard by comparing the visible frame bottom with the baseline. With a
     * baseline of 2200 and a bottom of 1400, the height is 800: it is saved to preferences,
     * applied to the emoji panel, and the panel is made visible. When the bottom returns to the
     * baseline the keyboard is treated as closed, and the panel is hidden unless the emotion
     * button set mIsTriggerEmotion.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            mRootView.getWindowVisibleDisplayFrame(rect);
            if (mRootViewBottom == Integer.MIN_VALUE) {
                mRootViewBottom = rect.bottom;
                return;
            }
            if (rect.bottom < mRootViewBottom) {
                int height = mRootViewBottom - rect.bottom;
                mIsSoftShown = true;
                // Writes to preferences only when the measured height changes, not on every layout
                // pass.
                if (mKeyboardHeight != height && height > 0) {
                    mKeyboardHeight = height;
                    InteractiveSPManager.getInstance(PublishInteractiveNewActivity.this).saveKeyboardHeight(mKeyboardHeight);
                }

                // Resizes the panel only when its height differs, to avoid a layout pass that
                // would call this listener again.
                if (mEmotionContainer.getHeight() != mKeyboardHeight && mKeyboardHeight > 0) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mEmotionContainer.getLayoutParams();
                    params.height = mKeyboardHeight;
                    mEmotionContainer.setLayoutParams(params);
                }
                showEmotion();
            } else if (rect.bottom == mRootViewBottom) {
                mIsSoftShown = false;
                if (!mIsTriggerEmotion) {
                    hideEmotion();
                }
            }
        }
    };

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The keyboard is hidden before the listener is added, so the first callback that records
        // the baseline belongs to the keyboard-closed layout.
        hideInputMethod();
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
    }

    @Override
    public void onDetachedFromWindow() {
        // Pairs with the add in onAttachedToWindow.
        mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
        super.onDetachedFromWindow();
    }

    private void initData() {
        InteractiveSPManager spManager = InteractiveSPManager.getInstance(this);
        InteractiveDraftEntity entity = spManager.getInteractiveDraft(mUserName);
        if (null != entity) {
            // Restores the saved count first; setText below triggers afterTextChanged, which
            // recomputes it from the restored text.
            mUsedWordsCount = entity.wordsCount;
            updateWordsCount();
            // Turns the stored plain text back into text with emoji spans before it is shown.
            SpannableString contentStr = EmojiRules.getEmotionContent(mContext, mContentET, entity.content);
            mContentET.setText(contentStr);
            // Puts the caret at the end of the restored text.
            mContentET.setSelection(mContentET.getText().length());
            List<String> imgList = entity.pictureList;
            if (null != imgList && imgList.size() > 0) {
                mPicturePathList.addAll(imgList);
                // The restored paths only reach the adapter through
                // updateDataList(combineDataList(...)).
                mPictureAdapter.updateDataList(PublishInteractivePictureAdapter
                        .combineDataList(mPicturePathList));
            }
            List<String> topicList = entity.topicList;
            if (null != topicList && topicList.size() > 0) {
                mTopicList.addAll(topicList);
            }
        }
        // The launch topic goes after any draft topics and is skipped when it is empty or already
        // present.
        String extraTopic = getIntent().getStringExtra(KEY_EXTRA_TOPIC);
        if (!TextUtils.isEmpty(extraTopic) && !mTopicList.contains(extraTopic)) {
            mTopicList.add(extraTopic);
        }
        // A single notify covers both the draft topics and the launch topic.
        mTopicAdapter.notifyDataSetChanged();
    }

    private void initEmotion() {
        mEmotionContainer = findViewById(R.id.rl_emotion_container);

        // A stored height of 0 or less leaves the panel at its layout height until the keyboard is
        // measured.
        mKeyboardHeight = InteractiveSPManager.getInstance(this).getKeyboardHeight();
        if (mKeyboardHeight > 0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mEmotionContainer.getLayoutParams();
            params.height = mKeyboardHeight;
            mEmotionContainer.setLayoutParams(params);
        }

        ViewPager mViewPagerEmotion = findViewById(R.id.vp_emoji);
        CustomIndicator mIndicatorEmotion = findViewById(R.id.page_indicator);
        ChatEditView.OnEmojiItemClickListener emojiItemClickLisener = new ChatEditView.OnEmojiItemClickListener() {

            @Override
            public void onInsert(EmojiInfo rcEmojiInfo) {
                // Inserts the emoji at the caret, sized to the EditText's current text size.
                insertContentToET(EmojiUtil.wrapEmojiContent1(PublishInteractiveNewActivity.this, rcEmojiInfo.getEmojiAlias(), rcEmojiInfo.getEmojiPath(), (int) mContentET.getTextSize()));
            }

            @Override
            public void onDelete() {
                // Simulates a delete key press, so the emoji panel's delete also passes through
                // the OnKeyListener and removes whole mentions.
                mContentET.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            }
        };


        //获取表情数据
        List<EmojiPkgInfo> mRCPkgInfos = EmojiUtil.getEmojiPkgInfos1(this);
        EmojiPagerAdapter emojiPagerAdapter = new EmojiPagerAdapter(this, mRCPkgInfos, emojiItemClickLisener);
        mViewPagerEmotion.setAdapter(emojiPagerAdapter);
        mIndicatorEmotion.bindViewPager(mViewPagerEmotion);
    }

    /**
     * Fills the count into the string resource and colours the first N characters, where N is the
     * digit count of the number, e.g. 3 for 128. A count of 0 gets no colour.
     */
    private void updateWordsCount() {
        String wordCountStr = String.format(getString(R.string.tips_interactive_words_count),
                mUsedWordsCount);
        SpannableString spannableString = new SpannableString(wordCountStr);
        if (mUsedWordsCount != 0) {
            int length = String.valueOf(mUsedWordsCount).length();
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6633")), 0, length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mWordsCountTV.setText(spannableString);
    }

    @Override
    public void onClick(View view) {
        // BaseActivity's handler runs first for every click.
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.close_btn) {
            showSavePromptDialog();
        } else if (id == R.id.publish_btn) {
            // Repeated taps judged by isDoubleClick are ignored, so publishing is not started
            // twice.
            if (isDoubleClick()) {
                return;
            }
            // Any of trimmed text, pictures or topics lets the tap go on to publishInteractive.
            if (!TextUtils.isEmpty(mContentET.getText().toString().trim()) ||
                    !mPicturePathList.isEmpty() ||
                    !mTopicList.isEmpty()) {
                publishInteractive();
            } else {
                MiToast.show(mContext, R.string.toast_publish_content_empty, Toast.LENGTH_SHORT);
            }
        } else if (id == R.id.choose_picture_btn) {
            int size = mPicturePathList.size();
            // Free slots: 0 chosen gives 9, and 7 chosen gives 2.
            jumpToAlbum(size > 0 ? MAX_IMG_NUM - size : MAX_IMG_NUM);
        } else if (id == R.id.choose_topic_btn) {
            toChooseTopic();
        } else if (id == R.id.at_btn) {
            jumpToAddressBookPage();
        } else if (id == R.id.emotion_btn) {
            // Set before toggling so the layout listener keeps the panel when the keyboard closes.
            // If the panel and keyboard are both up, only the keyboard is hidden and the panel
            // stays in its place; if only the panel is up it is hidden; otherwise it is shown.
            mIsTriggerEmotion = true;
            if (mEmotionContainer.getVisibility() == View.VISIBLE) {
                if (mIsSoftShown) {
                    hideInputMethod();
                } else {
                    hideEmotion();
                }
            } else {
                showEmotion();
            }
        }
    }

    private void jumpToAddressBookPage() {
        Intent atWorkmateIntent = new Intent(PublishInteractiveNewActivity.this, AtWorkmateActivity.class);
        // The chosen id comes back in the REQUEST_CODE_AT_WORKMATE branch of onActivityResult.
        startActivityForResult(atWorkmateIntent, REQUEST_CODE_AT_WORKMATE);
    }

    private void jumpToAlbum(int leftNum) {
        // Multi-select picker with a camera option, limited to leftNum images; picks go to
        // mPictureAction rather than onActivityResult.
        Album.image(mContext)
                .multipleChoice()
                .camera(true)
                .selectCount(leftNum)
                .columnCount(4)
                .menuButtonString(getString(R.string.confirm))
                .onResult(mPictureAction)
                .start();
    }

    private void showSavePromptDialog() {
        // With any content, a dialog asks what to do: confirm saves a draft and cancel clears the
        // stored draft, and both finish. With nothing entered it finishes without touching the
        // draft.
        if (!TextUtils.isEmpty(mContentET.getText().toString().trim()) ||
                !mPicturePathList.isEmpty() ||
                !mTopicList.isEmpty()) {
            SavePromptDialog promptDialog = new SavePromptDialog(this, getString(R.string.dialog_save_editing_msg));
            promptDialog.setOnConfirmListener(new SavePromptDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    saveInteractiveDraft();
                    finish();
                }

                @Override
                public void onCancel() {
                    InteractiveSPManager.getInstance(PublishInteractiveNewActivity.this).clearInteractiveDraft(mUserName);
                    finish();
                }
            });
            if (!promptDialog.isShowing()) {
                promptDialog.show();
            }
        } else {
            finish();
        }
    }

    private void publishInteractive() {
        // Stored in a field because publishContent may run later, from the upload callback.
        mContent = mContentET.getText().toString().trim();
        if (TextUtils.isEmpty(mContent)) {
            Toast.makeText(mContext, getString(R.string.please_input_interactive_content), Toast.LENGTH_SHORT).show();
            return;
        }
        // The loading dialog is dismissed by finishDialog on success, on the failure paths and in
        // the result callback.
        showDialog(getString(R.string.publishing));

        // With no pictures the request is sent at once, with an empty URL string.
        if (mPicturePathList.isEmpty()) {
            publishContent("");
        } else {
            List<File> fileList = new ArrayList<>();
            for (String path : mPicturePathList) {
                fileList.add(new File(path));
            }
            // Upload counts as successful only when the number of URLs equals the number of files
            // and none of them is empty; any other outcome shows the failure toast and sends
            // nothing.
            FDSUtil.INSTANCE.uploadFile(this, fileList, new FDSUtil.OnFDSPicUploadResult<List<String>>() {
                @Override
                public void onSuccess(List<String> list) {
                    StringBuilder pictureStr = new StringBuilder();
                    boolean uploadSuccess = list != null && list.size() == fileList.size();
                    if (uploadSuccess) {
                        for (String fdsUrl : list) {
                            if (!TextUtils.isEmpty(fdsUrl)) {
                                pictureStr.append(fdsUrl).append(",");
                            } else {
                                uploadSuccess = false;
                                break;
                            }
                        }
                    }
                    if (uploadSuccess) {
                        // Drops the trailing comma: URLs "a" and "b" become "a,b". At least one
                        // URL is always appended here, since fileList is non-empty.
                        pictureStr.deleteCharAt(pictureStr.length() - 1);
                        publishContent(pictureStr.toString());
                    } else {
                        finishDialogWithToast(R.string.toast_publish_interactive_failed);
                    }
                }

                @Override
                public void onFail() {
                    finishDialogWithToast(R.string.toast_upload_pictures_failed);
                }
            }, null);
        }
    }

    /**
     * Dismisses the loading dialog before telling the user why the publish stopped.
     */
    private void finishDialogWithToast(@StringRes int stringRes) {
        finishDialog();
        MiToast.show(mContext, getString(stringRes), Toast.LENGTH_SHORT);
    }

    private void publishContent(String picUrls) {
        // Builds the form fields: device info, the content, and the picture URLs when there are
        // any.
        Map<String, String> param = new HashMap<>();
        param.put("extra", PhoneStatHelper.getDeviceInformation(mContext));
        StringBuilder contentBuilder = new StringBuilder();
        for (String topic : mTopicList) {
            // Topics are wrapped in '#' and put before the text: topics "a" and "b" with text "hi"
            // give "#a##b#hi".
            contentBuilder.append("#").append(topic).append("#");
        }
        contentBuilder.append(mContent);
        param.put("content", contentBuilder.toString());
        if (!StringUtils.isNullOrEmpty(picUrls)) {
            param.put("picUrl", picUrls);
        }
        BaseSubscriber baseSubscriber = new BaseSubscriber<>(new SubscriberOnNextListener<HttpResult<Object>>() {
            @Override
            public void onNext(HttpResult<Object> result) {
                finishDialog();
                // Only a code of "1" counts as success; for any other code this listener just
                // dismisses the dialog, and the screen stays open with its content.
                if (result != null && "1".equals(result.getCode())) {
                    Toast.makeText(mContext, getString(R.string.toast_publish_success), Toast.LENGTH_SHORT).show();
                    // The draft is cleared and the topics are saved as recent ones before the
                    // screen closes.
                    InteractiveSPManager.getInstance(PublishInteractiveNewActivity.this)
                            .clearInteractiveDraft(mUserName);
                    InteractiveSPManager.getInstance(PublishInteractiveNewActivity.this).saveLatestFiveTopics(mUserName, mTopicList);
                    // When the response data is not a String, a web page titled by
                    // ten_years_with_mi is opened before this screen finishes.
                    if (!(result.getData() instanceof String)) {
                        WebViewActivity.start(PublishInteractiveNewActivity.this, getString(R.string.ten_years_with_mi), "https://static.example/landing-page/index.html");
                    }
                    Intent resultIntent = new Intent();
                    // Returns the published topics to the caller under "data".
                    resultIntent.putStringArrayListExtra("data", (ArrayList<String>) mTopicList);
                    setResult(RESULT_OK, resultIntent);
                    finish();
                }
            }
        }, mContext);
        baseSubscriber.setOnErrorListener(new OnErrorListener() {
            @Override
            public void onError(Throwable e) {
                // Network or parsing errors dismiss the dialog and show the failure toast.
                finishDialogWithToast(R.string.toast_publish_interactive_failed);
            }
        });
        // Sends the request through the service's publishInteractiveObject call with the method
        // name and fields built above.
        BaseModel.sendRequest(baseSubscriber, BaseServiceUtil.createService(MainService.class).publishInteractiveObject("family_interactive.app.family.community.save", param));
    }

    private void saveInteractiveDraft() {
        // Topics are copied into a new list before saving, and the text is saved trimmed.
        List<String> topicList = new ArrayList<>();
        if (!mTopicList.isEmpty()) {
            topicList.addAll(mTopicList);
        }
        InteractiveDraftEntity entity = new InteractiveDraftEntity();
        entity.content = mContentET.getText().toString().trim();
        entity.wordsCount = mUsedWordsCount;
        entity.pictureList = mPicturePathList;
        entity.topicList = topicList;
        // Stored under the login name, so the next start of this screen by the same user restores
        // it.
        InteractiveSPManager.getInstance(this).saveInteractiveDraft(mUserName, entity);
    }

    private void toChooseTopic() {
        Intent ctpIntent = new Intent(PublishInteractiveNewActivity.this, ChooseTopicActivity.class);
        // The chooser gets the login name along with the request.
        ctpIntent.putExtra("username", mUserName);
        startActivityForResult(ctpIntent, REQUEST_CODE_CHOOSE_TOPIC);
    }

    private void showEmotion() {
        mEmotionContainer.setVisibility(View.VISIBLE);
    }

    private void hideEmotion() {
        // Clearing the flag means the next keyboard close hides the panel again.
        mEmotionContainer.setVisibility(View.GONE);
        mIsTriggerEmotion = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_CHOOSE_TOPIC) {
            // The keyboard is reshown whether a topic was chosen or not.
            showSoftInput(mContext, mContentET);
            if (resultCode == RESULT_OK) {
                String result = data.getStringExtra("data");
                int endIndex = mContentET.getSelectionEnd();
                String s = mContentET.getText().toString();
                // Removes the '#' that opened the chooser, if it is still just before the caret; a
                // chooser opened by the button leaves the text unchanged.
                if (endIndex > 0) {
                    char end = s.charAt(endIndex - 1);
                    if (end == '#') {
                        mContentET.getText().replace(endIndex - 1, endIndex, "");
                    }
                }
                // A topic already in the list is not added twice; a toast tells the user instead.
                if (!mTopicList.contains(result)) {
                    mTopicAdapter.appendItem(result, true);
                } else {
                    MiToast.show(mContext, getString(R.string.toast_add_topic_repeated), Toast.LENGTH_SHORT);
                }
            } else {
                // Collapses any selection to a caret at its end.
                mContentET.setSelection(mContentET.getSelectionEnd());
            }
        } else if (requestCode == REQUEST_CODE_CHECK_PICTURE && resultCode == RESULT_OK) {
            ArrayList<String> remainedPictureList = data.getStringArrayListExtra("data");
            mPicturePathList.clear();
            mPicturePathList.addAll(remainedPictureList);
            mPictureAdapter.updateDataList(PublishInteractivePictureAdapter
                    .combineDataList(mPicturePathList));
            unregisterReceiver(mCheckPictureReceiver);
            mCheckPictureReceiver = null;
        } else if (requestCode == ImageSelectorActivity.REQUEST_IMAGE && resultCode == RESULT_OK) {
            // Paths from ImageSelectorActivity are added after the existing ones.
            ArrayList<String> outputList = (ArrayList) data.getSerializableExtra("outputList");
            if (null != outputList && outputList.size() > 0) {
                mPicturePathList.addAll(outputList);
                mPictureAdapter.updateDataList(PublishInteractivePictureAdapter
                        .combineDataList(mPicturePathList));
            }
        } else if (requestCode == REQUEST_CODE_AT_WORKMATE) {
            showSoftInput(mContext, mContentET);
            // Builds an "@id" span in the highlight colour and inserts it in place of the '@'
            // selected when typed, e.g. "hi @" becomes "hi @id".
            if (resultCode == RESULT_OK && null != data) {
                String workId = data.getStringExtra("data");
                SpannableStringBuilder spanString = new SpannableStringBuilder();
                spanString.append("@").append(workId);
                spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF6633")), 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                insertContentToET(spanString);
            } else {
                // On cancel the selected '@' is collapsed to a caret after it and stays as a plain
                // character.
                mContentET.setSelection(mContentET.getSelectionEnd());
            }
        }
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        // Sets up the shared-element return to the thumbnail at the position the viewer reports.
        if (resultCode == RESULT_OK && data != null) {
            int exitPosition = data.getIntExtra("key_transition_position", -1);
            final View exitView = getExitView(exitPosition);
            if (exitView != null) {
                ActivityCompat.setExitSharedElementCallback(this, new SharedElementCallback() {
                    @Override
                    public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                        // The callback is used once: after mapping the returning view it replaces
                        // itself with an empty callback, so later exits do not map to a view that
                        // may be stale.
                        names.clear();
                        sharedElements.clear();
                        names.add(ViewCompat.getTransitionName(exitView));
                        sharedElements.put(Objects.requireNonNull(ViewCompat.getTransitionName(exitView)), exitView);
                        ActivityCompat.setExitSharedElementCallback(PublishInteractiveNewActivity.this, new SharedElementCallback() {
                        });
                    }
                });
            }
        }
    }

    private View getExitView(int position) {
        // -1 means the viewer reported no position; a holder that is not laid out, e.g. scrolled
        // off screen, also yields null.
        if (position == -1) {
            return null;
        }
        View exitView = null;
        if (mPictureAdapter != null) {
            RecyclerViewHolder holder = (RecyclerViewHolder) mPictureRecyclerView.findViewHolderForLayoutPosition(position);
            if (holder != null) {
                exitView = holder.getView(R.id.selected_picture_img);
            }
        }
        return exitView;
    }

    private void insertContentToET(CharSequence content) {
        // Any selection, such as the '@' selected when typed, is removed first, then the content
        // goes in at the caret.
        int start = Selection.getSelectionStart(mContentET.getText());
        int end = Selection.getSelectionEnd(mContentET.getText());
        if (start != end) {
            mContentET.getText().replace(start, end, "");
        }
        // Read again after the replace, since removing the selection moves the end to the start:
        // with "ab@" and '@' selected, the end becomes 2 and "@id" is inserted there.
        end = Selection.getSelectionEnd(mContentET.getText());
        mContentET.getText().insert(end, content);
    }

    /**
     * Receives the album picks: each file adds its full path when originals were requested,
     * otherwise its thumbnail path, after the existing pictures.
     */
    private class InteractiveAction extends Action<ArrayList<AlbumFile>> {
        @Override
        public void onAction(@NonNull ArrayList<AlbumFile> result, boolean withOriginalImage) {
            for (AlbumFile albumFile : result) {
                if (withOriginalImage) {
                    mPicturePathList.add(albumFile.getPath());
                } else {
                    mPicturePathList.add(albumFile.getThumbPath());
                }
            }
            mPictureAdapter.updateDataList(PublishInteractivePictureAdapter.combineDataList(mPicturePathList));
        }
    }

    @Override
    public void onBackPressed() {
        showSavePromptDialog();
    }

    @Override
    protected void onDestroy() {
        // Releases the receiver when the viewer never returned RESULT_OK.
        if (mCheckPictureReceiver != null) {
            unregisterReceiver(mCheckPictureReceiver);
            mCheckPictureReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public void showDialog(String msg) {
        // The dialog is created on first use with that message; while it exists, later messages
        // are ignored.
        if (mLoadingDialog == null) {
            mLoadingDialog = new InteractiveProgressDialog((Activity) mContext, true, msg);
        }
        mLoadingDialog.show();
    }

    @Override
    public void finishDialog() {
        // Only a showing dialog is dismissed and dropped, so the next showDialog builds a new one.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    class CheckPictureEmptyReceiver extends BroadcastReceiver {

        /**
         * Empties the whole picture list and the grid on any broadcast with the registered action.
         */
        public void onReceive(Context context, Intent intent) {
            mPicturePathList.clear();
            mPictureAdapter.updateDataList(PublishInteractivePictureAdapter.combineDataList(mPicturePathList));
        }
    }
}
