/*
 * Shows one colleague's profile in a read-only layout. The record either comes ready-made in the
 * launching intent or is found by searching for a username that the intent carries. initView binds
 * the views and creates the search controller, initData picks the source, fillData copies each
 * field into its view, and registerListener wires up the taps. The searchEntity field is shared by
 * all of these and by every click handler, and each handler does nothing while it is null. The
 * mobile number is fetched separately on demand and cached in phone, after which taps show a
 * dial-or-copy dialog.
 */
package cn.dalnevel.xiaomi.family.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dalnevel.xiaomi.family.R;
import cn.dalnevel.xiaomi.family.base.BaseActivity;
import cn.dalnevel.xiaomi.family.controller.EmployeeSearchController;
import cn.dalnevel.xiaomi.family.http.itemInfo.SearchResultEntity;
import cn.dalnevel.xiaomi.family.http.model.BaseModel;
import cn.dalnevel.xiaomi.family.http.result.HttpResult;
import cn.dalnevel.xiaomi.family.http.service.MainService;
import cn.dalnevel.xiaomi.family.http.subscribers.BaseSubscriber;
import cn.dalnevel.xiaomi.family.http.subscribers.SubscriberOnNextListener;
import cn.dalnevel.xiaomi.family.http.util.ApiConstants;
import cn.dalnevel.xiaomi.family.http.util.BaseServiceUtil;
import cn.dalnevel.xiaomi.family.inteface.FragmentCallback;
import cn.dalnevel.xiaomi.family.utils.DialogUtils;
import cn.dalnevel.xiaomi.family.utils.FamilyUtils;
import cn.dalnevel.xiaomi.family.utils.IntentUtils;
import cn.dalnevel.xiaomi.family.utils.StringUtils;

import com.mi.oa.lib.common.surpport.DisplayUtil;
import com.mi.oa.lib.common.util.DialogDoubleCallback;
import com.mi.oa.lib.common.util.GlideUtil;

import java.util.List;

/**
 * 查看同事详细信息
 */
@Deprecated
public class AddressBookSearchDetailActivity extends BaseActivity {
    private RelativeLayout rl_seek_search_friend_phone;
    private TextView tvUserName, tvDepartment, tvPhone, tvAccount, tvEmail, tvMiId, tvOfficeAddress, tvExtentionNumber;
    private TextView tv_jobTitle;
    /**
     * Record being shown; it is null until it arrives from the intent or from the first search
     * result, and every click handler checks it before use.
     */
    private SearchResultEntity searchEntity;
    private ImageView ivPhoto;
    private String recordUsername;
    private String topicUsername;
    /**
     * Mobile number cached after the first successful lookup; while it is null or empty, the next
     * tap on the phone row requests it again.
     */
    private String phone;
    private ImageView iv_arrow;

