/*
 * Callback for a widget's OTP request. On success or failure it refreshes the widget through the
 * provider, using the stored views, info, tags and id. Before refreshing, it reads the HTTP date
 * header when a response is available and stores the gap between the server and device clocks in
 * the static HomeViewModel.timeDiff, which is shared state.
 */
package unnamed;

import android.content.Context;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;

import com.bytedance.topgo.viewmodel.HomeViewModel;
import com.bytedance.topgo.widget.CorpLinkAppWidgetProvider;

import java.util.Date;

import retrofit2.HttpException;

public class WidgetLoadCallback implements LoadCallback {
    public final Context context;

    public final RemoteViews views;
    public final String tag;
    public final String errorTag;
    public final int appWidgetId;
    public final com.bytedance.topgo.otp.OtpProvider widgetInfo;
    public final CorpLinkAppWidgetProvider provider;

    public WidgetLoadCallback(CorpLinkAppWidgetProvider provider,Context context, RemoteViews view, com.bytedance.topgo.otp.OtpProvider widgetInfo,
                       String errorTag, String tag, int appWidgetId) {
        this.provider = provider;
        this.context = context;
        this.views = view;
        this.widgetInfo = widgetInfo;
        this.errorTag = errorTag;
        this.tag = tag;
        this.appWidgetId = appWidgetId;
    }

    @Override
    public void loadSuccess(@Nullable Object data) {
        // Only a retrofit2.Response carries headers; any other payload, including null, skips the
        // clock update.
        retrofit2.Response<?> response = data instanceof retrofit2.Response ? (retrofit2.Response<?>) data : null;
        if (response != null) {
            Date d = response.headers().getDate("date");
            if (d != null) {
                long timestamp = d.getTime();
                // Positive when the server clock is ahead. For example, a server time of 10,000 ms
                // against a device time of 9,000 ms stores 1,000.
                HomeViewModel.timeDiff = timestamp - System.currentTimeMillis();
            }
        }
        provider.updateOtpViews(context, views, widgetInfo, errorTag, tag, appWidgetId);
    }

    @Override
    public void loadFail(Throwable t) {
        // Only HTTP errors carry a response. Other failures still refresh the widget but leave
        // timeDiff unchanged.
        if (t instanceof HttpException) {
            retrofit2.Response<?> response = ((HttpException) t).response();
            if (response != null) {
                Date d = response.headers().getDate("date");
                if (d != null) {
                    long timestamp = d.getTime();
                    HomeViewModel.timeDiff = timestamp - System.currentTimeMillis();
                }
            }
        }
        provider.updateOtpViews(context, views, widgetInfo, errorTag, tag, appWidgetId);

    }
}
