/*
 * Meant to be posted as a Runnable. When it runs, it starts ThirdPartyActivity from the host
 * context, putting the VIEW action and the URI into extras, then reports OK to the open callback.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;

import app.wallet.card.DeviceAdapter;

import com.mi.oa.elecard.mock.ThirdPartyActivity;

import java.util.Objects;

/**
 * Builds a dalmedor issue URI carrying the token and opens it through ThirdPartyActivity.
 */
public final class IssueCardTask implements Runnable {
    public final DeleteCardContext host;
    public final String token;
    public final DeviceAdapter.OpenCallback callback;

    @Override // java.lang.Runnable
    public final void run() {
        DeleteCardContext deleteCardContext = this.host;
        String token = this.token;
        DeviceAdapter.OpenCallback openCallback = this.callback;
        // A null host fails here, before any URI is built or activity started.
        Objects.requireNonNull(deleteCardContext);
        StringBuilder sb = new StringBuilder();
        sb.append("dalmedor://card?type=2&action=issue_mifare&product_id=");
        sb.append("59012-40001");
        sb.append("&token=");
        // The token becomes the final query parameter exactly as given.
        sb.append(token);
        Intent intent = new Intent(deleteCardContext.context, ThirdPartyActivity.class);
        intent.putExtra("action", "android.intent.action.VIEW");
        intent.putExtra("data", Uri.parse(sb.toString()));
        deleteCardContext.context.startActivity(intent);
        // Sent right after startActivity returns, so OK means the activity was launched, not that
        // issuing finished.
        openCallback.onResult(DeviceAdapter.OpenResult.OK, "ok");
    }

    public IssueCardTask(DeleteCardContext deleteCardContext, String token, DeviceAdapter.OpenCallback openCallback) {
        this.host = deleteCardContext;
        this.token = token;
        this.callback = openCallback;
    }
}
