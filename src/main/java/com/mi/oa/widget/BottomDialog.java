/*
 * Provides a bottom sheet dialog whose sheet background is transparent and which hides the soft
 * keyboard when dismissed, along with static helpers that build menu sheets and a builder for a
 * text-entry sheet. Each list helper creates a dialog, fills a RecyclerView with a shared
 * background and divider, and sets it as content before show(); every row click acts on its
 * position and then dismisses. Margins are applied by resolveLayoutParams before the view reaches
 * the superclass. showDialMenu can lead into showAddContactMenu once contact permissions are
 * granted. EditDialogBuilder collects optional settings, and build() applies only those that were
 * set.
 */
package com.mi.oa.widget;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import androidx.annotation.NonNull;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mi.oa.R;
import com.mi.oa.lib.common.surpport.BaseRecyclerAdapter;
import com.mi.oa.lib.common.surpport.DisplayUtil;
import com.mi.oa.lib.common.surpport.RecyclerDividerDecoration;
import com.mi.oa.lib.common.surpport.RecyclerViewHolder;
import com.mi.oa.lib.common.surpport.ToastUtil;
import com.mi.oa.util.PermissionRequestUtil;
import com.mi.oa.util.StringUtil;

import java.util.Arrays;
import java.util.List;

public class BottomDialog extends BottomSheetDialog {

    /**
     * The sheet container inside the dialog window, cached by init(); it stays null until onCreate
     * has run.
     */
    private View rootView;

    private BottomDialog(@NonNull Context context, int theme) {
        super(context,theme);
    }

    public BottomDialog(@NonNull Context context) {
        super(context, R.style.imBottomDialogTheme);
    }

    /**
     * onCreate runs on the first show(), after the helpers have set the content, so the sheet
     * container can be looked up at that point.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init(){
        Window window = getWindow();
        if (window != null){
            // 获取包含我们设置视图layout的父控件View
            rootView =window.findViewById(R.id.design_bottom_sheet);
            // 将弹出层的背景色设为透明
            rootView.setBackgroundResource(android.R.color.transparent);
        }
    }

    /**
     * Returns null if called before the dialog has been shown, because init() has not yet run.
     */
    public View getRootView() {
        return rootView;
    }

    /**
     * The keyboard is hidden before super.dismiss() while the focused view is still attached, so
     * its window token is still valid; if nothing has focus, no hide is attempted.
     */
    @Override
    public void dismiss() {
        Window window = getWindow();
        if (window != null){
            View focusView = window.getCurrentFocus();
            if (focusView != null){
                InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null){
                    //如果软键盘是显示状态，就隐藏它
                    inputManager.hideSoftInputFromWindow(focusView.getWindowToken(),0);
                }
            }
        }

