/*
 * Issues a card through the inherited card manager. It switches the given channel to OMA mode,
 * lets the ModeChecker confirm the mode, then calls doIssue with the issue info, flag, data and
 * signature. Return codes 0 and 1104 both map to a success response of 0, and any other code is
 * passed through. A missing manager, a failed mode check or a RemoteException all end in code 3
 * with the service_unavailable string.
 */
package unnamed;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import cn.com.fmsh.nfcos.client.service.xm.CardAppManager;

import com.miui.tsmclient.model.BaseResponse;
import com.miui.tsmclient.util.ResUtils;

public class IssueCardTask2 extends CardTaskBase {
    public final int channel;
    public final Context context;
    public final byte[] issueInfo;
    public final byte issueFlag;
    public final byte[] issueData;
    public final byte[] issueSign;
    public final ModeChecker modeChecker;

    public IssueCardTask2(ModeChecker checker, Context context, int channel, Context taskContext, byte[] issueInfo, byte issueFlag, byte[] issueData, byte[] issueSign) {
        super(context);
        this.modeChecker = checker;
        this.channel = channel;
        // The mode check and the error string use this task context, not the context given to the
        // base class.
        this.context = taskContext;
        this.issueInfo = issueInfo;
        this.issueFlag = issueFlag;
        this.issueData = issueData;
        this.issueSign = issueSign;
    }

    @Override
    public BaseResponse issueCard() {
        CardAppManager cardAppManager = this.cardAppManager;
        if (cardAppManager != null) {
            try {
                cardAppManager.switchMode2OMA(1, this.channel);
                if (this.modeChecker.checkMode(cardAppManager, this.context, this.channel)) {
                    int doIssue = cardAppManager.doIssue(this.issueInfo, this.issueFlag, this.issueData,
                        this.issueSign);
                    return (doIssue == 1104 || doIssue == 0) ? new BaseResponse(0) : new BaseResponse(
                        doIssue);
                }
            } catch (RemoteException e) {
                Log.e("DalmeDor", "exception occurred when doIssue() running", e);
            }
        }
        return new BaseResponse(
            3, ResUtils.getString(this.context, "service_unavailable"));
    }
}
