/*
 * Lets the user write an interactive post with text, emoji, @-mentions, a topic tag and up to nine
 * images, then submits it. onCreate builds the views, wires the listeners and fetches the topic
 * list into the static topicData array, which the topic button shows in a bottom dialog. Picked
 * image paths build up in dataList through onActivityResult, and showPicLinearLayout draws them as
 * thumbnails. On commit, any images are uploaded first and the returned URLs are joined into one
 * comma-separated string for publishTask. A successful save either opens the topic list for the
 * two feedback-style topics or sends the "publish_interactive_success" broadcast, then finishes.
 */
package cn.dalnevel.xiaomi.family.interactive.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dalnevel.xiaomi.family.R;
import cn.dalnevel.xiaomi.family.activity.MEmployeeSearchActivity;
import cn.dalnevel.xiaomi.family.activity.ShowBigPictureActivity;
import cn.dalnevel.xiaomi.family.base.BaseActivity;
import cn.dalnevel.xiaomi.family.controller.CommonTextWatcher;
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
import cn.dalnevel.xiaomi.family.inteface.FragmentCallback;
import cn.dalnevel.xiaomi.family.interactive.TopicEntity;
import cn.dalnevel.xiaomi.family.interactive.friendcircle.emoji.EmojiPageFragment;
import cn.dalnevel.xiaomi.family.interactive.friendcircle.emoji.EmojiRules;
import cn.dalnevel.xiaomi.family.interactive.friendcircle.emoji.Emojicon;
import cn.dalnevel.xiaomi.family.utils.DialogUtils;
import cn.dalnevel.xiaomi.family.utils.PhoneStatHelper;
import cn.dalnevel.xiaomi.family.utils.StringUtils;
import cn.dalnevel.xiaomi.family.view.BottomChooseDialog;

import com.mi.oa.lib.common.locale.LocaleHelper;
import com.mi.oa.lib.common.mioa.timeselector.Utils.TextUtil;
import com.mi.oa.lib.common.util.GlideUtil;
import com.mi.oa.lib.common.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @DESC: 创建一个互动
 */
public class PublishInteractiveActivity extends BaseActivity {
    private static final String LOG_TAG = "PublishInteractiveActivity";
    private EditText et_publish_says;
    private TextView tv_emotions, tv_pictures, tv_add_topic;
    private Button btn_commit;
    private HorizontalScrollView horView;
    private LinearLayout ll_imgs;
    /**
     * Caps the total number of images across repeated picks; both the picker limit and the
     * truncation in onActivityResult are derived from it.
     */
    private final static int MAX_IMAGE_NUM = 9;
    /*上传的图片url列表*/
    private ArrayList<String> dataList = new ArrayList<>();
    private int picWidth, picHeight;
    /**
     * One layout object shared by every thumbnail, rebuilt by setSmallPicParam on each call to
     * showPicLinearLayout.
     */
    private LinearLayout.LayoutParams params;
    /**
     * content is captured when commit is clicked and read later by publishTask, possibly from the
     * upload callback; topic comes from the launching intent.
     */
    private String content, topic;

