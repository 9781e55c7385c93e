/*
 * Interpolates PointValue keyframes for a list-based keyframe animation, letting a value callback
 * override the result.
 */
package unnamed;

import java.util.List;

public class VectorKeyframeAnimation extends ListKeyframeAnimation {
    /**
     * One reused result object: each call without a callback override overwrites and returns it,
     * so a caller that keeps a value must copy it.
     */
    public final PointValue pointCache = new PointValue();

    public VectorKeyframeAnimation(List keyValues) {
        super(keyValues);
    }

    @Override
    public Object getValue(Keyframe keyframe, float f) {
        Object startValue = keyframe.startValue;
        if (startValue != null) {
            Object endValue = keyframe.endValue;
            if (endValue != null) {
                PointValue start = (PointValue) startValue;
                PointValue end = (PointValue) endValue;
                LottieValueCallback<PointValue> valueCallback = this.valueCallback;
                PointValue pointValue;
                if (valueCallback != null) {
                    // A non-null callback result is returned as is, while a null one falls through
                    // to interpolation.
                    pointValue = valueCallback.getValueInternal(keyframe.startFrame, keyframe.endFrame, start, end, f, getInterpolatedCurrentKeyframeProgress(), this.overallProgress);
                    if (pointValue != null) {
                        return pointValue;
                    }
                }
                PointValue cache = this.pointCache;
                float x = MiscUtils.lerp(start.x, end.x, f);
                float y = MiscUtils.lerp(start.y, end.y, f);
                cache.x = x;
                cache.y = y;
                pointValue = this.pointCache;
                return pointValue;
            }
        }
        // Reached when either the start or the end value of the keyframe is missing.
        throw new IllegalStateException("Missing values for keyframe.");
    }
}
