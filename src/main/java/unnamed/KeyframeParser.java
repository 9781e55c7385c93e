/*
 * Reads a JSON animated property into a list of keyframes and then links neighbouring keyframes.
 * parseKeyframes handles each form the value under key k can take and hands each keyframe to
 * KeyframeFactory. resolveKeyframes then fills in end frames and missing end values from the
 * following keyframe.
 */
package unnamed;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class KeyframeParser {
    public static JsonReader.Options keyName = JsonReader.Options.of("k");

    public static <T> List<Keyframe<T>> parseKeyframes(JsonReader jsonReader, JsonParseContext jsonParseContext, float scale, ValueParser<T> valueParser, boolean multiDimensional) throws IOException {
        ArrayList keyframes = new ArrayList();
        // A string value is an expression, which is unsupported: a warning is added and an empty
        // list is returned.
        if (jsonReader.peek() == JsonReader.Token.STRING) {
            jsonParseContext.addWarning("Lottie doesn't support expressions.");
            return keyframes;
        }
        jsonReader.beginObject();
        while (jsonReader.hasNext()) {
            // Only the k key is read; every other key's value is skipped.
            if (jsonReader.selectName(keyName) != 0) {
                jsonReader.skipValue();
            } else if (jsonReader.peek() == JsonReader.Token.BEGIN_ARRAY) {
                jsonReader.beginArray();
                // An array whose first element is a number is one fixed value and becomes a single
                // keyframe. Otherwise each array element is parsed as its own keyframe, with the
                // fifth argument set to true.
                if (jsonReader.peek() == JsonReader.Token.NUMBER) {
                    keyframes.add(KeyframeFactory.parseKeyframe(jsonReader, jsonParseContext, scale, valueParser, false, multiDimensional));
                } else {
                    while (jsonReader.hasNext()) {
                        keyframes.add(KeyframeFactory.parseKeyframe(jsonReader, jsonParseContext, scale, valueParser, true, multiDimensional));
                    }
                }
                jsonReader.endArray();
            } else {
                // A k value that is not an array also yields a single keyframe.
                keyframes.add(KeyframeFactory.parseKeyframe(jsonReader, jsonParseContext, scale, valueParser, false, multiDimensional));
            }
        }
        jsonReader.endObject();
        resolveKeyframes(keyframes);
        return keyframes;
    }

    public static <T> void resolveKeyframes(List<? extends Keyframe<T>> list) {
        // Each keyframe ends where the next one starts: start frames 0, 30 and 60 give end frames
        // 30 and 60 to the first two keyframes, and the last keeps its own.
        for (int i = 0; i < list.size() - 1; i++) {
            Keyframe<T> keyframe = list.get(i);
            Keyframe<T> nextKeyframe = list.get(i + 1);
            keyframe.endFrame = nextKeyframe.startFrame;
            if (keyframe.endValue == null && nextKeyframe.startValue != null) {
                // A missing end value is borrowed from the next keyframe's start value, and path
                // keyframes rebuild their path to reflect it.
                keyframe.endValue = nextKeyframe.startValue;
                if (keyframe instanceof PathKeyframe) {
                    ((PathKeyframe) keyframe).createPath();
                }
            }
        }
        Keyframe<T> keyframe3 = list.get(list.size() - 1);
        int size = list.size();
        // A final keyframe lacking a start or end value is dropped, but only when it is not the
        // only keyframe.
        if ((keyframe3.startValue == null || keyframe3.endValue == null) && size > 1) {
            list.remove(keyframe3);
        }
    }
}
