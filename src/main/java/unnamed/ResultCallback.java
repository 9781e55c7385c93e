package unnamed;

import androidx.annotation.Nullable;

/**
 * A request callback owned by a view model: it receives the response's data, the request is
 * disposed with the view model, and by default a failure goes to the view model's error handling.
 */
public abstract class ResultCallback implements LoadCallback<Object> {
    @Nullable
    public final RequestViewModel viewModel;

    public ResultCallback(@Nullable RequestViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void loadFail(Throwable t) {
        if (viewModel != null) {
            viewModel.handleNetworkError(t, true);
        }
    }
}
