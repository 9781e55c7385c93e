/*
 * Acts as the load-more footer of an external recycler view library, showing nothing, a loading
 * row or an all-loaded row. The library callbacks onLoading, onNoMore, onComplete and onReset each
 * map to one State for setState, which changes visibility only when the state differs from the
 * current one. Because mState already starts as Normal, the onReset call made from init returns
 * early, so the footer first shows as the layout defines it.
 */
package cn.dalnevel.xiaomi.family.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dalnevel.xiaomi.family.R;

import com.github.jdsjlzx.interfaces.ILoadMoreFooter;

public class LoadMoreFooterView extends LinearLayout implements ILoadMoreFooter {

    protected State mState = State.Normal;

    private View rootView;

    //loading view
    private LinearLayout loadingView;
    //the text of loading tip
    private TextView loadingTip;

    //the view while all data loaded
    private LinearLayout completeView;
    //the text of complete tip
    private TextView completeTip;

    public enum State {
        Normal, NoMore, Loading, NetWorkError;
    }

    public LoadMoreFooterView(Context context) {
        super(context);
        init();
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // With this as root, inflate returns this view, so hiding rootView hides the whole footer.
        rootView = inflate(getContext(), R.layout.layout_lrecyclerview_footer, this);
        loadingView = (LinearLayout) rootView.findViewById(R.id.ll_loading_view);
        loadingTip = (TextView) rootView.findViewById(R.id.tv_loading);
        completeView = (LinearLayout) rootView.findViewById(R.id.ll_complete_view);
        completeTip = (TextView) rootView.findViewById(R.id.tv_complete);
        this.setOnClickListener(null);
        onReset();
    }


    public void setState(State status) {
        setState(status, true);
    }

    /**
     * A call with the current state returns at once. NetWorkError only records the state and
     * leaves visibility as it was.
     */
    public void setState(State state, boolean showView) {
        if (mState == state) {
            return;
        }
        mState = state;
        switch (state) {
            case Loading:
                this.rootView.setVisibility(View.VISIBLE);
                this.loadingView.setVisibility(View.VISIBLE);
                this.completeView.setVisibility(View.GONE);
                break;
            case NoMore:
                this.rootView.setVisibility(View.VISIBLE);
                this.loadingView.setVisibility(View.GONE);
                this.completeView.setVisibility(View.VISIBLE);
                break;
            // Only the root is hidden; children keep their last visibility until the next Loading
            // or NoMore sets both again.
            case Normal:
                this.rootView.setVisibility(View.GONE);
                break;
            case NetWorkError:
            default:
                break;
        }
    }

    @Override
    public void onReset() {
        onComplete();
    }

    @Override
    public void onLoading() {
        setState(State.Loading);
    }

    @Override
    public void onComplete() {
        setState(State.Normal);
    }

    @Override
    public void onNoMore() {
        setState(State.NoMore);
    }

    @Override
    public View getFootView() {
        return this;
    }
}