    private EmployeeSearchController searchController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_my_profile_layout);
        // initView must run before initData, because a search started there uses searchController
        // and fillData writes into the views, and initView sets up both.
        initView();
        initData();
        registerListener();
    }

    private void initData() {
        searchEntity = (SearchResultEntity) getIntent().getSerializableExtra("searchEntity");
        recordUsername = getIntent().getStringExtra("username");
        topicUsername = getIntent().getStringExtra("topicUsername");
        // Sources are tried in order: a passed entity, then username, then topicUsername. If none
        // is present, the views keep their hints and no request is made.
        if(searchEntity != null){
            fillData();
        }else if(!StringUtils.isNullOrEmpty(recordUsername)){
            getFriendFromNet(recordUsername);
        }else if(!StringUtils.isNullOrEmpty(topicUsername)) {
            getFriendFromNet(topicUsername);
        }
    }

    private void getFriendFromNet(String username) {
        searchController.searchEmployeeTask(username, new FragmentCallback<List<SearchResultEntity>>() {
            @Override
            public void onCallBack(List<SearchResultEntity> searchEntitys) {
                // Only the first match is shown, so a username matching several people displays
                // whichever one the search returns first. An empty or null result leaves the page
                // unfilled.
                if (searchEntitys != null && searchEntitys.size() > 0) {
                    searchEntity = searchEntitys.get(0);
                    fillData();
                }
            }
        });
    }

    private void registerListener() {
        rl_seek_search_friend_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchEntity != null) {
                    // The number is not part of the entity: it is fetched on the first tap, then
                    // offered to dial or copy.
                    if(StringUtils.isNullOrEmpty(phone)){
                        phoneCallTask(searchEntity.username);
                    } else {
                        showPhoneDialog();
                    }
                }
            }
        });
        tvExtentionNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchEntity != null && !StringUtils.isNullOrEmpty(searchEntity.phoneNumber)) {
                    // Dials the extension with a fixed prefix put in front of it, e.g. a
                    // phoneNumber of 1234 is dialled as 010-0000-1234.
                    IntentUtils.dialogPhoneCall(AddressBookSearchDetailActivity.this, searchEntity.name, "010-0000-" + searchEntity.phoneNumber);
                }

            }
        });

        tvMiId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchEntity == null || StringUtils.isNullOrEmpty(searchEntity.miTalk)) {
                    return;
                }
                // The app is launched by package name only when a chat id is known, and the id
                // itself is not passed to it.
                String miTalk = "com.xiaomi.channel";
                IntentUtils.doStartApplicationWithPackageName(mContext, miTalk);
            }
        });

        tvEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchEntity == null || StringUtils.isNullOrEmpty(searchEntity.email)) {
                    return;
                }
                // Same pattern for mail: the app is launched only when an address exists, and the
                // address is not handed over.
                String emailAddres = "com.android.email";
                IntentUtils.doStartApplicationWithPackageName(mContext, emailAddres);
            }
        });
    }

    private void initView() {
        ivPhoto = (ImageView) findViewById(R.id.iv_my_profile_photo);
        tvUserName = (TextView) findViewById(R.id.tv_my_profile_username);
        tvDepartment = (TextView) findViewById(R.id.tv_my_profile_department);
        tv_jobTitle = (TextView) findViewById(R.id.tv_jobTitle);
        tvPhone = (TextView) findViewById(R.id.tv_my_profile_phone);
        // The hint stays visible until phoneCallTask writes the fetched number into this view.
        tvPhone.setHint(getString(R.string.see_phone_number));
        tvExtentionNumber = (TextView) findViewById(R.id.tv_my_profile_landline_number);
        tvAccount = (TextView) findViewById(R.id.tv_my_profile_account);
        tvEmail = (TextView) findViewById(R.id.tv_my_profile_email);
        tvMiId = (TextView) findViewById(R.id.tv_my_profile_mi_id);
        tvOfficeAddress = (TextView) findViewById(R.id.tv_my_profile_office_address);
        rl_seek_search_friend_phone = (RelativeLayout) findViewById(R.id.rl_seek_search_friend_phone);
        iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
        iv_arrow.setVisibility(View.GONE);
        searchController = new EmployeeSearchController(mContext);
    }

    private void showPhoneDialog() {
        // onSure dials the number and onCancel copies it, so here the two callbacks mean dial and
        // copy rather than confirm and dismiss.
        DialogUtils.showDialog(mContext, phone, getString(R.string.copy), getString(R.string.dial_call), new DialogDoubleCallback() {
            @Override
            public void onSure() {
                IntentUtils.dialPhone(mContext, phone);
            }

            @Override
            public void onCancel() {
                FamilyUtils.copy(phone, mContext);
            }
        });
    }

    /**
     * The number is kept and offered only when the code is "1" and the data is non-empty.
     * Otherwise phone stays empty and the next tap asks again.
     */
    private void phoneCallTask(String accountNum){
        // Sends the account number, with a fixed method name, to the employee-phone service call.
        // BaseSubscriber is given the loading text to show while the request runs, and onNext
        // receives the parsed result.
        BaseModel.sendRequest(new BaseSubscriber(new SubscriberOnNextListener<HttpResult<String>>() {

            @Override
            public void onNext(HttpResult<String> result) {
                if(result != null && !TextUtils.isEmpty(result.getData()) && "1".equals(result.getCode())){
                    phone = result.getData();
                    tvPhone.setText(phone);
                    showPhoneDialog();
                }
            }

        }, this, true, getString(R.string.being_loading)), BaseServiceUtil.createService(MainService.class).getEmployeePhone("family_common_info.app.family.address.search.showphone", accountNum));
    }

    /**
     * Expects searchEntity to be non-null, and both callers check this first. Each empty field
     * gets a placeholder hint instead of text, so its text stays empty.
     */
    private void fillData() {
        if(!StringUtils.isNullOrEmpty(searchEntity.photoUrl)){
            GlideUtil.loadImage(mContext, ApiConstants.buildImageUrl(searchEntity.photoUrl), GlideUtil.SCALE_TYPE.CIRCLE_CROP, R.drawable.circle_place_holder, ivPhoto, 0);
        }else{
            // Without a stored photo, an avatar URL is built from the username at 90 dp square,
            // converted to pixels for this screen.
            String avatarUrl = ApiConstants.buildAvatarUrl(searchEntity.username, DisplayUtil.dp2px(90), DisplayUtil.dp2px(90));
            GlideUtil.loadImage(mContext, avatarUrl, GlideUtil.SCALE_TYPE.CIRCLE_CROP, R.drawable.circle_place_holder, ivPhoto, 0);
        }
        if (StringUtils.isNullOrEmpty(searchEntity.name)) {
            tvUserName.setHint(getString(R.string.null_message));
        } else {
            tvUserName.setText(searchEntity.name);
        }
        if (StringUtils.isNullOrEmpty(searchEntity.departmentName)) {
            tvDepartment.setHint(getString(R.string.null_message));
        } else {
            // Long department names are split by hand. With 45 characters, the first 30 stay on
            // line one and the remaining 15 go on a new, tab-indented line; single-line mode is
            // turned off so that the break shows.
            if(searchEntity.departmentName.length() > 30){
                tvDepartment.setSingleLine(false);
                tvDepartment.setText(searchEntity.departmentName.substring(0, 30) + "\n\t" + searchEntity.departmentName.substring(30, searchEntity.departmentName.length()));
            }else{
                tvDepartment.setText(searchEntity.departmentName);
            }
        }

        if (StringUtils.isNullOrEmpty(searchEntity.positionName)) {
            tv_jobTitle.setHint(getString(R.string.null_message));
        } else {
            tv_jobTitle.setText(searchEntity.positionName);
        }

        if (StringUtils.isNullOrEmpty(searchEntity.phoneNumber)) {
            tvExtentionNumber.setHint(getString(R.string.null_message));
        } else {
            tvExtentionNumber.setText(searchEntity.phoneNumber);
        }

        if (StringUtils.isNullOrEmpty(searchEntity.username)) {
            tvAccount.setHint(getString(R.string.null_message));
        } else {
            tvAccount.setText(searchEntity.username);
        }

        if (StringUtils.isNullOrEmpty(searchEntity.email)) {
            tvEmail.setHint(getString(R.string.null_message));
        } else {
            tvEmail.setText(searchEntity.email);
        }

        if (StringUtils.isNullOrEmpty(searchEntity.miTalk)) {
            tvMiId.setHint(getString(R.string.null_message));
        } else {
            tvMiId.setText(searchEntity.miTalk);
        }
        if (StringUtils.isNullOrEmpty(searchEntity.officeLocation)) {
            tvOfficeAddress.setHint(getString(R.string.null_message));
        } else {
            // The station number is appended only when present, e.g. location B2 and station 301
            // give B2-301.
            if(StringUtils.isNullOrEmpty(searchEntity.stationNumber)){
                tvOfficeAddress.setText(searchEntity.officeLocation);
            }else{
                tvOfficeAddress.setText(searchEntity.officeLocation + "-" + searchEntity.stationNumber);
            }
        }
    }
}
