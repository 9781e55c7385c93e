/*
 * When onFetchResult is called, the work moves to the source's executor. There it logs how many
 * bind-SDK-info listeners are registered, tells the optional init listener of success, and then
 * notifies every registered bind listener.
 */
package unnamed;

import com.byted.cast.common.api.IBindSdkInfoListener;
import com.byted.cast.common.config.IConfigListener;
import com.byted.cast.common.config.IInitListener;

public class ByteCastConfigListener implements IConfigListener {
    public final CastSource source;
    public final IInitListener initListener;

    public ByteCastConfigListener(CastSource source, IInitListener initListener) {
        this.source = source;
        this.initListener = initListener;
    }

    @Override
    public void onFetchResult() {
        source.executor.execute(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                source.logger.d("ByteCastSourceImpl", "set Auth by local, bind sdk info listener size:" + source.bindSdkInfoListeners.size());
                // The init listener may be null. When it is present, it is told before any bind
                // listener.
                if (initListener != null) {
                    initListener.onSuccess();
                }
                for (IBindSdkInfoListener it : source.bindSdkInfoListeners) {
                    it.onByteCastSuccess();
                }
            }
        });
    }
}
