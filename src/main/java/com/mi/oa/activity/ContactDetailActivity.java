/*
 * Shows one employee's contact card, fetched by the login name passed in the USER_NAME extra. init
 * wires the click listeners, reveals the personal-only rows when that name is the signed-in user,
 * and starts getEmpInfo. The response either fills the card through displayContactInfo or replaces
 * it with an error panel through showEmpty. The fetched record is kept in contactInfo, which
 * onClick and onLongClick read, so the phone, email and extension taps do nothing until a request
 * has succeeded. When the record has no mobile, tapping the phone row runs queryMobile, which
 * fetches the number separately and writes it back into contactInfo.
 */
package com.mi.oa.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import androidx.core.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;

import cn.dalnevel.xiaomi.family.entity.EmployeeInfo;
import cn.dalnevel.xiaomi.family.http.model.BaseModel;
import cn.dalnevel.xiaomi.family.http.result.HttpResult;
import cn.dalnevel.xiaomi.family.http.service.MainService;
import cn.dalnevel.xiaomi.family.http.subscribers.BaseSubscriber;
import cn.dalnevel.xiaomi.family.http.subscribers.OnErrorListener;
import cn.dalnevel.xiaomi.family.http.subscribers.SubscriberOnNextListener;
import cn.dalnevel.xiaomi.family.http.util.ApiConstants;
import cn.dalnevel.xiaomi.family.http.util.BaseServiceUtil;
import cn.dalnevel.xiaomi.family.utils.MIUIHelper;

