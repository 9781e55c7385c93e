/*
 * Turns an HTTP response body into T by streaming its characters through the adapter, rejecting
 * any trailing content.
 */
package unnamed;

import com.google.gson.JsonIOException;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

import okhttp3.ResponseBody;

/**
 * Gson响应转换器
 * 将ResponseBody通过Gson解析转换为指定类型的对象
 *
 * @param <T> 目标对象类型
 */
public final class GsonResponseConverter<T> implements ResponseConverter {
    public final JsonMapper gson;
    public final ValueAdapter<T> adapter;

    public GsonResponseConverter(JsonMapper gson, ValueAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public Object convert(Object data) throws IOException {
        ResponseBody responseBody = (ResponseBody) data;
        JsonTokenReader reader = gson.newReader(responseBody.charStream());
        try {
            T result = adapter.read(reader);
            // A value followed by more JSON, such as two objects back to back, fails here instead
            // of being cut off silently.
            if (reader.peek() != JsonToken.END_DOCUMENT) {
                throw new JsonIOException("JSON document was not fully consumed.");
            }
            return result;
        } finally {
            responseBody.close();
        }
    }
}
