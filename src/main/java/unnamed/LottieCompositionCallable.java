/*
 * Loads an animation composition from a raw resource synchronously for a LottieAnimationView, as a
 * Callable whose return value is the LoadResult. When the view has composition caching on, a cache
 * key built from the context and resource id is passed along. Otherwise the key is null, so the
 * load is not cached.
 */
package unnamed;

import android.content.Context;

import com.airbnb.lottie.LottieAnimationView;

import java.util.concurrent.Callable;

public final class LottieCompositionCallable implements Callable {
    public final LottieAnimationView view;
    public final int resId;

    public LottieCompositionCallable(LottieAnimationView view, int resId) {
        this.view = view;
        this.resId = resId;
    }

    @Override
    public final Object call() {
        LottieAnimationView view = this.view;
        int resId = this.resId;
        LoadResult<Composition> result;
        if (view.cacheComposition) {
            Context context = view.getContext();
            result = CompositionLoader.fromRawResSync(context, resId, CompositionLoader.rawResCacheKey(context, resId));
        } else {
            result = CompositionLoader.fromRawResSync(view.getContext(), resId, null);
        }
        return result;
    }
}
