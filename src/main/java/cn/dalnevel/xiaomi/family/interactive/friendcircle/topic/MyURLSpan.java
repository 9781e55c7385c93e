/*
 * An underlined, coloured text span that holds a URL string and acts on it when clicked. onClick
 * parses the URL and branches on its scheme: it opens web links in a viewer, opens
 * TopicInteractiveListActivity for a topic link, or passes a user id from a mention link to
 * ContactDetailHelper. updateDrawState colours topic and mention links with a fixed orange and all
 * other links with mColor. Only the URL is written to and read from a Parcel.
 */
package cn.dalnevel.xiaomi.family.interactive.friendcircle.topic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Parcel;
import android.provider.Browser;
import android.text.ParcelableSpan;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;

import cn.dalnevel.xiaomi.family.interactive.activity.TopicInteractiveListActivity;
import cn.dalnevel.xiaomi.family.interactive.friendcircle.ContactDetailHelper;
import cn.dalnevel.xiaomi.family.utils.StringUtils;

public class MyURLSpan extends UnderlineSpan implements ParcelableSpan {

    private final String mURL;
    //点击的文字的颜色
    private String mColor = "#5c83be";

    private String topicColor = "#FF6633";

    /**
     * A span rebuilt from a Parcel keeps the default mColor, since only the URL is stored.
     */
    public MyURLSpan(Parcel src) {
        mURL = src.readString();
    }

    public MyURLSpan(String url) {
        mURL = url;
    }

    /**
     * A null or empty color leaves the default blue in place.
     */
    public MyURLSpan(String url, String color) {
        mURL = url;
        if (!TextUtils.isEmpty(color)) {
            mColor = color;
        }
    }

    @Override
    public int getSpanTypeId() {
        return 11;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mURL);
    }

    public String getURL() {
        return mURL;
    }

    public void onClick(View widget) {
        if (!TextUtils.isEmpty(getURL())) {
            Uri uri;

            if (getURL().startsWith("http://" + "https://")) {
                uri = Uri.parse(getURL().substring(7));
            } else {
                uri = Uri.parse(getURL());
            }

            // URLs with no scheme, such as plain words, do nothing on click.
            if (uri.getScheme() == null) {
                return;
            }

            //网页链接跳转
            if (uri.getScheme().startsWith("http") || uri.getScheme().startsWith("https")) {
                Context context = widget.getContext();
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Tags the view intent with this app's package name.
                intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
                context.startActivity(intent);
            } else if (uri.getScheme().startsWith("com.zheblog.weibo.topic")) {
                //话题名称点击
                String source = getURL().substring("com.zheblog.weibo.topic://".length());
                // The launch is skipped when the span is already shown inside the topic list
                // activity.
                if (!(widget.getContext() instanceof TopicInteractiveListActivity)) {
                    widget.getContext().startActivity(new Intent(widget.getContext(),
                            TopicInteractiveListActivity.class).putExtra("topic", source));
                }
            } else if (uri.getScheme().startsWith("com.zheblog.weibo.at")) {
                //@点击
                String userId = uri.getHost().split("\\(")[1].replace(")", "");
                ContactDetailHelper helper = new ContactDetailHelper(widget.getContext());
                helper.jumpToContactDetailPage(userId);
            }
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Topic and mention links use topicColor whatever color was passed in, while the underline
        // comes from super.
        if (!StringUtils.isNullOrEmpty(mURL)
                && (mURL.contains("com.zheblog.weibo.topic") || mURL.contains("com.zheblog.weibo.at"))) {
            ds.setColor(Color.parseColor(topicColor));
        } else {
            ds.setColor(Color.parseColor(mColor));

        }
    }
}