        super.dismiss();
    }

    /**
     * The public content path always uses a 16 dp margin, converted by DisplayUtil; callers that
     * need another margin go through applyContentView.
     */
    @Override
    public void setContentView(View view) {
        resolveLayoutParams(view, DisplayUtil.dp2px(16.0f));
        super.setContentView(view);
    }

    /**
     * Same as setContentView but with a margin chosen by the caller; the static menu helpers pass
     * their margins argument through here.
     */
    private void applyContentView(View view, int margins) {
        resolveLayoutParams(view, margins);
        super.setContentView(view);
    }

    /**
     * Replaces the view's layout params with CoordinatorLayout params that carry side and bottom
     * margins; with margins 24 the result is left 24, top 0, right 24, bottom 24.
     */
    private void resolveLayoutParams(View view, int margins){

        // Zero or negative margins leave the view's params untouched, so a caller passing 0 gets
        // the sheet's default layout.
        if(margins <= 0){
            return;
        }
        // If the view already holds params of another LayoutParams type, the cast throws, the
        // exception is printed, and the view keeps its old params.
        try {
            //去重置一些指定的值
            CoordinatorLayout.LayoutParams params = (androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams) view.getLayoutParams();
            // A freshly created view, such as the RecyclerViews built below, has no params yet, so
            // full width and wrap-content height are supplied.
            if(params == null){
                params = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.WRAP_CONTENT);
            }
            params.setMargins(margins, 0, margins, margins);
            view.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 底部拨号菜单
     */
    public static void showDialMenu(Activity activity, String phoneNum, int margins){
        // The dial menu's positions are bound to the order of the entries in R.array.dial_menu: 0
        // opens the dialer, 1 copies the number, and 2 starts the add-contact flow.
        final BottomDialog dialog = new BottomDialog(activity);
        RecyclerView rvList = new RecyclerView(activity);
        rvList.setBackgroundResource(R.drawable.im_bg_dialog_standard);
        rvList.setLayoutManager(new LinearLayoutManager(activity));

        RecyclerDividerDecoration decoration = new RecyclerDividerDecoration(
                0,
                activity.getResources().getColor(R.color.standard_text_black_202332_10per),
                DisplayUtil.dp2px(0.5f));
        rvList.addItemDecoration(decoration);

        // Each row shows one string from the resource array in the tv_menu_item view of
        // im_item_menu.
        BaseRecyclerAdapter<String> adapter = new BaseRecyclerAdapter<String>(activity,
                Arrays.asList(activity.getResources().getStringArray(R.array.dial_menu)), R.layout.im_item_menu) {
            @Override
            public void fillData(@NonNull RecyclerViewHolder holder, int position) {
                holder.setText(R.id.tv_menu_item, getItem(position));
            }
        };
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // The dialog is dismissed after every click, including positions with no action.
                switch (position){
                    case 0:
                        // ACTION_DIAL only opens the dialer with the number filled in and places
                        // no call, so no call permission is requested here.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + phoneNum));
                        activity.startActivity(intent);
                        break;
                    case 1:
                        ClipboardManager mClipboardManager =
                                (ClipboardManager) activity.getSystemService(
                                        Context.CLIPBOARD_SERVICE);
                        // The toast is shown only when the clipboard service is available, which
                        // means a copy that was skipped gives no feedback.
                        if(mClipboardManager != null){
                            mClipboardManager.setPrimaryClip(ClipData.newPlainText("copy", phoneNum));
                            ToastUtil.showToast(activity, R.string.copy_success);
                        }
                        break;
                    case 2:
                        // Both read and write contact permissions are requested together. Only
                        // when both are granted does a second sheet open with the same number and
                        // margins; otherwise a missing-permission toast is shown.
                        PermissionRequestUtil.requestPermission(activity,
                                new PermissionRequestUtil.OnPermissionRequestListener() {
                                    @Override
                                    public void onPermissionsGranted() {
                                        showAddContactMenu(activity, phoneNum, margins);
                                    }

                                    @Override
                                    public void onPermissionsDenied(String... permission) {
                                        ToastUtil.showToast(activity, R.string.tip_missing_contact_permission);
                                    }
                                },
                                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
                        break;
                    default:break;
                }
                dialog.dismiss();
            }
        });
        rvList.setAdapter(adapter);
        dialog.applyContentView(rvList, margins);
        dialog.show();
    }

    /**
     * 添加到通讯录菜单
     */
    public static void showAddContactMenu(Activity activity, String phoneNum, int margins){
        // The second-level menu follows the order of R.array.menu_add_contact: 0 creates a new
        // contact, and 1 adds the number to a contact the user picks.
        final BottomDialog dialog = new BottomDialog(activity);
        RecyclerView rvList = new RecyclerView(activity);
        rvList.setBackgroundResource(R.drawable.im_bg_dialog_standard);
        rvList.setLayoutManager(new LinearLayoutManager(activity));

        RecyclerDividerDecoration decoration = new RecyclerDividerDecoration(
                0,
                activity.getResources().getColor(R.color.standard_text_black_202332_10per),
                DisplayUtil.dp2px(0.5f));
        rvList.addItemDecoration(decoration);

        BaseRecyclerAdapter<String> adapter = new BaseRecyclerAdapter<String>(activity,
                Arrays.asList(activity.getResources().getStringArray(R.array.menu_add_contact)), R.layout.im_item_menu) {
            @Override
            public void fillData(@NonNull RecyclerViewHolder holder, int position) {
                holder.setText(R.id.tv_menu_item, getItem(position));
            }
        };
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                switch (position){
                    case 0:
                        // The "phone" and "phone_type" extras match the keys defined in
                        // ContactsContract.Intents.Insert, so the contacts editor opens with the
                        // number prefilled.
                        Intent intent = new Intent(Intent.ACTION_INSERT,
                                        Uri.withAppendedPath(Uri.parse("content://com.android.contacts"), "contacts"));
                        intent.putExtra("phone", phoneNum);
                        activity.startActivity(intent);
                        break;
                    case 1:
                        // ACTION_INSERT_OR_EDIT with the contact item type lets the user choose an
                        // existing contact or create one, and the number is stored with the work
                        // phone type.
                        Intent phoneIntent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
                        phoneIntent.setType("vnd.android.cursor.item/contact");
                        phoneIntent.putExtra("phone", phoneNum);
                        phoneIntent.putExtra("phone_type", ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
                        activity.startActivity(phoneIntent);
                        break;
                    default:break;
                }
                dialog.dismiss();
            }
        });
        rvList.setAdapter(adapter);
        dialog.applyContentView(rvList, margins);
        dialog.show();
    }

    /**
     * Pairs the value handed back to the listener with the title shown in its row; the enclosing
     * class reads both private fields directly.
     */
    public static class ListDialogData<T> {
        private T realData;
        private String title;

        public ListDialogData(T realData, String title) {
            this.realData = realData;
            this.title = title;
        }

    }

    /**
     * Shows one row per list element using its title, with the fixed 16 dp margin from
     * setContentView. The list is read again on click, so changing it while the sheet is open
     * changes which payload a position returns.
     */
    public static <T> void showCommonBottomListDialog(Activity activity,
                                                      final List<ListDialogData<T>> list,
                                                      final OnListItemClickListener<T> listener ) {
        final BottomDialog dialog = new BottomDialog(activity);
        RecyclerView rvList = new RecyclerView(activity);
        rvList.setBackgroundResource(R.drawable.im_bg_dialog_standard);
        rvList.setLayoutManager(new LinearLayoutManager(activity));

        RecyclerDividerDecoration decoration = new RecyclerDividerDecoration(
                0,
                activity.getResources().getColor(R.color.standard_text_black_202332_10per),
                DisplayUtil.dp2px(0.5f));
        rvList.addItemDecoration(decoration);

        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter<ListDialogData<T>>(activity, list, R.layout.im_item_menu) {
            @Override
            public void fillData(@NonNull RecyclerViewHolder holder, int position) {
                holder.setText(R.id.tv_menu_item, getItem(position).title);
            }
        };
        // The sheet is dismissed before the listener runs, so the callback executes with the menu
        // already closed; the listener must not be null.
        adapter.setOnItemClickListener((itemView, position) -> {
            dialog.dismiss();
            listener.onItemClick(list.get(position).realData);
        });
        rvList.setAdapter(adapter);
        dialog.setContentView(rvList);
        dialog.show();

    }

    public interface OnListItemClickListener<T> {
        void onItemClick(T data);
    }

    /**
     * Holds optional settings for the text-entry sheet. A color of 0 and an empty text both mean
     * "not set", so a fully transparent color cannot be applied and the layout's defaults stay in
     * place.
     */
    public static class EditDialogBuilder {
        /**
         * Sentinel meaning no gravity was chosen; build() changes the title's gravity only when
         * the value differs from it.
         */
        private static final int INVALID_GRAVITY = Integer.MAX_VALUE;
        // title
        private Context context;
        private CharSequence title;
        private int titleColor;
        private int titleGravity = INVALID_GRAVITY;

        // editText
        private int editTextColor;
        private CharSequence editText;
        private CharSequence editHintText;
        private int editHintTextColor;
        /**
         * Defaults to true; setEditGone() clears it, which hides the field and skips the length
         * filter and the watcher.
         */
        private boolean editVisiable = true;

        private CharSequence descText;
        private int descTextColor;

        private CharSequence cancelText;
        private int cancelTextColor;
        /**
         * When true, build() hides the cancel button so only confirm remains.
         */
        private boolean mShowOneBtn = false;

        private CharSequence confirmText;
        private int confirmTextColor;

        private EditDialog.OnButtonClickListener buttonClickListener;

        /**
         * Zero or a negative value means no length limit; a positive value, for example 20,
         * truncates input longer than 20 characters.
         */
        private int wordMsgLenLimit;

        public enum TITLE_GRAVITY {
            start, center, end
        }

        public EditDialogBuilder(Context context) {
            this.context = context;
        }

        public EditDialogBuilder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public EditDialogBuilder titleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        /**
         * Converts the enum to Gravity flags: start and end are combined with vertical centering,
         * and center centers on both axes. A null argument throws when switched on.
         */
        public EditDialogBuilder titleGravity(TITLE_GRAVITY gravity) {
            switch (gravity) {
                case start:
                    this.titleGravity = Gravity.START | Gravity.CENTER_VERTICAL;
                    break;
                case center:
                    this.titleGravity = Gravity.CENTER;
                    break;
                case end:
                default:
                    this.titleGravity = Gravity.END | Gravity.CENTER_VERTICAL;
        }
            return this;
        }

        public EditDialogBuilder editTextColor(int editTextColor) {
            this.editTextColor = editTextColor;
            return this;
        }

        public EditDialogBuilder editText(CharSequence editText) {
            this.editText = editText;
            return this;
        }

        public EditDialogBuilder setEditGone(){
            this.editVisiable = false;
            return this;
        }

        public EditDialogBuilder editHintText(CharSequence editHintText) {
            this.editHintText = editHintText;
            return this;
        }

        public EditDialogBuilder editHintTextColor(int editHintTextColor) {
            this.editHintTextColor = editHintTextColor;
            return this;
        }

        public EditDialogBuilder descText(CharSequence descText) {
            this.descText = descText;
            return this;
        }

        public EditDialogBuilder descTextColor(int descTextColor) {
            this.descTextColor = descTextColor;
            return this;
        }

        public EditDialogBuilder cancelText(CharSequence cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public EditDialogBuilder cancelTextColor(int cancelTextColor) {
            this.cancelTextColor = cancelTextColor;
            return this;
        }

        public EditDialogBuilder showOneBtn(boolean showOneBtn) {
            this.mShowOneBtn = showOneBtn;
            return this;
        }

        public EditDialogBuilder confirmText(CharSequence confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public EditDialogBuilder confirmTextColor(int confirmTextColor) {
            this.confirmTextColor = confirmTextColor;
            return this;
        }

        public EditDialogBuilder buttonClickListener(EditDialog.OnButtonClickListener buttonClickListener) {
            this.buttonClickListener = buttonClickListener;
            return this;
        }

        /**
         * Stored as given and checked only in build(), where only positive values install a
         * filter.
         */
        public EditDialogBuilder wordMsgLenLimit(int wordMsgLenLimit){
            this.wordMsgLenLimit = wordMsgLenLimit;
            return this;
        }

        /**
         * Inflates im_edit_dialog and sets it as content first, with the 16 dp margin, then looks
         * up its views and applies each option that was set. The dialog is returned without being
         * shown.
         */
        public BottomDialog build() {
            final BottomDialog dialog = new BottomDialog(context);
            View view = LayoutInflater.from(context).inflate(R.layout.im_edit_dialog, null);

            dialog.setContentView(view);

            // Title color and gravity are applied only when a title is given; without one, the
            // title view keeps its layout values.
            if (!StringUtil.isEmpty(title)) {
                TextView titleTv = view.findViewById(R.id.tv_title);
                titleTv.setText(title);
                if (titleColor != 0) {
                    titleTv.setTextColor(titleColor);
                }
                if (titleGravity != INVALID_GRAVITY) {
                    titleTv.setGravity(titleGravity);
                }
            }

            final EditText etEdit = view.findViewById(R.id.et_edit);
            final ImageView imageView = (ImageView) view.findViewById(R.id.iv_edit_delete);
            // The delete icon clears the field; the clear then triggers the watcher, which hides
            // the icon again.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    etEdit.setText("");
                }
            });
            if (editTextColor != 0) {
                etEdit.setTextColor(editTextColor);
            }
            // The cursor is moved to the end of the prefilled text so typing continues after it.
            if (!StringUtil.isEmpty(editText)) {
                etEdit.setText(editText);
                etEdit.setSelection(editText.length());
            }

            if(!editVisiable){
                etEdit.setVisibility(View.GONE);
                etEdit.clearFocus();
            }else{

                if(wordMsgLenLimit > 0){
                    // setFilters replaces any filters declared in the layout with this single
                    // length filter.
                    etEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(wordMsgLenLimit)});
                }

                // The watcher is added after the prefill above, so the prefill does not change the
                // icon. Its starting visibility therefore comes from the layout, and only later
                // edits show or hide it.
                etEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (!TextUtils.isEmpty(etEdit.getText())) {
                            imageView.setVisibility(View.VISIBLE);
                        } else {
                            imageView.setVisibility(View.GONE);
                        }
                    }
                });
            }


            if (!StringUtil.isEmpty(editHintText)) {
                etEdit.setHint(editHintText);
            }
            if (editHintTextColor != 0) {
                etEdit.setHintTextColor(editHintTextColor);
            }

            // The description view is made visible only here, so it is revealed only when text is
            // supplied.
            if (!StringUtil.isEmpty(descText)) {
                TextView descTv = view.findViewById(R.id.tv_desc);
                descTv.setText(descText);
                if (descTextColor != 0) {
                    descTv.setTextColor(descTextColor);

                }
                descTv.setVisibility(View.VISIBLE);
            }

            TextView cancelTv = view.findViewById(R.id.tv_cancel);
            if (!StringUtil.isEmpty(cancelText)) {
                cancelTv.setText(cancelText);
            }
            if (cancelTextColor != 0) {
                cancelTv.setTextColor(cancelTextColor);
            }

            TextView confirmTv = view.findViewById(R.id.tv_confirm);
            if (!StringUtil.isEmpty(confirmText)) {
                confirmTv.setText(confirmText);
            }

            // Hiding cancel hides only its view; its click listener is still attached below but
            // cannot be reached.
            if(mShowOneBtn){
                cancelTv.setVisibility(View.GONE);
                view.findViewById(R.id.tv_cancel).setVisibility(View.GONE);
            }

            if (confirmTextColor != 0) {
                confirmTv.setTextColor(confirmTextColor);
            }


            // Both buttons dismiss first and then notify, so callbacks run with the sheet closed;
            // with no listener set, a click only closes the sheet.
            cancelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (buttonClickListener != null) {
                        buttonClickListener.onCancelClicked();
                    }
                }
            });

            confirmTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (buttonClickListener != null) {
                        // The current field text is passed even when the field was hidden through
                        // setEditGone(), in which case it is the prefill or empty.
                        buttonClickListener.onConfirmClicked(etEdit.getText().toString());
                    }
                }
            });
            return dialog;
        }

    }

    /**
     * The cancel callback takes no arguments, and the confirm callback receives the entered text
     * as a String.
     */
    public interface OnButtonClickListener {
        void onCancelClicked();

        void onConfirmClicked(String editText);
    }
}
