/*
 * Builds a compose screen that posts either feedback (dataType "1") or an interactive post (any
 * other value, defaulting to "0"), using typed text, emoji, press-and-hold speech dictation and up
 * to nine images. onCreate reads the mode from the intent, starts a background HandlerThread for
 * the speech recorder, wires the views, and seeds the image list with a trailing "addImgTag"
 * placeholder. Dictation results come back through a main-thread Handler and are spliced into a
 * snapshot of the editor text at the cursor saved when recording began. On publish, any images are
 * compressed and uploaded first, the returned URLs are joined with commas, and a single request is
 * sent. Success in feedback mode shows a timed dialog that opens the topic list; in interactive
 * mode it broadcasts and finishes.
 */
package cn.dalnevel.xiaomi.family.interactive.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dalnevel.xiaomi.family.R;
import cn.dalnevel.xiaomi.family.base.BaseActivity;
import cn.dalnevel.xiaomi.family.global.FamilyConstant;
import cn.dalnevel.xiaomi.family.http.fileModule.FileUploadUtil;
import cn.dalnevel.xiaomi.family.http.model.BaseModel;
import cn.dalnevel.xiaomi.family.http.result.HttpResult;
import cn.dalnevel.xiaomi.family.http.service.MainService;
import cn.dalnevel.xiaomi.family.http.subscribers.BaseSubscriber;
import cn.dalnevel.xiaomi.family.http.subscribers.OnErrorListener;
import cn.dalnevel.xiaomi.family.http.subscribers.SubscriberOnNextListener;
import cn.dalnevel.xiaomi.family.http.util.BaseServiceUtil;
import cn.dalnevel.xiaomi.family.imageselector.view.ImageSelectorActivity;
import cn.dalnevel.xiaomi.family.interactive.TopicEntity;
import cn.dalnevel.xiaomi.family.interactive.adapter.FeedbackImgAdapter;
import cn.dalnevel.xiaomi.family.interactive.friendcircle.emoji.EmojiRules;
import cn.dalnevel.xiaomi.family.interactive.friendcircle.emotion.EmojiInfo;
import cn.dalnevel.xiaomi.family.interactive.friendcircle.emotion.EmojiPagerAdapter;
import cn.dalnevel.xiaomi.family.interactive.friendcircle.emotion.EmojiPkgInfo;
import cn.dalnevel.xiaomi.family.interactive.friendcircle.emotion.EmojiUtil;
import cn.dalnevel.xiaomi.family.utils.DialogUtils;
import cn.dalnevel.xiaomi.family.utils.PhoneStatHelper;
import cn.dalnevel.xiaomi.family.utils.StringUtils;
import cn.dalnevel.xiaomi.family.view.BottomChooseDialog;
import cn.dalnevel.xiaomi.family.view.ChatEditView;
import cn.dalnevel.xiaomi.family.view.CustomIndicator;
import cn.dalnevel.xiaomi.family.view.WaveView;

