/*
 * Holds document-data keyframes and turns them into a DocumentDataAnimation that works on the same
 * keyframe list.
 */
package unnamed;

import com.airbnb.lottie.model.DocumentData;

import java.util.List;

public class DocumentDataKeyframeAnimation extends KeyframeAnimationBase<DocumentData, DocumentData> {
    public DocumentDataKeyframeAnimation(List<Keyframe<DocumentData>> list) {
        super(list);
    }

    @Override
    public BaseKeyframeAnimation createAnimation() {
        return new DocumentDataAnimation(this.keyframes);
    }
}
