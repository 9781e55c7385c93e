/*
 * Screen for changing the account's mobile number. onCreate observes verifyMobileChangeCodeResult
 * on the activity-scoped AccountViewModel and finds the account navigation controller.
 * onCreateView inflates the layout and builds a binding, throwing if any required view is absent.
 * onViewCreated wires back, resend and next to listeners that receive this fragment. Any countdown
 * timer stored in the countDownTimer field is cancelled when the fragment is destroyed.
 */
package com.bytedance.topgo.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.bytedance.topgo.view.LoadingButton;
import com.bytedance.topgo.viewmodel.AccountViewModel;
import com.mi.oa.R;

import unnamed.AccountMobileBinding;
import unnamed.MobileNextClickListener;
import unnamed.MobileSendCodeClickListener;
import unnamed.NavigateBackListener;
import unnamed.Logger2;
import unnamed.VerifyMobileChangeObserver;
import unnamed.ToolbarBinding;

public class AccountMobileChangeFragment extends Fragment {

    /**
     * Null until onCreateView succeeds; onViewCreated reaches every view through it.
     */
    public AccountMobileBinding binding;

    public TextView resendButton;

    /**
     * Cancelled and cleared in onDestroy; null means no countdown needs stopping.
     */
    public CountDownTimer countDownTimer;

    public AccountViewModel viewModel;

    public NavController navController;

    public String pendingMobile;

    // The activity's model keeps the last page's result; this page acts only on its own code check.
    public boolean codeChecked;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireActivity throws IllegalStateException if the fragment is not attached. Using the
        // activity as owner shares this model with the other account screens.
        viewModel = new ViewModelProvider(requireActivity()).get(AccountViewModel.class);
        if (viewModel != null) {
            // The observer is bound to the fragment's lifecycle, so it stays registered until the
            // fragment is destroyed. LiveData hands a new active observer its current value, so a
            // result stored before this screen opened is delivered here too.
            viewModel.verifyMobileChangeCodeResult.observe(this, new VerifyMobileChangeObserver(this));
        }
        // Navigation.findNavController throws IllegalStateException if the activity has no
        // NavController for this ID.
        navController = Navigation.findNavController(getActivity(), R.id.account_nav_host);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the container argument is unused and the root takes no
        // layout params from it.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_account_mobile, null, false);
        // Look up every required view; on the first missing one, report its ID
        int missingId = R.id.account_btn_next;
        // As in the other binding code, missingId always holds the ID of the view being looked up.
        // For example, a layout without R.id.et_new_mobile ends with that ID named in the
        // exception.
        LoadingButton nextButton = (LoadingButton) view.findViewById(R.id.account_btn_next);
        if (nextButton != null) {
            missingId = R.id.btn_resend;
            TextView resendText = (TextView) view.findViewById(R.id.btn_resend);
            if (resendText != null) {
                missingId = R.id.et_mfa_code;
                EditText mfaCodeEdit = (EditText) view.findViewById(R.id.et_mfa_code);
                if (mfaCodeEdit != null) {
                    missingId = R.id.et_new_mobile;
                    EditText newMobileEdit = (EditText) view.findViewById(R.id.et_new_mobile);
                    if (newMobileEdit != null) {
                        missingId = R.id.toolbar;
                        View toolbarView = view.findViewById(R.id.toolbar);
                        if (toolbarView != null) {
                            // The toolbar is bound as a nested binding before the lookups
                            // continue, and the title and back image are later read from it.
                            ToolbarBinding toolbarBinding = ToolbarBinding.bind(toolbarView);
                            missingId = R.id.tv_account_mobile_bind;
                            TextView mobileBindText = (TextView) view.findViewById(R.id.tv_account_mobile_bind);
                            if (mobileBindText != null) {
                                missingId = R.id.tv_account_mobile_sms;
                                TextView mobileSmsText = (TextView) view.findViewById(R.id.tv_account_mobile_sms);
                                if (mobileSmsText != null) {
                                    // The cast requires the layout's top element to be a
                                    // ConstraintLayout.
                                    ConstraintLayout root = (ConstraintLayout) view;
                                    binding = new AccountMobileBinding(root, nextButton, resendText, mfaCodeEdit, newMobileEdit,
                                            toolbarBinding, mobileBindText, mobileSmsText);
                                    return root;
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName gives the full "package:id/name" form. Because the method throws here,
        // binding is never assigned from a partial set of views.
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick and onFinish callbacks, so none run against a destroyed
        // fragment. Nulling the field lets a repeat call skip this block.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.toolbar.titleText.setText(R.string.account_mobile_title);
        ImageView backImage = binding.toolbar.backImage;
        if (backImage != null) {
            backImage.setOnClickListener(new NavigateBackListener(this));
        }
        // This keeps a direct reference to the binding's resend view, separate from the binding.
        this.resendButton = binding.resendButton;
        this.resendButton.setOnClickListener(new MobileSendCodeClickListener(this));
        // The next button uses LoadingButton's own setOnButtonClicked hook rather than a plain
        // click listener.
        binding.nextButton.setOnButtonClicked(new MobileNextClickListener(this));
    }
}
