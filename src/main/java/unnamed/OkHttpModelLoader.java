/*
 * Loads UrlModel models as InputStreams through OkHttp. The nested factory builds loaders that
 * share one Call.Factory, and each load pairs the model with an OkHttpFetcher over that factory.
 * The no-argument factory constructor reuses one lazily created OkHttpClient held in a static
 * field, while the other constructor takes the caller's factory.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkHttpModelLoader implements ModelLoader {
    public final Call.Factory callFactory;

    public static class OkHttpLoaderFactory implements ModelLoaderFactory<UrlModel, InputStream> {
        /**
         * Volatile so the double-checked creation below gives other threads a fully constructed
         * client.
         */
        public static volatile Call.Factory sharedCallFactory;
        public final Call.Factory callFactory;

        public OkHttpLoaderFactory() {
            // lazily create one shared client for all factories
            if (sharedCallFactory == null) {
                synchronized (OkHttpLoaderFactory.class) {
                    // Checked again under the class lock so that two threads passing the first
                    // check together create only one client.
                    if (sharedCallFactory == null) {
                        sharedCallFactory = new OkHttpClient();
                    }
                }
            }
            this.callFactory = sharedCallFactory;
        }

        @Override
        @NonNull
        public ModelLoader<UrlModel, InputStream> build(MultiModelLoaderFactory multiModelLoaderFactory) {
            return new OkHttpModelLoader(this.callFactory);
        }

        @Override
        public void teardown() {
        }

        public OkHttpLoaderFactory(@NonNull Call.Factory factory) {
            this.callFactory = factory;
        }
    }

    public OkHttpModelLoader(@NonNull Call.Factory factory) {
        this.callFactory = factory;
    }

    @Override
    public boolean canHandle(@NonNull Object model) {
        UrlModel urlModel = (UrlModel) model;
        // Every model is accepted; the cast throws ClassCastException for anything that is not a
        // UrlModel.
        return true;
    }

    @Override
    public ModelLoader.LoadData buildLoadData(@NonNull Object model, int width, int height, @NonNull Options options) {
        UrlModel urlModel = (UrlModel) model;
        return new ModelLoader.LoadData<>(urlModel, new OkHttpFetcher(this.callFactory, urlModel));
    }
}