import com.mi.oa.lib.common.locale.LocaleHelper;
import com.mi.oa.lib.common.surpport.DisplayUtil;
import com.mi.oa.lib.common.surpport.RecyclerDividerDecoration;
import com.mi.oa.lib.common.surpport.ToastUtil;
import com.mi.oa.lib.common.util.Device;
import com.mi.oa.lib.common.util.LogUtil;
import com.mi.oa.lib.common.util.permission.PermissionCallback;
import com.mi.oa.lib.common.util.permission.PermissionUtil;
import com.xiaomi.chatbot.speechsdk.AsrParamType;
import com.xiaomi.chatbot.speechsdk.ErrorCode;
import com.xiaomi.chatbot.speechsdk.RecordListener;
import com.xiaomi.chatbot.speechsdk.RecordResult;
import com.xiaomi.chatbot.speechsdk.SpeechController;
import com.xiaomi.chatbot.speechsdk.SpeechRecorder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublishFeedbackOrInteractiveActivity extends BaseActivity {
    /**
     * Intent extra key for one image path that initFeedbackImg places ahead of the placeholder.
     */
    public static final String FEEDBACK_IMG_PATH = "feedbackImgPath";
    /**
     * Upper bound on real images, meaning adapter items minus the trailing placeholder;
     * onActivityResult truncates a selection to stay within it.
     */
    public static final int MAX_IMG_NUM = 9;
    /**
     * Static, so every instance of this activity in the process shares it. It stays null until
     * getTopicList succeeds, then holds each topic wrapped in '#' plus one fixed extra entry at
     * the end.
     */
    private static String[] topicArray = null;

    private RecyclerView rvFeedbackImg;
    /**
     * "1" selects feedback mode; any other value is treated as interactive. initIntentType
     * replaces an empty value with "0".
     */
    private String interactiveType;
    private EditText etContent;
    /**
     * Holds the editor text captured when recording starts, which updateResult splices into;
     * publish later overwrites it with the final text to send.
     */
    private String content;
    private LinearLayout llEmotionContainer;
    private LinearLayout llSpeechContainer;
    private WaveView waveView;

    private static final int ANIMATION_DURATION = 300;
    private FeedbackImgAdapter feedbackImgAdapter;
    /**
     * Recognizer error codes compared against ErrorCode.value() in handleSpeechError and
     * getSpeechErrorDesc.
     */
    private static final int SPEECH_EXECUTION_TIMEOUT = 111;
    private static final int SPEECH_EXECUTION_ERROR = 121;
    private static final int SPEECH_INVALID_PARAMETER = 101;
    private static final int SPEECH_INVALID_PARAM_END_WITHOUT_AUDIO = 102;
    private static final int SPEECH_TRUNCATION = 201;
    private SpeechRecorder recorder;
    /**
     * Worker thread on which the recorder is created, started and stopped; one queue keeps a stop
     * behind any pending start.
     */
    private HandlerThread mHandlerThread = new HandlerThread("HandlerThread");
    private Handler mWordThreadHandler;
    /**
     * Created during field initialization on the thread that constructs the activity (the main
     * thread), so runnables posted here can update views.
     */
    private Handler speechMsgHandler = new Handler();
    /**
     * Set on the worker thread once the recorder has started, and cleared on stop or on a
     * recognizer event; updateResult discards results while it is false.
     */
    private boolean isRecording;
    /**
     * Editor cursor position captured at record start; dictated text is inserted at this offset.
     */
    private int lastCursor;
    /**
     * Placed before each dictated chunk; its length (2) shifts both the underline span and the
     * cursor.
     */
    private static final String SPEECH_SEPARATOR = "  ";
    /**
     * Feedback keyword from FamilyConstant, set only in feedback mode; publishContent prefixes it
     * to the content, and the success dialog forwards it to the topic list.
     */
    private String topic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because every init step looks up views.
        setContentView(R.layout.activity_publish_feedback_or_interactive);
        // init runs in a fixed order: the mode is read first because initView's title and topic
        // button depend on it, and initView runs before initFeedbackImg because it assigns
        // rvFeedbackImg.
        init();
    }

    private void init() {
        initIntentType();
        initSpeech();
        initView();
        initFeedbackImg(getIntent());
    }

    private void initSpeech() {
        //初始化语音组件
        String appKey = "YOUR_SPEECH_APP_KEY";
        // Initializes the speech SDK with the application context and turns on continuous
        // recognition before any recorder is created.
        SpeechController.init(getApplicationContext(), Device.DEVICE, appKey);
        SpeechController.setRecorderParam(AsrParamType.CONTINUOUS, true);
        // The thread is started before the Handler is built on it; HandlerThread.getLooper blocks
        // until the looper is ready.
        mHandlerThread.start();
        // This handler's handleMessage only logs; the real work reaches the thread through post()
        // runnables in startRecord and stopRecord.
        mWordThreadHandler = new Handler(mHandlerThread.getLooper()) {
            private static final String TAG = "HandlerThread";

            @Override
            public void handleMessage(Message msg) {
                LogUtil.d(TAG, "收到消息: " + msg.toString());
            }
        };
    }

    /**
     * 初始化UI控件
     */
    private void initView() {
        initTitle();

        findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //切换语音与文字
        findViewById(R.id.tv_speech_trigger).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSpeechView();
            }
        });

        //语音界面上的关闭按钮
        findViewById(R.id.iv_close_speech).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSpeechView();
            }
        });

        //切换表情按钮
        findViewById(R.id.iv_emotion_trigger).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The emoji toggle either closes the panel or opens it, and opening also closes
                // the speech panel and the keyboard.
                if (llEmotionContainer.getVisibility() == View.VISIBLE) {
                    hideEmotion();
                } else {
                    showEmotion();
                }
            }
        });

        //表情界面上的关闭按钮
        findViewById(R.id.iv_close_emotion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideEmotion();
            }
        });

        //提交按钮
        findViewById(R.id.tv_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });

        //编辑区域
        etContent = (EditText) findViewById(R.id.et_feedback);
        //点击文本编辑区域时，隐藏表情、语音界面
        findViewById(R.id.et_feedback).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On each press, both panels close; returning false lets the EditText still place
                // the cursor and raise the keyboard.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.performClick();
                    hideEmotion();
                    hideSpeechView();
                }
                return false;
            }
        });

        TextView textView = (TextView) findViewById(R.id.tv_topic);
        // The topic picker is hidden in feedback mode, because the feedback keyword is added
        // automatically.
        if ("1".equals(interactiveType)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If topics have not loaded yet, this only starts a fetch and shows a toast;
                    // the user must tap again once the response has filled topicArray.
                    if (topicArray == null || topicArray.length <= 0) {
                        ToastUtil.showToast(PublishFeedbackOrInteractiveActivity.this, R.string.action_getting_topic);
                        getTopicList();
                        return;
                    }

                    // Commit is disabled while the chooser is open and re-enabled by the dismiss
                    // listener.
                    findViewById(R.id.tv_commit).setEnabled(false);
                    hideEmotion();
                    hideSpeechView();
                    final BottomChooseDialog dialog = DialogUtils.createBottomChooseDialog(mContext, topicArray,
                            null, null, new BottomChooseDialog.PrioListenerca() {
                                @Override
                                public void refreshTimeUI(String year, String month, String day, int wTime, int minute, int second) {
                                    // The chooser's selection arrives in the first argument
                                    // (year). It is inserted at the start of the text with a
                                    // trailing space and run through EmojiRules so that emoji
                                    // aliases in the editor render as images.
                                    SpannableString spannableString = EmojiRules.getEmotionContent(PublishFeedbackOrInteractiveActivity.this,
                                            etContent, year + " ");
                                    etContent.getText().insert(0, spannableString);
                                    showSoftInput(PublishFeedbackOrInteractiveActivity.this.mContext, etContent);
                                }
                            });
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            findViewById(R.id.tv_commit).setEnabled(true);
                        }
                    });
                    dialog.show();
                }
            });
        }

        rvFeedbackImg = (RecyclerView) findViewById(R.id.rv_feedback_img);
        findViewById(R.id.rv_feedback_img).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the image grid hides the keyboard; returning false keeps the grid's own
                // touch handling.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.performClick();
                    hideKeyBoard();
                }
                return false;
            }
        });

        llSpeechContainer = (LinearLayout) findViewById(R.id.ll_speech_container);
        waveView = (WaveView) findViewById(R.id.signal_wave);
        final Button btnSpeechTrigger = (Button) findViewById(R.id.bt_signal_acquisition);
        btnSpeechTrigger.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // This is a press-and-hold control: a press starts recording after the permission
                // check, and a release, cancel or outside touch stops the wave, stops the recorder
                // and restores the label.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.performClick();
                        tryStartRecord();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_OUTSIDE:
                        waveView.stop();
                        stopRecord();
                        btnSpeechTrigger.setText(R.string.action_press_to_speak);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        // The images are shown in a four-column grid.
        rvFeedbackImg.setLayoutManager(new GridLayoutManager(this, 4));
        rvFeedbackImg.addItemDecoration(new RecyclerDividerDecoration(1, Color.parseColor("#FFFFFF"),
                DisplayUtil.dp2px(15)));

        initEmotion();
    }

    /**
     * 初始化要填写类型：反馈、交互
     */
    private void initIntentType() {
        Intent intent = getIntent();
        // This local variable shadows the topic field, and only the feedback branch below writes
        // the field.
        String topic = null;
        if (intent != null) {
            interactiveType = intent.getStringExtra("dataType");
            topic = intent.getStringExtra("topic");
        }
        if (TextUtils.isEmpty(interactiveType)) {
            //默认为互动类型
            interactiveType = "0";
        }
        EditText et = (EditText) findViewById(R.id.et_feedback);
        // An intent topic such as "abc" becomes "#abc#" in the editor, with the cursor at the end,
        // and a "scan" flag of 1 is stored in the "interactiveTopic" preferences.
        if (topic != null && !topic.equals("")) {
            topic = "#" + topic + "#";
            et.setText(topic);
            et.setSelection(topic.length());
            SharedPreferences sharedPreferences = getSharedPreferences("interactiveTopic", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("scan", 1);
            editor.apply();
        }
        // In feedback mode the editor is overwritten with the feedback keyword plus a space, so an
        // intent topic set just above does not survive in this mode.
        if ("1".equals(interactiveType)) {
            //初始化反馈关键字
            this.topic = FamilyConstant.getFeedbackTopic();
            EditText editText1 = (EditText) findViewById(R.id.et_feedback);
            editText1.setText(EmojiRules.getEmotionContent(this, editText1, this.topic + " "));
            editText1.setSelection(editText1.getText().length());
        } else {
            // In interactive mode the editor's hint is cleared.
            et.setHint("");
        }
    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        if ("1".equals(interactiveType)) {
            tvTitle.setText(R.string.to_feedback);
        } else {
            tvTitle.setText(R.string.publish_interaction);
        }
    }

    private void initFeedbackImg(Intent intent) {
        // The list always ends with the "addImgTag" sentinel: picked images are inserted before
        // it, and publish strips it before uploading. Rebuilding the list here discards any images
        // picked earlier.
        List<String> dataList = new ArrayList<>();
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra(FEEDBACK_IMG_PATH))) {
            dataList.add(intent.getStringExtra(FEEDBACK_IMG_PATH));
        }
        dataList.add("addImgTag");

        feedbackImgAdapter = new FeedbackImgAdapter(this, dataList);
        rvFeedbackImg.setAdapter(feedbackImgAdapter);
    }

    private void showSpeechView() {
        // If the speech panel is already open, nothing runs, so repeated taps do not restart the
        // slide.
        if (llSpeechContainer.getVisibility() == View.VISIBLE) {
            return;
        }
        hideKeyBoard();
        hideEmotion();
        llSpeechContainer.setVisibility(View.VISIBLE);
        //计算高度
        llSpeechContainer.measure(0, 0);
        int containerHeight = llSpeechContainer.getMeasuredHeight();
        ObjectAnimator animator = ObjectAnimator.ofFloat(llSpeechContainer, "translationY", containerHeight, 0)
                .setDuration(ANIMATION_DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Commit is hidden only after the slide finishes.
                findViewById(R.id.tv_commit).setVisibility(View.GONE);
            }

        });
        animator.start();
    }

    private void hideSpeechView() {
        if (llSpeechContainer.getVisibility() != View.VISIBLE) {
            return;
        }
        // getHeight is used here because the panel is already laid out; it slides down by its own
        // height and becomes GONE when the animation ends.
        int containerHeight = llSpeechContainer.getHeight();
        ObjectAnimator animator = ObjectAnimator.ofFloat(llSpeechContainer, "translationY", 0, containerHeight)
                .setDuration(ANIMATION_DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                findViewById(R.id.tv_commit).setVisibility(View.VISIBLE);
                // The failure state is cleared as the panel starts to close, so it is not visible
                // on the next open.
                resetSpeechView();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                llSpeechContainer.setVisibility(View.GONE);
            }
        });
        animator.start();
    }

    /**
     * 恢复初始状态
     */
    private void resetSpeechView() {
        // Restores the idle look: failure icon and failure tip hidden, default tip text shown,
        // wave visible.
        findViewById(R.id.iv_signal_acquisition_failed).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_audio_signal_acquisition_tip)).setText(R.string.audio_signal_acquisition_tip);
        findViewById(R.id.tv_audio_signal_acquisition_failed_tip).setVisibility(View.INVISIBLE);
        waveView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is stored so that initIntentType reads it; mode, title and image list are
        // rebuilt, while speech setup and listeners from the first creation are kept.
        setIntent(intent);
        initIntentType();
        initTitle();
        initFeedbackImg(intent);
    }

    @Override
    protected void onDestroy() {
        // The stop is queued behind any start, and quitSafely still runs it before the thread ends.
        stopRecord();
        mHandlerThread.quitSafely();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the image selector are handled; data is read without a null check.
        if (resultCode == RESULT_OK && requestCode == ImageSelectorActivity.REQUEST_IMAGE) {
            ArrayList<String> imgList = (ArrayList<String>) data.getSerializableExtra("outputList");
            if ((imgList != null) && (imgList.size() > 0)) {
                // For example, with 3 images plus the placeholder (4 items) and 8 newly picked, 8
                // + 3 = 11 exceeds 9, so only the first 9 - 3 = 6 are inserted at index 3, ahead
                // of the placeholder.
                if ((imgList.size() + feedbackImgAdapter.getItemCount() - 1 > MAX_IMG_NUM)) {
                    feedbackImgAdapter.appendDataAtIndex(feedbackImgAdapter.getItemCount() - 1,
                            imgList.subList(0, MAX_IMG_NUM - (feedbackImgAdapter.getItemCount() - 1)));
                } else {
                    feedbackImgAdapter.appendDataAtIndex(feedbackImgAdapter.getItemCount() - 1, imgList);
                }
            }
        }

    }

    private void tryStartRecord() {
        // Without permission, this only requests it and toasts the outcome; recording does not
        // begin until the user presses again.
        if (PermissionUtil.checkPermissions(this, Manifest.permission.RECORD_AUDIO)) {
            startRecord();
        } else {
            PermissionUtil.requestPermissions(this, new PermissionCallback() {
                @Override
                public void onGranted() {
                    ToastUtil.showToast(PublishFeedbackOrInteractiveActivity.this, R.string.record_audio_permission_granted);
                }

                @Override
                public void onResult() {

                }

                @Override
                public void onDenied() {
                    ToastUtil.showToast(PublishFeedbackOrInteractiveActivity.this, R.string.record_audio_permission_denied);
                }
            }, Manifest.permission.RECORD_AUDIO);
        }

    }

    //开始录音
    private void startRecord() {
        // Later results are built from this snapshot each time, so each new result replaces the
        // previous dictated text instead of stacking onto it.
        content = etContent.getText().toString();
        lastCursor = etContent.getSelectionEnd();
        resetSpeechView();
        waveView.start();
        final Button button = (Button) findViewById(R.id.bt_signal_acquisition);
        button.setText(R.string.action_release_to_stop);

        // The recorder is created and started on the worker thread, and isRecording becomes true
        // only after start returns.
        mWordThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                recorder = SpeechController.createRecorder();
                recorder.start(recordListener);
                isRecording = true;
            }
        });
    }

    //停止录音
    private void stopRecord() {
        // Because the stop is posted to the same worker, it runs after any start still queued. If
        // no recorder has been created, it does nothing; otherwise the underline is then cleared
        // on the main thread.
        mWordThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (recorder != null) {
                    recorder.stop();
                    isRecording = false;
                    speechMsgHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            clearUnderLine();
                        }
                    });
                }
            }
        });
    }

    /**
     * 更新语音转换出来的文字
     */
    private void updateResult(final String content) {
        // Empty results are dropped before anything is posted.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        speechMsgHandler.post(new Runnable() {
            @Override
            public void run() {
                // Results that arrive after a stop or an error are ignored, so late callbacks
                // cannot rewrite the editor.
                if (!isRecording) {
                    return;
                }
                // For example, with content "Hello world", lastCursor 5 and result "hi", the text
                // becomes "Hello  hi world"; the underline covers offsets 7 to 9, and the cursor
                // moves to 9.
                String result = PublishFeedbackOrInteractiveActivity.this.content.substring(0, lastCursor) + SPEECH_SEPARATOR + content
                        + PublishFeedbackOrInteractiveActivity.this.content.substring(lastCursor);
                SpannableString spannableString = EmojiRules.getEmotionContent(PublishFeedbackOrInteractiveActivity.this,
                        etContent, result);
                spannableString.setSpan(new UnderlineSpan(), lastCursor + SPEECH_SEPARATOR.length(),
                        lastCursor + content.length() + SPEECH_SEPARATOR.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // The whole editor text is replaced on every result, and it is rebuilt from the
                // snapshot each time.
                etContent.setText(spannableString);
                etContent.setSelection(lastCursor + content.length() + SPEECH_SEPARATOR.length());
            }
        });

    }

    /**
     * 清除下划线
     */
    private void clearUnderLine() {
        // clearSpans removes every span, including the rendered emoji, so the text is re-parsed by
        // EmojiRules and the saved cursor is restored afterwards.
        int cursor = etContent.getSelectionEnd();
        Editable editable = etContent.getText();
        editable.clearSpans();
        SpannableString spannableString = EmojiRules.getEmotionContent(PublishFeedbackOrInteractiveActivity.this,
                etContent, editable.toString());
        etContent.setText(spannableString);
        etContent.setSelection(cursor);
    }

    //语音回调函数
    final RecordListener recordListener = new RecordListener() {

        @Override
        public void onRecording(byte[] data, int length) {

        }

        @Override
        public void onRecordStart() {
        }

        @Override
        public void onRecordEnd() {
        }

        @Override
        public void onResult(RecordResult result) {
            // Recognized text goes to updateResult, which moves the editor update onto the main
            // thread.
            updateResult(result.getText());
        }

        @Override
        public void onEvent(ErrorCode code) {
            LogUtil.d("mytag", "errorEvent: " + code.value());
            handleSpeechError(code.value());
        }

        @Override
        public void onError(ErrorCode code) {
            LogUtil.d("mytag", "error: " + code.value());
        }

        @Override
        public void onFinish() {
            // The wave stops here as well, in case the recording ended without a button release.
            if (waveView.isRunning()) {
                waveView.stop();
            }
        }
    };

    /**
     * 处理语音转文字错误
     */
    private void handleSpeechError(int error) {
        // isRecording is cleared first, so queued results are discarded.
        isRecording = false;
        // Codes 102 and 201 switch the speech panel into its inline failure state (icon, tip text,
        // wave hidden); every other code clears the underline and shows a toast.
        if (error == SPEECH_INVALID_PARAM_END_WITHOUT_AUDIO
                || error == SPEECH_TRUNCATION) {
            speechMsgHandler.post(new Runnable() {
                @Override
                public void run() {
                    clearUnderLine();
                    findViewById(R.id.iv_signal_acquisition_failed).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.tv_audio_signal_acquisition_tip)).setText(R.string.audio_signal_acquisition_failed);
                    findViewById(R.id.tv_audio_signal_acquisition_failed_tip).setVisibility(View.VISIBLE);
                    waveView.setVisibility(View.GONE);
                }
            });
        } else {
            speechMsgHandler.post(new Runnable() {
                @Override
                public void run() {
                    clearUnderLine();
                }
            });
            ToastUtil.showToast(PublishFeedbackOrInteractiveActivity.this, getSpeechErrorDesc(error));
        }
    }

    /**
     * 根据语音识别错误码获取错误描述
     *
     * @param error 错误码
     * @return 错误描述
     */
    private String getSpeechErrorDesc(int error) {
        int resId;
        // Each known code maps to its own string resource; any other code, including 102, falls
        // back to the generic unknown-error text.
        switch (error) {
            case SPEECH_INVALID_PARAMETER:
                resId = R.string.error_speech_invalid_param;
                break;
            case SPEECH_EXECUTION_TIMEOUT:
                resId = R.string.error_speech_execution_timeout;
                break;
            case SPEECH_EXECUTION_ERROR:
                resId = R.string.error_speech_execution_error;
                break;
            case SPEECH_TRUNCATION:
                resId = R.string.error_speech_truncation;
                break;
            default:
                resId = R.string.error_speech_unknown;
                break;
        }
        return getString(resId);
    }

    /**
     * 初始化表情界面
     */
    private void initEmotion() {
        llEmotionContainer = (LinearLayout) findViewById(R.id.rl_emotion_container);
        ViewPager vpEmoji = (ViewPager) findViewById(R.id.vp_emoji);
        CustomIndicator indicator = (CustomIndicator) findViewById(R.id.page_indicator);
        //点击表情后的回调
        ChatEditView.OnEmojiItemClickListener listener = new ChatEditView.OnEmojiItemClickListener() {

            @Override
            public void onInsert(EmojiInfo info) {
                // A selected range is deleted first, so an emoji replaces the selection rather
                // than being inserted beside it.
                int start = Selection.getSelectionStart(etContent.getText());
                int end = Selection.getSelectionEnd(etContent.getText());
                if (start != end) {
                    etContent.getText().replace(start, end, "");
                }

                int index = Selection.getSelectionEnd(etContent.getText());
                // The emoji is inserted at the cursor, sized to the editor's text size.
                etContent.getText().insert(index, EmojiUtil.wrapEmojiContent1(PublishFeedbackOrInteractiveActivity.this,
                        info.getEmojiAlias(), info.getEmojiPath(), (int) etContent.getTextSize()));
            }

            @Override
            public void onDelete() {
                // Delete sends a DEL key-down event, so the editor applies its normal backspace
                // behavior, including removing a whole emoji span.
                etContent.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            }
        };
        List<EmojiPkgInfo> list = EmojiUtil.getEmojiPkgInfos1(this);
        EmojiPagerAdapter adapter = new EmojiPagerAdapter(this, list, listener);
        vpEmoji.setAdapter(adapter);
        indicator.bindViewPager(vpEmoji);
    }

    private void showEmotion() {
        // The only caller invokes this when the panel is hidden, so it has no visibility guard of
        // its own.
        hideSpeechView();
        hideKeyBoard();
        llEmotionContainer.setVisibility(View.VISIBLE);
        //计算高度
        llEmotionContainer.measure(0, 0);
        int containerHeight = llEmotionContainer.getMeasuredHeight();
        ObjectAnimator animator = ObjectAnimator.ofFloat(llEmotionContainer, "translationY", containerHeight, 0)
                .setDuration(ANIMATION_DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                findViewById(R.id.tv_commit).setVisibility(View.GONE);
            }
        });
        animator.start();
    }

    private void hideEmotion() {
        if (llEmotionContainer.getVisibility() != View.VISIBLE) {
            return;
        }
        // Uses the height measured when the panel was shown.
        int containerHeight = llEmotionContainer.getMeasuredHeight();
        ObjectAnimator animator = ObjectAnimator.ofFloat(llEmotionContainer, "translationY", 0, containerHeight)
                .setDuration(ANIMATION_DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                findViewById(R.id.tv_commit).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                llEmotionContainer.setVisibility(View.GONE);
            }
        });
        animator.start();
    }

    /**
     * 发布信息
     */
    private void publish() {
        // isDoubleClick from BaseActivity filters repeated taps.
        if (isDoubleClick()) {
            return;
        }
        // The text is re-read here, which replaces any recording snapshot stored in content.
        content = etContent.getText().toString();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(mContext, getString(R.string.please_input_interactive_content), Toast.LENGTH_SHORT).show();
            return;
        }

        // The progress dialog stays up until publishContent's success or error callback calls
        // finishDialog.
        showDialog(getString(R.string.publishing));

        // Copying the list keeps the adapter's list intact when the placeholder is removed; a size
        // of 1 or less means only the placeholder is present, so there is nothing to upload.
        List<String> imgList = new ArrayList<>(this.feedbackImgAdapter.getDataList());
        if ((imgList == null) || (imgList.size() <= 1)) {
            publishContent("");
            return;
        }
        //删除最后一个元素"addImgTag"
        imgList.remove(imgList.size() - 1);
        FileUploadUtil.UploadFilesListener uploadFilesListener = new FileUploadUtil.UploadFilesListener() {
            @Override
            public void onUploadFinish(List<String> urlList) {
                String imgUrl = "";
                // Uploaded URLs ["a", "b"] are joined as "a,b", and deleteCharAt removes the
                // trailing comma. An empty or null result leaves imgUrl as "", so the post is sent
                // without pictures.
                if ((urlList != null) && (urlList.size() > 0)) {
                    StringBuilder sb = new StringBuilder();
                    for (String url : urlList) {
                        sb.append(url).append(",");
                    }
                    sb.deleteCharAt(sb.length() - 1);
                    imgUrl = sb.toString();
                }
                publishContent(imgUrl);
            }
        };
        FileUploadUtil fileUploadUtil = new FileUploadUtil(uploadFilesListener);
        fileUploadUtil.uploadImgAfterCompress(this, imgList);
    }

    /**
     * 上传发布内容
     */
    private void publishContent(String imgUrl) {
        Map<String, String> params = new HashMap<>();
        params.put("extra", PhoneStatHelper.getDeviceInformation(mContext));
        //反馈
        if ("1".equals(interactiveType) && !content.startsWith(topic)) {
            content = topic + content;
        }
        params.put("content", content);
        // picUrl is included only when at least one upload URL exists.
        if (!StringUtils.isNullOrEmpty(imgUrl)) {
            params.put("picUrl", imgUrl);
        }
        SubscriberOnNextListener nextListener = new SubscriberOnNextListener<HttpResult<String>>() {
            @Override
            public void onNext(HttpResult<String> result) {
                finishDialog();
                if (result == null) {
                    return;
                }
                // Code "1" is treated as success. Feedback mode then shows the timed dialog, while
                // interactive mode toasts, broadcasts "publish_interactive_success" and finishes.
                // Any other code only closes the progress dialog.
                if ("1".equals(result.getCode())) {
                    if ("1".equals(interactiveType)) {
                        showFeedbackSuccessDialog();
                    } else {
                        Toast.makeText(mContext, getString(R.string.publish_interactive_success), Toast.LENGTH_SHORT)
                                .show();
                        sendBroadcast(new Intent("publish_interactive_success"));
                        finish();
                    }
                }
            }
        };

        BaseSubscriber subscriber = new BaseSubscriber(nextListener, this.mContext);
        subscriber.setOnErrorListener(new OnErrorListener() {
            @Override
            public void onError(Throwable e) {
                // On a request failure, the progress dialog is closed and the screen stays open
                // for another try.
                finishDialog();
            }
        });
        MainService service = BaseServiceUtil.createService(MainService.class);
        BaseModel.sendRequest(subscriber, service.publishInteractive
                ("family_interactive.app.family.community.save", params));
    }


    /**
     * 获取话题列表
     */
    private void getTopicList() {
        SubscriberOnNextListener nextListener = new SubscriberOnNextListener<HttpResult<List<TopicEntity<String>>>>() {
            @Override
            public void onNext(HttpResult<List<TopicEntity<String>>> data) {
                // For example, topics A and B produce ["#A#", "#B#", followed by the fixed literal
                // last entry]. A failed, null or empty response leaves topicArray unchanged.
                if (data != null && data.getCode().equals("1") && data.getData() != null && data.getData().size() > 0) {
                    topicArray = new String[data.getData().size() + 1];

                    for (int i = 0; i < data.getData().size(); i++) {
                        topicArray[i] = "#" + data.getData().get(i).getTopic() + "#";
                    }
                    topicArray[topicArray.length - 1] = "#自定义#";
                }
            }
        };
        BaseSubscriber subscriber = new BaseSubscriber<>(nextListener, this.mContext);
        MainService service = BaseServiceUtil.createService(MainService.class);
        BaseModel.sendRequest(this, service.getTopicList("family_interactive.app.family.community.gettopiclist"), subscriber);

    }

    /**
     * 展示反馈成功Dialog
     */
    private void showFeedbackSuccessDialog() {
        final Dialog dialog = new Dialog(this, R.style.miDialog);
        // This 1.2-second animator acts as a timer; its end dismisses the dialog.
        final ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(1200);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        // The dialog cannot be cancelled by the user, so the only way it closes is the animator's
        // end.
        dialog.setCancelable(false);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_feedback, null);

        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Dismissing the dialog opens the topic list with the mode, the app language and the
        // feedback keyword, then finishes this screen.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                //跳转到专题列表页
                Intent intent = new Intent(mContext, TopicInteractiveListActivity.class);
                intent.putExtra("dataType", interactiveType);
                intent.putExtra("locale_bundle_lang", LocaleHelper.getAppLang());
                intent.putExtra("topic", topic);
                startActivity(intent);
                finish();
            }
        });

        Window dialogWindow = dialog.getWindow();
        // The dialog is shown and the timer started only when a window exists; without one, no
        // dismiss and no navigation happen.
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = DisplayUtil.dp2px(260);
            lp.height = DisplayUtil.dp2px(320);
            lp.gravity = Gravity.CENTER;
            dialog.getWindow().setAttributes(lp);
            dialog.show();

            animator.start();
        }
    }
}
