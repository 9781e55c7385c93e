/*
 * Shows the signed-in user's profile and lets them change their work mobile, Taobao account and
 * clothes size. When the activity is created, two independent requests start: one loads the
 * profile and one loads the clothes-size options, and they may finish in either order.
 * displayContactInfo fills every row, keeps the raw mobile, email and Taobao values in fields for
 * the click handlers, and only then attaches the row listeners. The size picker and the Taobao
 * editor both send their change through updatePersonalInfo, which redraws the matching row only
 * after the server accepts it. The size picker depends on clothesSizeList having arrived first.
 */
package com.mi.oa.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mi.oa.R;
import com.mi.oa.activity.PicPlayActivity;
import com.mi.oa.activity.PreChangeMobileActivity;
import com.mi.oa.config.IMConstants;
import com.mi.oa.entity.ClothesSizeInfo;
import com.mi.oa.entity.PersonalInfo;
import com.mi.oa.lib.common.db.UserAuthService;
import com.mi.oa.lib.common.surpport.ToastUtil;
import com.mi.oa.lib.common.util.GlideUtil;
import com.mi.oa.lib.common.util.StringUtils;
import com.mi.oa.netRequest.ApiService;
import com.mi.oa.netRequest.BaseResult;
import com.mi.oa.netRequest.model.BaseController;
import com.mi.oa.netRequest.subscribers.NetRequestCallback;
import com.mi.oa.netRequest.subscribers.NetRequestSubscriber;
import com.mi.oa.netRequest.util.BaseServiceUtil;
import com.mi.oa.util.ContactUtil;
import com.mi.oa.util.StringUtil;
import com.mi.oa.widget.BottomDialog;
import com.mi.oa.widget.EditDialog;
import com.mi.oa.widget.SelectClothesSizeDialog;

import java.util.List;

public class PersonalInfoFragment extends BaseNewModuleFragment implements View.OnClickListener {

    private TextView tvWorkMobile;
    /**
     * Raw mobile number from the profile; a non-empty value is the condition for opening the
     * mobile-change screen.
     */
    private String workMobile;
    private TextView tvClothsSize;
    private TextView tvTaobao;
    /**
     * The leading byte of an #AARRGGBB string is alpha, so "no data" placeholders are drawn as a
     * faded form of the #202332 colour used for filled values.
     */
    private int emptyTextColor = Color.parseColor("#4c202332");
    /**
     * Stays null until getClothSizeInfo succeeds; showClothesSizeDialog refuses to open while it
     * is null or empty, and the CLOTH_SIZE success branch iterates it.
     */
    private List<ClothesSizeInfo> clothesSizeList;
    private View contentView;
    /**
     * Holds the account as the server sent it, separate from tvTaobao, because that view may show
     * the placeholder text; it prefills the edit dialog.
     */
    private String taobaoAccount;
    /**
     * Raw profile email used to build the mailto link; it is stored before any placeholder
     * substitution.
     */
    private String worEmail;
    /**
     * Description text from the size-list request, passed to the size dialog.
     */
    private String clothesSizeDesc;


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(R.string.im_my_info);
        getMenuButton().setVisibility(View.GONE);

