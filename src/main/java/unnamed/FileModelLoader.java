/*
 * Glide model loader that yields a File's contents as a ByteBuffer. The factory hands out a new
 * loader each time. The loader accepts every model and pairs a uj built from the file with a
 * fetcher, and the fetcher gets the buffer from vj.a only when asked for data.
 */
package unnamed;

import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public class FileModelLoader implements df {

    @Override
    public boolean a(@NonNull Object model) {
        File file = (File) model;
        return true;
    }

    @Override
    public df.a_2 b(@NonNull Object model, int width, int height,
                                                            @NonNull ub options) {
        File file = (File) model;
        // Nothing is read here; the fetcher does its work only when e is called.
        return new df.a_2<>(new uj(file), new FileByteBufferFetcher(file));
    }


    public static class FileLoaderFactory implements ef<File, ByteBuffer> {
        @Override
        @NonNull
        public df<File, ByteBuffer> c(@NonNull hf multiFactory) {
            return new FileModelLoader();
        }

        @Override
        public void a() {
            // Do nothing.
        }
    }

    public static final class FileByteBufferFetcher implements bc<ByteBuffer> {
        public final File file;

        public FileByteBufferFetcher(File file) {
            this.file = file;
        }

        @Override
        public void e(@NonNull Priority priority,
                             @NonNull bc.a_2<? super ByteBuffer> callback) {
            ByteBuffer result;
            // Results go back through the callback: f on success, c with the IOException on
            // failure. The return keeps a failure from also reporting success.
            try {
                result = vj.a(file);
            } catch (IOException e) {
                Log.isLoggable("ByteBufferFileLoader", Log.DEBUG);
                callback.c(e);
                return;
            }

            callback.f(result);
        }

        @Override
        public void b() {
            // Do nothing.
        }

        @Override
        public void cancel() {
            // Do nothing.
        }

        @NonNull
        @Override
        public Class<ByteBuffer> a() {
            return ByteBuffer.class;
        }

        @NonNull
        @Override
        public DataSource d() {
            // Reported as local because the bytes come from a file on the device.
            return DataSource.LOCAL;
        }
    }
}