import com.mi.oa.R;
import com.mi.oa.config.Config;
import com.mi.oa.lib.common.db.UserAuthService;
import com.mi.oa.lib.common.surpport.DisplayUtil;
import com.mi.oa.lib.common.surpport.ToastUtil;
import com.mi.oa.lib.common.util.GlideUtil;
import com.mi.oa.util.StringUtil;
import com.mi.oa.widget.BottomDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactDetailActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Intent extra key for the employee's login name; if it is missing or empty, the activity
     * shows a toast and finishes before any request.
     */
    public static final String USER_NAME = "userName";

    private String userName;

    /**
     * Stays null until getEmpInfo gets code "1" with non-null data, and queryMobile later fills
     * its mobile field in place.
     */
    private EmployeeInfo contactInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MIUIHelper.MIUISetStatusBarLightMode(this, true);
        setContentView(R.layout.activity_contact_detail);
        init();
    }

    private void init() {
        setOnClickListener(R.id.iv_left, this);
        setOnClickListener(R.id.tv_work_mobile, this);
        setOnClickListener(R.id.phone_img, this);
        setOnClickListener(R.id.tv_work_email, this);
        setOnClickListener(R.id.email_img, this);
        setOnClickListener(R.id.tv_office_phone, this);
        setOnClickListener(R.id.iv_office_phone, this);
        setOnClickListener(R.id.iv_avatar, this);
        userName = getIntent().getStringExtra(USER_NAME);
        // The isEmpty check runs first so a null name never reaches equals; the clothing size and
        // shop account rows appear only when the viewed account equals the "login_name" of the
        // signed-in user.
        if (!StringUtil.isEmpty(userName) && userName.equals(UserAuthService.getInstance().getUserAuth().get("login_name"))) {
            //个人详情显示试衣尺码和淘宝账户
            setVisibility(R.id.ll_clothes_size, View.VISIBLE);
            setVisibility(R.id.ll_taobao_account, View.VISIBLE);
        }

        NestedScrollView nestedScrollView = (NestedScrollView) findViewById(R.id.nest_scroll_view);
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The title bar turns opaque white once the content leaves the top and returns to
                // fully transparent at scrollY 0.
                if (scrollY > 0) {
                    findViewById(R.id.title_view).setBackgroundColor(Color.WHITE);
                } else {
                    findViewById(R.id.title_view).setBackgroundColor(0x00000000);
                }
            }
        });

        // Listeners are already set at this point, but with no name there is nothing to query, so
        // the activity stops here.
        if (StringUtil.isEmpty(userName)) {
            showToast(R.string.contact_account_empty);
            finish();
            return;
        }
        getEmpInfo();
    }

    /**
     * Called from init and again from the retry tap on the empty panel. Code "1" with data shows
     * the card; code "1" with null data shows the retryable panel as code 2; any other server code
     * is turned into an int and passed to showEmpty unchanged.
     */
    private void getEmpInfo() {
        SubscriberOnNextListener<HttpResult<EmployeeInfo>> onNextListener =
                new SubscriberOnNextListener<HttpResult<EmployeeInfo>>() {
                    @Override
                    public void onNext(HttpResult<EmployeeInfo> employeeInfoHttpResult) {
                        if ("1".equals(employeeInfoHttpResult.getCode())) {
                            contactInfo = employeeInfoHttpResult.getData();
                            if (contactInfo != null) {
                                displayContactInfo();
                            } else {
                                showEmpty(2, getString(R.string.im_net_request_error));
                            }
                        } else {
                            showEmpty(Integer.valueOf(employeeInfoHttpResult.getCode()), employeeInfoHttpResult.getMessage());
                        }
                    }
                };

        BaseSubscriber<HttpResult<EmployeeInfo>> baseSubscriber = new BaseSubscriber<>(onNextListener, this);
        // A transport failure maps to code 1, the network error panel, which can be tapped to
        // retry.
        baseSubscriber.setOnErrorListener(new OnErrorListener() {
            @Override
            public void onError(Throwable e) {
                showEmpty(1, getString(R.string.im_net_request_error));
            }
        });
        BaseModel.sendRequest(baseSubscriber,
                BaseServiceUtil.createService(MainService.class).queryEmpInfo("family_address_book.app.family.getuserbyusername", userName));
    }

    /**
     * Codes 1 and 2 are set locally: 1 swaps in the network error image, 2 keeps the default empty
     * image and the caller's message. The four Config codes replace both image and text with fixed
     * ones, and any other code keeps the default image with the server's message. For example,
     * code 2 from a null payload shows im_data_empty with the request-error text.
     */
    private void showEmpty(int errorCode, String errorMsg) {
        int imageId = R.mipmap.im_data_empty;
        switch (errorCode) {
            case 1:
                imageId = R.mipmap.im_net_error;
                break;
            case 2:
                break;
            case Config.USER_NOT_EXISTS:
                errorMsg = getString(R.string.im_emp_not_exist);
                break;
            case Config.USER_DEMISSION:
                imageId = R.mipmap.im_emp_demission;
                errorMsg = getString(R.string.im_emp_demission);
                break;
            case Config.PERMISSION_DENIED:
                imageId = R.mipmap.im_access_denied;
                errorMsg = getString(R.string.im_emp_access_denied);
                break;
            case Config.STOP_EMPLOYEE:
                imageId = R.mipmap.im_disable;
                errorMsg = getString(R.string.im_account_disable);
                break;
        }
        setText(R.id.tv_empty_tip, errorMsg);
        setImageSrc(R.id.iv_empty, imageId);
        setVisibility(R.id.rl_empty, View.VISIBLE);
        setOnClickListener(R.id.iv_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setVisibility(R.id.rl_contact_info, View.GONE);
        // Only the locally set codes can be retried: a tap hides the panel and refetches. For
        // other codes the tap handler is cleared, so a panel reused after an earlier retryable
        // failure stops refetching.
        if (errorCode == 1 || errorCode == 2) {
            setOnClickListener(R.id.rl_empty, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getEmpInfo();
                    setVisibility(R.id.rl_empty, View.GONE);
                }
            });
        } else {
            setOnClickListener(R.id.rl_empty, null);
        }
    }

    /**
     * Only runs once contactInfo is non-null. Each optional field overwrites its text view and
     * reveals its action icon only when non-empty, so empty fields keep the layout's defaults.
     * Long-press copy is attached only to the email and extension rows that have values.
     */
    private void displayContactInfo() {
        setVisibility(R.id.rl_empty, View.GONE);
        setVisibility(R.id.rl_contact_info, View.VISIBLE);
        ImageView iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
        // The avatar is requested at 90dp square and circle-cropped, with a placeholder drawable
        // while it loads.
        GlideUtil.loadImage(this, ApiConstants.buildAvatarUrl(userName, DisplayUtil.dp2px(90), DisplayUtil.dp2px(90)),
                GlideUtil.SCALE_TYPE.CIRCLE_CROP, R.drawable.im_bg_avatar_holder, iv_avatar, 0);
        if (!StringUtil.isEmpty(contactInfo.getSex())) {
            setVisibility(R.id.iv_gender, View.VISIBLE);
            setImageSrc(R.id.iv_gender, contactInfo.isMale() ? R.mipmap.ic_man : R.mipmap.ic_woman);
        }
        setText(R.id.tv_name, contactInfo.getDisplayName());
        setText(R.id.tv_department, contactInfo.getDepartmentName());
        if (!StringUtil.isEmpty(contactInfo.getMobile())) {
            setText(R.id.tv_work_mobile, contactInfo.getMobile());
            setVisibility(R.id.phone_img,View.VISIBLE);
        }
        if (!StringUtil.isEmpty(contactInfo.getEmail())) {
            setText(R.id.tv_work_email, contactInfo.getEmail());
            setVisibility(R.id.email_img,View.VISIBLE);
            findViewById(R.id.rl_email).setOnLongClickListener(this);
        }
        if (!StringUtil.isEmpty(contactInfo.getExtensionNumber())) {
            setText(R.id.tv_office_phone, contactInfo.getExtensionNumber());
            setVisibility(R.id.iv_office_phone,View.VISIBLE);
            findViewById(R.id.rl_office_phone).setOnLongClickListener(this);
        }
        if (!StringUtil.isEmpty(contactInfo.getOfficeAddress())) {
            setText(R.id.tv_office_address, contactInfo.getOfficeAddress());
        }

        // No empty check is needed here, because init finishes the activity before any request
        // when userName is empty.
        if (userName.equals(UserAuthService.getInstance().getUserAuth().get("login_name"))) {
            //个人详情显示试衣尺码和淘宝账户
            if (!StringUtil.isEmpty(contactInfo.getClothingSize())) {
                setText(R.id.tv_clothes_size, contactInfo.getClothingSize());
            }
            if (!StringUtil.isEmpty(contactInfo.getTaobao())) {
                setText(R.id.tv_taobao_account, contactInfo.getTaobao());
            }
        }
    }

    /**
     * The back and avatar branches come before the null check so they work before data arrives.
     * Every other branch needs contactInfo.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_left) {
            finish();
        } // 点击头像查看大图
        else if ((id == R.id.iv_avatar)) {
            // The full-size avatar is requested at screen dimensions and opened in the picture
            // viewer with downloading turned off.
            String avatarUrl = ApiConstants.buildAvatarUrl(userName, DisplayUtil.getScreenWidth(), DisplayUtil.getScreenHeight());
            Intent intent = new Intent(this, PicPlayActivity.class);
            intent.putExtra("pic_url", avatarUrl);
            intent.putExtra("allow_download", false);
            startActivity(intent);
        } else if (contactInfo == null) {
            return;
        } else if (id == R.id.tv_work_mobile || id == R.id.phone_img) {
            if (!StringUtil.isEmpty(contactInfo.getMobile())) {
                // A number with any CJK or Latin letter is not offered for dialing, and the tap is
                // ignored.
                if (!ContactDetailActivity.containChineseOrEnglish(contactInfo.getMobile())) {
                    BottomDialog.showDialMenu(this, contactInfo.getMobile(), DisplayUtil.dp2px(15));
                }
            } else {
                // An empty mobile triggers a separate lookup. Once that lookup fills the number,
                // the next tap takes the dial branch.
                queryMobile(userName);
            }
        } else if (id == R.id.tv_work_email || id == R.id.email_img) {
            if (!StringUtil.isEmpty(contactInfo.getEmail())) {
                // ACTION_SENDTO with a mailto URI limits the chooser to mail apps.
                Intent data = new Intent(Intent.ACTION_SENDTO);
                data.setData(Uri.parse("mailto:" + contactInfo.getEmail()));
                startActivity(data);
            }
        } else if (id == R.id.tv_office_phone || id == R.id.iv_office_phone) {
            if (!StringUtil.isEmpty(contactInfo.getExtensionNumber())) {
                // DIAL opens the dialer with the extension filled in, without placing the call.
                Intent dial = new Intent("android.intent.action.DIAL");
                dial.setData(Uri.parse("tel:" + contactInfo.getExtensionNumber()));
                startActivity(dial);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns true on every path, so the long press is consumed and the row's click does not
        // also fire. contactInfo is non-null here because these listeners are attached only in
        // displayContactInfo.
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        if (clipboardManager == null) {
            return true;
        }
        String text = null;
        int id = v.getId();
        if (id == R.id.rl_email) {
            text = contactInfo.getEmail();
        } else if (id == R.id.rl_office_phone) {
            text = contactInfo.getExtensionNumber();
        }
        if (!StringUtil.isEmpty(text)) {
            clipboardManager.setPrimaryClip(ClipData.newPlainText("copy", text));
            ToastUtil.showToast(this, getString(R.string.copy_success));
        }
        return true;
    }

    /**
     * 查询没有手机号的员工
     */
    private void queryMobile(String userName) {
        // A success with a non-empty number stores it in contactInfo and the text view. The phone
        // icon is shown only when the number has no letters. A non-"1" code toasts the server
        // message.
        BaseSubscriber<HttpResult<String>> baseSubscriber = new BaseSubscriber<>(new SubscriberOnNextListener<HttpResult<String>>() {

            @Override
            public void onNext(HttpResult<String> response) {
                if (response == null) {
                    showToast(R.string.error_net_request_failed);
                    return;
                }
                if ("1".equals(response.getCode())) {
                    if (!StringUtil.isEmpty(response.getData())) {
                        String mobile = response.getData();
                        contactInfo.setMobile(mobile);
                        setText(R.id.tv_work_mobile, mobile);
                        if (!ContactDetailActivity.containChineseOrEnglish(mobile)) {
                            setVisibility(R.id.phone_img,View.VISIBLE);
                        }
                    }
                } else {
                    showToast(response.getMessage());
                }
            }
        }, this,true,getString(R.string.being_loading));

        BaseModel.sendRequest(baseSubscriber, BaseServiceUtil.createService(MainService.class).getEmployeePhone("family_common_info.app.family.address.search.showphone", userName));
    }

    public static boolean containChineseOrEnglish(String tel)
    {
        String regex ="[\u4e00-\u9fa5]|[a-zA-Z]";
        Pattern p = Pattern.compile(regex);
        Matcher result = p.matcher(tel);
        return result.find();
    }

}
