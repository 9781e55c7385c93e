/*
 * Shows the full details of one account log entry, which arrives as a serializable argument.
 * onAttach keeps the host activity, onCreate reads the "logItem" argument and finds the account
 * navigation controller, onCreateView inflates the layout and collects every required view into a
 * binding, and onViewCreated fills the toolbar, the text fields and the two expand listeners from
 * the entry. The activity, binding and entry are fields shared between these callbacks, so the
 * code depends on the Fragment lifecycle running them in that order. A missing view stops creation
 * with an exception rather than leaving a partly filled binding.
 */
package com.bytedance.topgo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.bytedance.topgo.bean.LogListBean;
import com.bytedance.topgo.view.InfoLayout;
import com.mi.oa.R;

import unnamed.AccountLogDetailBinding;
import unnamed.MoreClickListener;
import unnamed.NavigateBackListener;
import unnamed.ToolbarBinding;

public class AccountLogDetailFragment extends Fragment {

    /**
     * Set in onAttach and used in onCreate to find the navigation controller and in onCreateView
     * to get the inflater.
     */
    public FragmentActivity activity;

    /**
     * Null until onCreateView succeeds; onViewCreated reads every view through it.
     */
    public AccountLogDetailBinding binding;

    /**
     * Stays null when the fragment has no arguments or the bundle has no "logItem" entry.
     */
    public LogListBean.LogItem logItem;

    public boolean isInitialized = false;

    public boolean isExpanded = false;

    public NavController navController;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast requires the host to be a FragmentActivity; any other Context throws
        // ClassCastException here.
        activity = (FragmentActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取传递过来的数据
        Bundle arguments = getArguments();
        // getSerializable returns null for an absent key, so a bundle without "logItem" also
        // leaves the entry null.
        if (arguments != null) {
            logItem = (LogListBean.LogItem) arguments.getSerializable("logItem");
        }
        // This works only because onAttach, which sets activity, runs before onCreate.
        // Navigation.findNavController throws IllegalStateException if the activity's view tree
        // has no NavController for that ID yet.
        navController = Navigation.findNavController(activity, R.id.account_nav_host);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so the container argument is ignored and the
        // root gets no layout params from it.
        View view = LayoutInflater.from(activity).inflate(R.layout.fragment_account_log_detail, null, false);
        // Look up every required view; on the first missing one, report its ID
        int missingId = R.id.account_log_detail_ip;
        // missingId is moved to the next ID before each lookup, so whichever lookup returns null
        // leaves its own ID in missingId. For example, if the IP row is found but the module row
        // is not, missingId holds R.id.account_log_detail_module when control falls through to the
        // throw.
        InfoLayout ipInfo = (InfoLayout) view.findViewById(R.id.account_log_detail_ip);
        if (ipInfo != null) {
            missingId = R.id.account_log_detail_module;
            InfoLayout moduleInfo = (InfoLayout) view.findViewById(R.id.account_log_detail_module);
            if (moduleInfo != null) {
                missingId = R.id.account_log_detail_when;
                InfoLayout whenInfo = (InfoLayout) view.findViewById(R.id.account_log_detail_when);
                if (whenInfo != null) {
                    missingId = R.id.cl_log_detail_device;
                    ConstraintLayout deviceLayout = (ConstraintLayout) view.findViewById(R.id.cl_log_detail_device);
                    if (deviceLayout != null) {
                        missingId = R.id.cl_log_detail_first;
                        ConstraintLayout firstLayout = (ConstraintLayout) view.findViewById(R.id.cl_log_detail_first);
                        if (firstLayout != null) {
                            missingId = R.id.cl_log_detail_first_device;
                            ConstraintLayout firstDeviceLayout = (ConstraintLayout) view.findViewById(R.id.cl_log_detail_first_device);
                            if (firstDeviceLayout != null) {
                                missingId = R.id.cl_log_detail_msg;
                                ConstraintLayout msgLayout = (ConstraintLayout) view.findViewById(R.id.cl_log_detail_msg);
                                if (msgLayout != null) {
                                    missingId = R.id.iv_log_more;
                                    ImageView moreImage = (ImageView) view.findViewById(R.id.iv_log_more);
                                    if (moreImage != null) {
                                        missingId = R.id.iv_log_more_device;
                                        ImageView moreDeviceImage = (ImageView) view.findViewById(R.id.iv_log_more_device);
                                        if (moreDeviceImage != null) {
                                            missingId = R.id.toolbar;
                                            View toolbarView = view.findViewById(R.id.toolbar);
                                            if (toolbarView != null) {
                                                // The toolbar has its own nested binding, which the
                                                // fragment later reaches as binding.toolbar.
                                                ToolbarBinding toolbarBinding = ToolbarBinding.bind(toolbarView);
                                                missingId = R.id.tv_log_detail_content_more;
                                                TextView contentMoreText = (TextView) view.findViewById(R.id.tv_log_detail_content_more);
                                                if (contentMoreText != null) {
                                                    missingId = R.id.tv_log_detail_content_more_device;
                                                    TextView contentMoreDeviceText = (TextView) view.findViewById(R.id.tv_log_detail_content_more_device);
                                                    if (contentMoreDeviceText != null) {
                                                        missingId = R.id.tv_log_detail_device;
                                                        TextView deviceText = (TextView) view.findViewById(R.id.tv_log_detail_device);
                                                        if (deviceText != null) {
                                                            missingId = R.id.tv_log_detail_msg;
                                                            TextView msgText = (TextView) view.findViewById(R.id.tv_log_detail_msg);
                                                            if (msgText != null) {
                                                                // Casting the root requires the layout's top element
                                                                // to be a ConstraintLayout; the binding keeps it as
                                                                // its root.
                                                                ConstraintLayout root = (ConstraintLayout) view;
                                                                binding = new AccountLogDetailBinding(root, ipInfo, moduleInfo, whenInfo, deviceLayout,
                                                                        firstLayout, firstDeviceLayout, msgLayout, moreImage, moreDeviceImage, toolbarBinding,
                                                                        contentMoreText, contentMoreDeviceText, deviceText, msgText);
                                                                return root;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName returns the full "package:id/name" form, so the message names the exact
        // view that is absent. The throw replaces returning a view, which means binding is never
        // set when any lookup fails.
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //Log Detail Title
        binding.toolbar.titleText.setText(R.string.account_log_detail_title);
        // The back image is null-checked before the listener is attached, which is built from this
        // fragment.
        ImageView backImage = binding.toolbar.backImage;
        if (backImage != null) {
            backImage.setOnClickListener(new NavigateBackListener(this));
        }
        //events
        binding.moreLayout.setOnClickListener(new MoreClickListener(binding.messageText, binding.moreImage));
        binding.deviceMoreLayout.setOnClickListener(new MoreClickListener(binding.userAgentText, binding.moreDeviceImage));
        //module
        binding.moduleInfo.setRightText(logItem.module);
        //msg
        binding.messageText.setText(logItem.messages);
        //ip
        binding.ipInfo.setRightText(logItem.ip_address);
        //when
        binding.whenInfo.setRightText(logItem.created_at);
        //user agent
        binding.userAgentText.setText(logItem.user_agent);
    }
}