    /**
     * Static, so it outlives a single instance; it stays null until the first successful topic
     * fetch, and when filled its last slot is always the custom entry.
     */
    private static String[] topicData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_chat, 1);
        setHeaderBar(getString(R.string.page_of_publish_interactive));
        initView();
        registerListener();
        // Fetched up front so the topic dialog is ready when the button is clicked.
        getTopicTitleList();
    }

    private void initView() {
        topic = getIntent().getStringExtra("topic");
        Logger.getLogger().d("topic:%s",topic);
        et_publish_says = (EditText) findViewById(R.id.et_publish_says);
        if (!StringUtils.isNullOrEmpty(topic)) {
            // Prefills the topic plus a space and puts the cursor after it, e.g. topic "#abc#" (5
            // chars) gives text "#abc# " with selection 6.
            et_publish_says.setText(topic + " ");
            et_publish_says.setSelection(topic.length() + 1);
        }
        tv_add_topic = (TextView) findViewById(R.id.tv_add_topic);

        tv_emotions = (TextView) findViewById(R.id.tv_emotions);
        tv_pictures = (TextView) findViewById(R.id.tv_pictures);
        horView = (HorizontalScrollView) findViewById(R.id.horView);
        ll_imgs = (LinearLayout) findViewById(R.id.ll_imgs);
        btn_commit = (Button) findViewById(R.id.btn_commit);

        // The topic button is shown unless the topic equals, ignoring case, the feedback topic or
        // the fixed second topic; for those two the header switches to the feedback title and no
        // other topic can be added.
        if (TextUtil.isEmpty(topic) ||
                (!topic.equalsIgnoreCase(FamilyConstant.getFeedbackTopic()) &&
                        !topic.equalsIgnoreCase("#小米人 合二唯一#") )){
            tv_add_topic.setVisibility(View.VISIBLE);
        } else {
            setHeaderBar(getString(R.string.feed_back));
            tv_add_topic.setVisibility(View.GONE);
        }
    }

    private void registerListener() {
        // If the reported text ends in "@", employee search opens, and the chosen name is appended
        // in onActivityResult; empty text only shows a toast.
        et_publish_says.addTextChangedListener(new CommonTextWatcher(new FragmentCallback<String>() {
            @Override
            public void onCallBack(String target) {
                if (!StringUtils.isNullOrEmpty(target)) {
                    if (target.endsWith("@")) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, MEmployeeSearchActivity.class);
                        startActivityForResult(intent, FamilyConstant.EMPLOYEE_SEARCH_REQUEST_CODE);
                    }
                } else {
                    Toast.makeText(mContext, getString(R.string.content_should_not_be_null), Toast.LENGTH_SHORT).show();
                }
            }
        }));
        tv_add_topic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If topics have not arrived yet, the click starts another fetch instead of
                // opening the dialog, so the user must click again.
                if (topicData != null && topicData.length > 0) {
                    DialogUtils.createBottomSelectDialog(mContext, topicData, null, null, new BottomChooseDialog.PrioListenerca() {
                        @Override
                        public void refreshTimeUI(String priority, String departId, String departText
                                , int oldDeptId, int oldProId, int effectDomainRole) {
                            // The custom entry appends "##" and puts the cursor between the two
                            // marks so the user can type a topic name, e.g. "hi" becomes "hi##"
                            // (length 4) with selection 3.
                            if ("#自定义#".equals(priority)) {
                                et_publish_says.append("##");
                                et_publish_says.setSelection(et_publish_says.getText().length() - 1);
                            } else {
                                // A listed topic is appended with a trailing space so further
                                // typing stays separate from the tag.
                                et_publish_says.append(priority + " ");
                            }
                            BaseActivity.showSoftInput(mContext,et_publish_says);
                        }
                    });
                } else {
                    getTopicTitleList();
                }
            }
        });
        tv_emotions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The emoji panel goes into base_extra_layout; the delete emoji removes text from
                // the edit field instead of inserting anything.
                displayFragment("uploadPicture", R.id.base_extra_layout, EmojiPageFragment.class, null, new FragmentCallback<Emojicon>() {
                    @Override
                    public void onCallBack(Emojicon emojicon) {
                        if (EmojiRules.isDeleteEmojicon(emojicon)) {
                            EmojiRules.backspace(et_publish_says);
                        } else {
                            EmojiRules.showEmojiEditText(mContext, et_publish_says, emojicon);
                        }
                    }
                }, 0);
            }
        });

        tv_pictures.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is limited to the slots left, e.g. with 3 images already chosen at
                // most 6 more can be picked.
                if (dataList != null && (dataList.size() < MAX_IMAGE_NUM)) {
                    addPicture(MAX_IMAGE_NUM - dataList.size());
                } else {
                    Toast.makeText(mContext, getString(R.string.limit_of_9_picture), Toast.LENGTH_SHORT).show();
                }
            }
        });

        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores rapid repeat clicks so the same post is not submitted twice.
                if (isDoubleClick()) return;
                hideInputMethod();
                content = et_publish_says.getText().toString();
                // Only empty text is rejected here; text made only of whitespace goes through.
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(mContext, getString(R.string.please_input_interactive_content), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The progress dialog is dismissed in publishTask's onNext or onError handler.
                showDialog(getString(R.string.publishing));
                if (dataList.size() <= 0) {
                    publishTask("");
                } else {
                    // Images are uploaded first; the URLs are joined with commas and the trailing
                    // comma is removed, e.g. ["a","b"] gives "a,b". A null or empty URL list
                    // publishes with "", so no picUrl is sent.
                    FileUploadUtil uploadUtil = new FileUploadUtil(new FileUploadUtil.UploadFilesListener() {
                        @Override
                        public void onUploadFinish(List<String> urls) {
                            String bindUrl = "";
                            if (urls != null && urls.size() > 0) {
                                StringBuilder ids = new StringBuilder();
                                for (String url : urls) {
                                    ids.append(url).append(",");
                                }
                                ids.deleteCharAt(ids.length() - 1);
                                bindUrl = ids.toString();
                            }
                            publishTask(bindUrl);
                        }
                    });
                    uploadUtil.uploadImgAfterCompress(PublishInteractiveActivity.this, dataList);
                }
            }
        });
    }

    /**
     * 创建互动网络请求
     *
     * @param bindUrl
     */
    private void publishTask(String bindUrl) {
        // Request body: device information under "extra", the captured content, and picUrl only
        // when at least one URL came back.
        Map<String, String> map = new HashMap<>();
        map.put("extra", PhoneStatHelper.getDeviceInformation(mContext));
        map.put("content", content);
        if (!StringUtils.isNullOrEmpty(bindUrl)) {
            map.put("picUrl", bindUrl);
        }
        BaseSubscriber<HttpResult<String>> subscriber = new BaseSubscriber<>(new SubscriberOnNextListener<HttpResult<String>>() {
            @Override
            public void onNext(HttpResult<String> data) {
                finishDialog();
                if (data == null) return;
                // Code "1" counts as success; any other code only dismisses the dialog and leaves
                // the screen open so the user can retry.
                if ("1".equals(data.getCode())) {
                    Toast.makeText(mContext, getString(R.string.publish_interactive_success), Toast.LENGTH_SHORT).show();
                    // The feedback topic must match ignoring case, while the fixed second topic
                    // only has to appear somewhere within the topic.
                    if (!TextUtil.isEmpty(topic) &&(topic.equalsIgnoreCase(FamilyConstant.getFeedbackTopic()) ||
                            topic. contains("#小米人 合二唯一#"))){
                        Intent intent = new Intent(mContext, TopicInteractiveListActivity.class);
                        intent.putExtra("locale_bundle_lang", LocaleHelper.getAppLang());
                        intent.putExtra("topic", topic);
                        startActivity(intent);
                    }else {
                        // Sent for ordinary topics so other screens listening for this action can
                        // refresh.
                        sendBroadcast(new Intent("publish_interactive_success"));
                    }
                    finish();
                }
            }
        }, mContext);
        subscriber.setOnErrorListener(new OnErrorListener() {
            @Override
            public void onError(Throwable e) {
                finishDialog();
            }
        });
        // The server operation is picked by the method-name string passed with the map.
        BaseModel.sendRequest(subscriber, BaseServiceUtil.createService(MainService.class).publishInteractive("family_interactive.app.family.community.save", map));
    }

    //获取话题标题
    private void getTopicTitleList() {
        BaseSubscriber<HttpResult<List<TopicEntity<String>>>> topicListSubscriber = new BaseSubscriber<>(new SubscriberOnNextListener<HttpResult<List<TopicEntity<String>>>>(
                ) {
                    @Override
                    public void onNext(HttpResult<List<TopicEntity<String>>> response) {
                        // A null response, a code other than "1" or an empty list leaves topicData
                        // as it was.
                        if (null == response || !response.getCode().equals("1") || response.getData() == null || response.getData().size() <= 0) {
                            return;
                        }
                        // One extra slot holds the custom entry, e.g. 3 topics give an array of 4:
                        // indices 0–2 hold the names wrapped in '#', index 3 the custom entry.
                        topicData = new String[response.getData().size() + 1];
                        for (int i = 0; i < response.getData().size(); i++) {
                            topicData[i] = "#" + response.getData().get(i).getTopic() + "#";
                        }
                        topicData[topicData.length - 1] = "#自定义#";
                    }
                }, mContext
        );
        BaseModel.sendRequest(this, BaseServiceUtil.createService(MainService.class).getTopicList
                ("family_interactive.app.family.community.gettopiclist"), topicListSubscriber);
    }

    private void addPicture(int maxNum) {
        // The picker's result comes back to onActivityResult with REQUEST_IMAGE and the paths in
        // "outputList".
        ImageSelectorActivity.start(this, maxNum, ImageSelectorActivity.MODE_MULTIPLE, true, true, false);
    }

    private void showPicLinearLayout(List<String> data) {
        setSmallPicParam();
        horView.setVisibility(View.VISIBLE);
        // All thumbnails are rebuilt on each call; tapping one opens the big-picture screen with
        // the full dataList and that URL, under request code 102, which can return a changed list.
        ll_imgs.removeAllViews();

        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                ImageView imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                final String itemUrl = data.get(i);
                GlideUtil.loadImage(mContext, itemUrl, GlideUtil.SCALE_TYPE.NONE, R.mipmap.icon_mifamily_default, imageView, 0);
                imageView.setLayoutParams(params);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent  = new Intent(mContext, ShowBigPictureActivity.class);
                        intent.putStringArrayListExtra("ShowPic",dataList);
                        intent.putExtra("picUrl",itemUrl);
                        startActivityForResult(intent,102);
                    }
                });
                ll_imgs.addView(imageView);
            }
        }
    }

    private void setSmallPicParam() {
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int width = display.getWidth();
        // Four thumbnails per screen width after 68 px are reserved, e.g. width 1080 gives
        // (1080−68)/4 = 253 px; params use picWidth for both sides, so thumbnails are square with
        // a 12 px right margin.
        picWidth = (width - 68) / 4;
        picHeight = picWidth * 74 / 104;
        params = new LinearLayout.LayoutParams(picWidth, picWidth);
        params.rightMargin = 12;
    }

   @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       // The big-picture screen's result replaces dataList completely with its "dataList" extra,
       // which can hold fewer images; a missing or empty extra leaves no images.
       if (resultCode==RESULT_OK&&requestCode == 102){
           Bundle bundleData = data.getExtras();
           List<String> list = (ArrayList<String>) bundleData.getSerializable("dataList");
           dataList.clear();
           if(list!=null&&list.size()!=0){
               dataList.addAll(list);
           }
           showPicLinearLayout(dataList);
       } else if(resultCode == RESULT_CANCELED&&requestCode == FamilyConstant.EMPLOYEE_SEARCH_REQUEST_CODE){
           if (data != null){
               String key = data.getStringExtra("name");
               et_publish_says.append(key);
           }
       } else if (resultCode == RESULT_OK && requestCode == ImageSelectorActivity.REQUEST_IMAGE) {
            ArrayList returnData = (ArrayList) data.getSerializableExtra("outputList");
            if (returnData != null && returnData.size() > 0) {
                // Keeps only as many returned paths as there are free slots, e.g. with 7 held and
                // 4 returned only the first 2 are added.
                int canSelectImgNum = MAX_IMAGE_NUM - dataList.size();
                if (canSelectImgNum >= returnData.size()) {
                    canSelectImgNum = returnData.size();
                }
                for (int i = 0; i < canSelectImgNum; i++) {
                    dataList.add((String) returnData.get(i));
                }
                showPicLinearLayout(dataList);
            }
        }
    }
}