        getContactInfo();
        getClothSizeInfo();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Every row view is later looked up through contentView, so displayContactInfo depends on
        // this having run first.
        View view = inflater.inflate(R.layout.im_frg_personal_info, null);
        contentView = view;
        return view;
    }

    /**
     * The loading state is turned on at start and cleared on every outcome (success, null result,
     * error), so the screen never stays stuck loading; only a successful result with isSuccess
     * reaches displayContactInfo, and a rejected one toasts the server message.
     */
    private void getContactInfo() {
        NetRequestSubscriber<BaseResult<PersonalInfo>> subscriber = new NetRequestSubscriber<>(
                new NetRequestCallback<BaseResult<PersonalInfo>>() {
                    @Override
                    public void onStart() {
                        setContentShown(false);
                    }

                    @Override
                    public void onSuccess(@NonNull BaseResult<PersonalInfo> result) {
                        setContentShown(true);
                        if (result.isSuccess()) {
                            displayContactInfo(result.getData());
                        } else {
                            ToastUtil.showToast(getActivity(), result.getMessage());
                        }

                    }

                    @Override
                    public void onResultNull() {
                        setContentShown(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        setContentShown(true);
                    }
                }, getContext());

        // Both credentials come from the stored login map and are sent with the profile request;
        // the update request reads them the same way.
        String uid = UserAuthService.getInstance().getUserAuth().get("login_uid");
        String auth = UserAuthService.getInstance().getUserAuth().get("login_auth");
        ApiService apiService = BaseServiceUtil.createService(ApiService.class);
        BaseController.sendRequest(this, subscriber, apiService.getPersonalInfo(uid, auth));
    }

    /**
     * A null profile only shows a toast and leaves the inflated layout as it is, with no row
     * listeners attached.
     */
    private void displayContactInfo(PersonalInfo personalInfo) {
        if (personalInfo == null) {
            ToastUtil.showToast(getActivity(), R.string.im_data_empty);
            return;
        }

        ImageView ivAvatar = (ImageView) contentView.findViewById(R.id.iv_avatar);
        String avatar = personalInfo.getAvatar();
        // An empty avatar is replaced with the default constant, so Glide always receives a URL;
        // the holder drawable is shown while it loads.
        avatar = StringUtils.isEmpty(avatar) ? IMConstants.DEFAULT_IM_AVATAR : avatar;
        GlideUtil.loadImage(getContext(), avatar, GlideUtil.SCALE_TYPE.CIRCLE_CROP,
                R.drawable.im_bg_avatar_holder, ivAvatar, 0);

        TextView tvName = (TextView) contentView.findViewById(R.id.tv_name);
        tvName.setText(personalInfo.getDisplayName());

        TextView tvGender = (TextView) contentView.findViewById(R.id.tv_gender);
        tvGender.setText(personalInfo.isMan() ? R.string.im_gender_man : R.string.im_gender_woman);

        TextView tvBirthday = (TextView) contentView.findViewById(R.id.tv_birthday);
        String birthday = personalInfo.getBirthday();
        // Each optional field follows this pattern: a blank value becomes the im_no_data string
        // and the faded colour. The colour is changed only in the blank case, so filled rows keep
        // the layout's colour.
        if (StringUtil.isEmpty(birthday)) {
            birthday = getString(R.string.im_no_data);
            tvBirthday.setTextColor(emptyTextColor);
        }
        tvBirthday.setText(birthday);

        // 服装尺码
        tvClothsSize = (TextView) contentView.findViewById(R.id.tv_clothes_size);
        String clothingSize = StringUtil.getTrimText(personalInfo.getClothingSize());
        if (StringUtil.isEmpty(clothingSize)) {
            clothingSize = getString(R.string.im_no_data);
            tvClothsSize.setTextColor(emptyTextColor);
        }
        tvClothsSize.setText(clothingSize);

        //淘宝帐号
        tvTaobao = (TextView) contentView.findViewById(R.id.tv_taobao_account);
        String taobaoAccount = personalInfo.getTaobaoAccount();
        // The field is set before the placeholder swap, so with no account it stays empty rather
        // than holding the "no data" text.
        this.taobaoAccount = taobaoAccount;
        if (StringUtil.isEmpty(taobaoAccount)) {
            taobaoAccount = getString(R.string.im_no_data);
            tvTaobao.setTextColor(emptyTextColor);
        }
        tvTaobao.setText(taobaoAccount);

        workMobile = personalInfo.getMobilePhoneNumber();
        // The mobile row is written only when a number exists; otherwise tvWorkMobile is never
        // assigned here and the row keeps its layout text.
        if (!StringUtil.isEmpty(workMobile)) {
            tvWorkMobile = (TextView) contentView.findViewById(R.id.tv_work_mobile);
            tvWorkMobile.setText(workMobile);
            tvWorkMobile.setTextColor(Color.parseColor("#202332"));
        }

        // The photo row is made visible only when a photo URL exists; tapping it passes the URL to
        // PicPlayActivity as "pic_url".
        final String photo = personalInfo.getPhoto();
        if (!StringUtil.isEmpty(photo)) {
            contentView.findViewById(R.id.ll_photo).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.ll_photo).setOnClickListener(view -> {
                Intent intent = new Intent(getActivity(), PicPlayActivity.class);
                intent.putExtra("pic_url", photo);
                startActivity(intent);
            });
        }

        TextView tvEmployeeID = (TextView) contentView.findViewById(R.id.tv_employee_id);
        String employeeId = personalInfo.getEmployeeId();
        if (StringUtil.isEmpty(employeeId)) {
            employeeId = getString(R.string.im_no_data);
            tvEmployeeID.setTextColor(emptyTextColor);
        }
        tvEmployeeID.setText(employeeId);

        String depDesc = personalInfo.getDepDesc();
        TextView tvDepartment = (TextView) contentView.findViewById(R.id.tv_department);
        if (StringUtil.isEmpty(depDesc)) {
            depDesc = getString(R.string.im_no_data);
            tvDepartment.setTextColor(emptyTextColor);
        }
        tvDepartment.setText(depDesc);

        TextView tvWorkEmail = (TextView) contentView.findViewById(R.id.tv_work_email);
        String email = personalInfo.getEmail();
        worEmail = email;
        if (StringUtil.isEmpty(email)) {
            email = getString(R.string.im_no_data);
            tvWorkEmail.setTextColor(emptyTextColor);
        }
        tvWorkEmail.setText(email);

        TextView tvOfficeAddress = (TextView) contentView.findViewById(R.id.tv_office_address);
        String officeDesc = personalInfo.getOfficeDesc();
        if (StringUtil.isEmpty(officeDesc)) {
            officeDesc = getString(R.string.im_no_data);
            tvOfficeAddress.setTextColor(emptyTextColor);
        }
        tvOfficeAddress.setText(officeDesc);


        // Listeners are attached only after a profile has loaded, so this fragment handles no row
        // taps before data arrives.
        contentView.findViewById(R.id.ll_work_mobile).setOnClickListener(this);
        contentView.findViewById(R.id.ll_work_email).setOnClickListener(this);
        contentView.findViewById(R.id.ll_clothes_size).setOnClickListener(this);
        contentView.findViewById(R.id.ll_taobao_account).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_work_mobile:
                // With no cached mobile, the tap does nothing.
                if (!StringUtil.isEmpty(workMobile)) {
                    Intent intent = new Intent(getContext(), PreChangeMobileActivity.class);
                    intent.putExtra("boundMobile", workMobile);
                    // The result comes back to onActivityResult, which reads the new number from
                    // it.
                    startActivityForResult(intent, 101);
                }
                break;

            case R.id.ll_work_email:
                if (!StringUtil.isEmpty(worEmail)) {
                    // ACTION_SENDTO with a mailto URI asks only mail apps to handle the intent.
                    // With none installed, the exception is printed and the tap has no visible
                    // effect.
                    Intent data=new Intent(Intent.ACTION_SENDTO);
                    data.setData(Uri.parse("mailto:"+worEmail));
                    try {
                        startActivity(data);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case R.id.ll_clothes_size:
                showClothesSizeDialog();
                break;

            case R.id.ll_taobao_account:
                showChangeTaobaoAccount();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled change leaves the displayed number untouched.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // The change screen is expected to return the new number under "newWorkMobile"; it
        // replaces only the displayed text, not the cached workMobile.
        String newMobile = data.getStringExtra("newWorkMobile");
        tvWorkMobile.setText(newMobile);
    }

    /**
     * Shows a toast instead of the dialog while the size list is missing, and returns silently if
     * the fragment is detached from its activity.
     */
    private void showClothesSizeDialog() {
        if (clothesSizeList == null || clothesSizeList.size() == 0) {
            ToastUtil.showToast(getActivity(), R.string.im_no_cloth_size_got);
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        // The dialog gets the row's current text, which may be the placeholder, as the
        // preselection. A null selection is ignored; otherwise the chosen item's value is sent.
        new SelectClothesSizeDialog(activity, clothesSizeList, StringUtil.getTrimText(tvClothsSize.getText()),
                StringUtil.getTrimText(clothesSizeDesc),
                clothesSizeInfo -> {
                    if (clothesSizeInfo == null) {
                        return;
                    }
                    String clothSize = clothesSizeInfo.getValue();
                    updatePersonalInfo(UPDATE_TYPE.CLOTH_SIZE, clothSize);
                }).show();
    }

    private void showChangeTaobaoAccount() {
        String defaultHint = getString(R.string.im_bound_taobao_tip);
        // The hint is the row's current text, or the bound-account tip when the row is blank; the
        // edit field itself is prefilled from the raw taobaoAccount field.
        String editHine = TextUtils.isEmpty(tvTaobao.getText().toString().trim()) ? defaultHint : tvTaobao.getText().toString().trim();
        new BottomDialog.EditDialogBuilder(getContext())
                .title(getString(R.string.im_bound_taobao))
                .titleGravity(BottomDialog.EditDialogBuilder.TITLE_GRAVITY.center)
                .editText(StringUtil.getTrimText(taobaoAccount))
                .editHintText(editHine)
                .descText(getText(R.string.im_bound_taobao_desc))
                .buttonClickListener(new EditDialog.OnButtonClickListener() {
                    @Override
                    public void onConfirmClicked(String content) {
                        String taobaoAccount = StringUtil.getTrimText(content);
                        // Input that is empty after getTrimText sends nothing, so an account
                        // cannot be cleared through this dialog.
                        if (StringUtil.isEmpty(taobaoAccount)) {
                            return;
                        }
                        updatePersonalInfo(UPDATE_TYPE.TAOBAO, taobaoAccount);
                    }

                    @Override
                    public void onCancelClicked() {

                    }
                })
                .build().show();
    }


    /**
     * On success, stores the description and options used by showClothesSizeDialog. On failure,
     * both fields stay as they were, so the dialog keeps showing its "no size" toast.
     */
    private void getClothSizeInfo() {
        ContactUtil.getClothesSizeList(getContext(), this, new ContactUtil.ClothesSizeCallback() {
            @Override
            public void onSuccess(String desc, List<ClothesSizeInfo> sizeInfoList) {
                clothesSizeDesc = desc;
                clothesSizeList = sizeInfoList;
            }

            @Override
            public void onFailed() {
            }
        });

    }

    /**
     * One callback serves both update types and branches on updateType. A rejected result toasts
     * the server message; a null result or an error shows the generic update-failed toast.
     */
    private void updatePersonalInfo(final UPDATE_TYPE updateType, final String updateValue) {
        final String LOADING_MESSAGE = "";
        NetRequestSubscriber<BaseResult> subscriber = new NetRequestSubscriber<>(new NetRequestCallback<BaseResult>() {

            @Override
            public void onSuccess(@NonNull BaseResult result) {
                if (result.isSuccess()) {
                    switch (updateType) {
                        case TAOBAO:
                            // The cache is updated together with the row, so a later edit dialog
                            // is prefilled with the new account.
                            taobaoAccount = updateValue;
                            tvTaobao.setText(taobaoAccount);
                            tvTaobao.setTextColor(getResources().getColor(R.color.standard_text_black_202332));
                            break;

                        case CLOTH_SIZE:
                            // Finds the option whose value equals the sent value and shows it in
                            // the normal colour. If no option matches, the row is left unchanged.
                            for (ClothesSizeInfo clothesSizeInfo : clothesSizeList) {
                                if (clothesSizeInfo.getValue().equals(updateValue)) {
                                    tvClothsSize.setText(clothesSizeInfo.getValue());
                                    tvClothsSize.setTextColor(getResources().getColor(R.color.standard_text_black_202332));
                                    break;
                                }
                            }
                            break;
                    }
                } else {
                    ToastUtil.showToast(getActivity(), result.getMessage());
                }
            }

            @Override
            public void onResultNull() {
                ToastUtil.showToast(getActivity(), R.string.im_update_personal_info_failed);
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.showToast(getActivity(), R.string.im_update_personal_info_failed);
                e.printStackTrace();
            }
        }, getContext(), true, LOADING_MESSAGE);

        String uid = UserAuthService.getInstance().getUserAuth().get("login_uid");
        String auth = UserAuthService.getInstance().getUserAuth().get("login_auth");
        ApiService apiService = BaseServiceUtil.createService(ApiService.class);
        // TAOBAO calls updateTaobaoAccount; any other type calls updateClothsSize.
        BaseController.sendRequest(this, subscriber, updateType.equals(UPDATE_TYPE.TAOBAO)
                ? apiService.updateTaobaoAccount(uid, auth, updateValue)
                : apiService.updateClothsSize(uid, auth, updateValue));
    }

    /**
     * Chooses both the update endpoint and which row is redrawn on success.
     */
    private enum UPDATE_TYPE {
        TAOBAO,
        CLOTH_SIZE
    }
}
