/*
 * Shows a security notice built from a serialized list of tip entries passed in the intent, and
 * closes itself when the list is missing or empty. Entries are routed by their type. "title" fills
 * the heading, and the first two "button" entries fill two buttons. Every other entry is appended
 * to one spannable text, and "link" entries become clickable. A button can stay disabled behind a
 * per-second countdown driven by a Timer. Both buttons close the screen when tapped. The
 * background is dimmed in night mode, both at start and on later uiMode changes.
 */
package com.mi.oa.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mi.oa.R;
import com.mi.oa.lib.common.util.AppUtil;
import com.mi.oa.lib.common.util.MIUIHelper;
import com.mi.oa.login.entity.CASLoginInfo;
import com.mi.oa.textStyle.TextStyleConstants;
import com.mi.oa.util.StringUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

public class SecurityTipActivity extends BaseActivity {

    /**
     * Intent extra key; its value must be a Serializable List of CASLoginInfo.SecurityTipInfo,
     * cast without a check.
     */
    public static final String TIP_LIST = "tipList";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MIUIHelper.MIUISetStatusBarLightMode(this, true);
        setContentView(R.layout.activity_security_tip);
        init();
    }

    private void init() {
        setOnClickListener(R.id.iv_back, v -> finish());
        List<CASLoginInfo.SecurityTipInfo> tipList = (List<CASLoginInfo.SecurityTipInfo>) getIntent().getSerializableExtra(TIP_LIST);
        if (tipList == null || tipList.isEmpty()) {
            finish();
            return;
        }
        // Applies the night dimming once at start; later switches go through
        // onConfigurationChanged.
        if (AppUtil.isNightMode(this)) {
            setNightMode(true);
        }
        SpannableStringBuilder spanneBuilder = new SpannableStringBuilder();
        // Counts the button entries seen so far. The first maps to btn_1 and the second to btn_2,
        // and any further button entries are skipped at the check below.
        int btYoffet = 0;
        for (CASLoginInfo.SecurityTipInfo tipInfo : tipList) {
            String displayText = tipInfo.getDisplayText();
            // An empty display text skips the entry whatever its type, so no button, title or text
            // is added for it.
            if (StringUtil.isEmpty(displayText)) {
                continue;
            }
            if ("button".equals(tipInfo.getType())) {
                if (btYoffet == 2) continue;
                btYoffet += 1;
                if (btYoffet == 1) {
                    Button button = findViewById(R.id.btn_1);
                    button.setVisibility(View.VISIBLE);
                    // Timer runs on a background thread, so every view change inside it goes
                    // through button.post. The first tick fires at once, then once per second, and
                    // getAndDecrement shows the value before the decrement. With a countdown of 3
                    // the button reads "(3s)", "(2s)" and "(1s)", then at the fourth tick the
                    // count is 0. The button is enabled again about 3 seconds after start, with
                    // its plain text.
                    AtomicInteger countDown = new AtomicInteger(tipInfo.getCountdown());
                    if (countDown.get() > 0) {
                        button.setEnabled(false);
                        Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // Stops the timer once the activity is going away, so it does not
                                // keep ticking against dead views.
                                if (isFinishing() || isDestroyed()) {
                                    timer.cancel();
                                    return;
                                }
                                if (countDown.get() == 0) {
                                    timer.cancel();
                                    button.post(() -> button.setEnabled(true));
                                    button.post(() -> button.setText(displayText));
                                } else {
                                    int current = countDown.getAndDecrement();
                                    button.post(() -> button.setText(displayText + String.format("(%ds)", current)));
                                }
                            }
                        }, 0, 1000);
                    } else {
                        button.setText(displayText);
                    }
                    // The screen closes on every tap; a web page is opened first only when the
                    // entry is marked as a button link, with its path passed as "loadUrl".
                    button.setOnClickListener(v -> {
                        if (tipInfo.isButtonLink()) {
                            Intent intent = new Intent(SecurityTipActivity.this, WebActivity.class);
                            intent.putExtra("loadUrl", tipInfo.getPath());
                            startActivity(intent);
                        }
                        finish();
                    });
                } else {
                    // Second button entry, with the same countdown and click handling as the first
                    // but bound to btn_2.
                    Button button = findViewById(R.id.btn_2);
                    button.setVisibility(View.VISIBLE);
                    AtomicInteger countDown = new AtomicInteger(tipInfo.getCountdown());
                    if (countDown.get() > 0) {
                        button.setEnabled(false);
                        Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if (isFinishing() || isDestroyed()) {
                                    timer.cancel();
                                    return;
                                }
                                if (countDown.get() == 0) {
                                    timer.cancel();
                                    button.post(() -> button.setEnabled(true));
                                    button.post(() -> button.setText(displayText));
                                } else {
                                    int current = countDown.getAndDecrement();
                                    button.post(() -> button.setText(displayText + String.format("(%ds)", current)));
                                }
                            }
                        }, 0, 1000);
                    } else {
                        button.setText(displayText);
                    }
                    button.setOnClickListener(v -> {
                        if (tipInfo.isButtonLink()) {
                            Intent intent = new Intent(SecurityTipActivity.this, WebActivity.class);
                            intent.putExtra("loadUrl", tipInfo.getPath());
                            startActivity(intent);
                        }
                        finish();
                    });
                }
            } else if ("title".equals(tipInfo.getType())) {
                TextView title = findViewById(R.id.tv_title);
                title.setText(tipInfo.getDisplayText());
                title.setVisibility(View.VISIBLE);
            } else {
                // The span range is taken from the builder length before appending, so it covers
                // exactly this entry's text. Entries are joined with no separator between them.
                int currentLength = spanneBuilder.length();
                spanneBuilder.append(displayText);
                if ("link".equals(tipInfo.getType())) {
                    String link = tipInfo.getPath();
                    spanneBuilder.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            // The patterns are tried in order web, phone, email, and the first one
                            // found decides the action. A path matching none makes the tap do
                            // nothing.
                            if (TextStyleConstants.WEB_PATTERN.matcher(link).find()) {
                                Intent intent = new Intent(SecurityTipActivity.this, WebActivity.class);
                                intent.putExtra("loadUrl", link);
                                startActivity(intent);
                            } else if (TextStyleConstants.PHONE_PATTERN.matcher(link).find()) {
                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                intent.setData(Uri.parse("tel:" + link));
                                startActivity(intent);
                            } else if (TextStyleConstants.EMAIL_PATTERN.matcher(link).find()) {
                                Intent intent = new Intent(Intent.ACTION_SENDTO);
                                intent.setData(Uri.parse("mailto:" + link));
                                startActivity(intent);
                            }
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            // Replaces the default link style with blue text and no underline.
                            ds.setUnderlineText(false);
                            ds.setColor(Color.BLUE);
                        }
                    }, currentLength, currentLength + displayText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        TextView tvTip = findViewById(R.id.tv_tip);
        // Without LinkMovementMethod the ClickableSpans would draw but never receive taps.
        tvTip.setMovementMethod(LinkMovementMethod.getInstance());
        tvTip.setText(spanneBuilder, TextView.BufferType.SPANNABLE);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the night bits of uiMode are checked; an undefined value matches no case and leaves
        // the current alpha as it is.
        switch (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_YES:
                setNightMode(true);
                break;
            case Configuration.UI_MODE_NIGHT_NO:
                setNightMode(false);
                break;
        }
    }

    private void setNightMode(boolean isNightMode) {
        View ivBg = findViewById(R.id.iv_bg);
        // Night mode sets the background to 20% opacity, and day mode restores it to fully opaque.
        ivBg.setAlpha(isNightMode ? 0.2f : 1.0f);
    }
}
