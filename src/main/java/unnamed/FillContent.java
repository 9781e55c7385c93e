/*
 * Paints a Lottie shape fill by merging the paths of the path contents that follow it into one
 * Path and filling that with a Paint. The paint's color, opacity, color filter, blur and drop
 * shadow come from keyframe animations. Animations created in the constructor or by
 * addValueCallback are registered with the layer and list this object as a listener, so a change
 * in any of them invalidates the drawable. setContents must run before getBounds or draw, since
 * both build the path from the collected contents and share the path field as scratch space.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class FillContent implements DrawingContent, BaseKeyframeAnimation.AnimationListener, KeyPathContent {
    @Nullable
    public BaseKeyframeAnimation<ColorFilter, ColorFilter> colorFilterAnimation;
    /**
     * Null together with opacityAnimation when the fill lacks a color or an opacity, in which case
     * draw paints nothing.
     */
    public final BaseKeyframeAnimation<Integer, Integer> colorAnimation;
    @Nullable
    public DropShadowAnimation dropShadow;
    public final BaseLayer layer;
    public final boolean hidden;
    public final String name;
    public final Paint paint;
    public final BaseKeyframeAnimation<Integer, Integer> opacityAnimation;
    /**
     * Scratch path that is reset and rebuilt on every getBounds and draw, not a cached result.
     */
    public final Path path;
    public final List<PathContent> contents;
    public final LottieDrawable drawable;
    @Nullable
    public BaseKeyframeAnimation<Float, Float> blurAnimation;
    /**
     * Blur radius from the previous draw, kept so the mask filter is rebuilt only when the radius
     * changes; starts at 0.
     */
    public float lastBlurRadius;

    public FillContent(LottieDrawable lottieDrawable, BaseLayer baseLayer, ShapeFill shapeFill) {
        this.path = new Path();
        this.paint = new LottiePaint(1);
        this.contents = new ArrayList<>();
        this.layer = baseLayer;
        this.name = shapeFill.name;
        this.hidden = shapeFill.hidden;
        this.drawable = lottieDrawable;
        if (baseLayer.getBlurEffect() != null) {
            BaseKeyframeAnimation<Float, Float> animation = baseLayer.getBlurEffect().blurriness.createAnimation();
            this.blurAnimation = animation;
            // Listening makes an animated blur trigger onValueChanged, and registering with the
            // layer puts the blur alongside the fill's other animations.
            animation.listeners.add(this);
            baseLayer.addAnimation(this.blurAnimation);
        }
        if (baseLayer.getDropShadowEffect() != null) {
            this.dropShadow = new DropShadowAnimation(this, baseLayer, baseLayer.getDropShadowEffect());
        }
        // Color and opacity are needed together: if either is missing, both fields stay null and
        // the fill type is never set on the path.
        if (shapeFill.color != null && shapeFill.opacity != null) {
            this.path.setFillType(shapeFill.fillType);
            BaseKeyframeAnimation<Integer, Integer> baseKeyframeAnimationCreateAnimation = shapeFill.color.createAnimation();
            this.colorAnimation = baseKeyframeAnimationCreateAnimation;
            baseKeyframeAnimationCreateAnimation.listeners.add(this);
            baseLayer.addAnimation(baseKeyframeAnimationCreateAnimation);
            BaseKeyframeAnimation<Integer, Integer> baseKeyframeAnimationCreateAnimation2 = shapeFill.opacity.createAnimation();
            this.opacityAnimation = baseKeyframeAnimationCreateAnimation2;
            baseKeyframeAnimationCreateAnimation2.listeners.add(this);
            baseLayer.addAnimation(baseKeyframeAnimationCreateAnimation2);
            return;
        }
        this.colorAnimation = null;
        this.opacityAnimation = null;
    }

    @Override
    public void onValueChanged() {
        // Any change in a listened animation redraws the whole drawable.
        this.drawable.invalidateSelf();
    }

    @Override
    public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
        // Only contents after this fill that are PathContent are kept, and contentsBefore is
        // ignored; each call appends, so the list grows if it is called again.
        for (int i = 0; i < contentsAfter.size(); i++) {
            Content content = contentsAfter.get(i);
            if (content instanceof PathContent) {
                this.contents.add((PathContent) content);
            }
        }
    }

    @Override
    public void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> keyPaths, KeyPath currentPartialKeyPath) {
        MiscUtils.addKeyPathIfMatch(keyPath, depth, keyPaths, currentPartialKeyPath, this);
    }

    @Override
    public void getBounds(RectF rectF, Matrix matrix, boolean applyParents) {
        this.path.reset();
        for (int i = 0; i < this.contents.size(); i++) {
            this.path.addPath(this.contents.get(i).getPath(), matrix);
        }
        this.path.computeBounds(rectF, false);
        // Bounds are widened by one unit on every side, so a path spanning 10 to 20 horizontally
        // reports 9 to 21.
        rectF.set(rectF.left - 1.0f, rectF.top - 1.0f, rectF.right + 1.0f, rectF.bottom + 1.0f);
    }

    @Override
    public void draw(Canvas canvas, Matrix matrix, int parentAlpha) {
        // A hidden fill, or one without both color and opacity animations, returns before touching
        // the paint.
        if (this.hidden) {
            return;
        }
        if (this.colorAnimation == null || this.opacityAnimation == null) {
            return;
        }
        ColorKeyframeAnimation colorKeyframeAnimation = (ColorKeyframeAnimation) this.colorAnimation;
        // The color is read from the current keyframe and its progress through a
        // ColorKeyframeAnimation cast, so colorAnimation must be that subtype.
        int iColor = colorKeyframeAnimation.getIntValue(colorKeyframeAnimation.getCurrentKeyframe(), colorKeyframeAnimation.getKeyframeProgress());
        // Opacity is a 0 to 100 percentage scaled by the parent alpha. For example, parentAlpha
        // 255 with opacity 50 gives 255/255*50/100*255 = 127.5, which is truncated to 127.
        int alpha = (int) (parentAlpha / 255.0f * this.opacityAnimation.getValue().intValue() / 100.0f * 255.0f);
        // alpha from layer and opacity goes into the top byte, RGB from the animated color
        this.paint.setColor(MiscUtils.clampInt(alpha, 0, 255) << 24 | iColor & 0xffffff);
        BaseKeyframeAnimation<ColorFilter, ColorFilter> baseKeyframeAnimation = this.colorFilterAnimation;
        if (baseKeyframeAnimation != null) {
            this.paint.setColorFilter(baseKeyframeAnimation.getValue());
        }
        BaseKeyframeAnimation<Float, Float> baseKeyframeAnimation2 = this.blurAnimation;
        if (baseKeyframeAnimation2 != null) {
            float blurRadius = baseKeyframeAnimation2.getValue().floatValue();
            // A zero radius removes any mask filter. A nonzero radius equal to the last one keeps
            // the existing filter, so no new filter is built on every frame.
            if (blurRadius == 0.0f) {
                this.paint.setMaskFilter(null);
            } else if (blurRadius != this.lastBlurRadius) {
                this.paint.setMaskFilter(this.layer.getBlurMaskFilter(blurRadius));
            }
            this.lastBlurRadius = blurRadius;
        }
        DropShadowAnimation dropShadowAnimation = this.dropShadow;
        if (dropShadowAnimation != null) {
            // Drop shadow settings go onto the same paint before the fill is drawn.
            dropShadowAnimation.applyTo(this.paint);
        }
        // The path is rebuilt with the current matrix on each draw, in the same way as in
        // getBounds.
        this.path.reset();
        for (int i = 0; i < this.contents.size(); i++) {
            this.path.addPath(this.contents.get(i).getPath(), matrix);
        }
        canvas.drawPath(this.path, this.paint);
        SectionTracer.endSection("FillContent#draw");
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public <T> void addValueCallback(T t, @Nullable LottieValueCallback<T> lottieValueCallback) {
        // COLOR and OPACITY replace the callback on the existing animations directly; no new
        // animation is created.
        if (t == LottieProperty.COLOR) {
            BaseKeyframeAnimation<Integer, Integer> colorAnimation = this.colorAnimation;
            LottieValueCallback<Integer> previousCallback = colorAnimation.valueCallback;
            colorAnimation.valueCallback = (LottieValueCallback<Integer>) lottieValueCallback;
            return;
        }
        if (t == LottieProperty.OPACITY) {
            BaseKeyframeAnimation<Integer, Integer> opacityAnimation = this.opacityAnimation;
            LottieValueCallback<Integer> previousCallback = opacityAnimation.valueCallback;
            opacityAnimation.valueCallback = (LottieValueCallback<Integer>) lottieValueCallback;
            return;
        }
        if (t == LottieProperty.COLOR_FILTER) {
            BaseKeyframeAnimation<ColorFilter, ColorFilter> colorFilter = this.colorFilterAnimation;
            // An earlier filter animation is first removed from the layer, so replacing or
            // clearing it leaves no stale animation registered.
            if (colorFilter != null) {
                layer.animations.remove(colorFilter);
            }
            if (lottieValueCallback == null) {
                colorFilterAnimation = null;
                return;
            }
            // The callback is wrapped in a StaticKeyframeAnimation, which is listened to and
            // registered with the layer like the constructor's animations.
            colorFilterAnimation = new StaticKeyframeAnimation(lottieValueCallback, null);
            colorFilterAnimation.listeners.add(this);
            layer.addAnimation(colorFilterAnimation);
            return;
        }
        if (t == LottieProperty.BLUR_RADIUS) {
            // An existing blur animation just takes the new callback; otherwise a static one is
            // created from the callback, listened to and registered.
            if (blurAnimation != null) {
                LottieValueCallback<Float> previousCallback = blurAnimation.valueCallback;
                blurAnimation.valueCallback = (LottieValueCallback<Float>) lottieValueCallback;
                return;
            }
            blurAnimation = new StaticKeyframeAnimation(lottieValueCallback, null);
            blurAnimation.listeners.add(this);
            layer.addAnimation(blurAnimation);
            return;
        }
        // Drop shadow properties are ignored when the layer had no drop shadow effect. The radius
        // goes through setRadiusCallback, while the other properties replace the callback on the
        // matching shadow animation.
        if (t == LottieProperty.DROP_SHADOW_COLOR && dropShadow != null) {
            BaseKeyframeAnimation shadowColorAnimation = dropShadow.colorAnimation;
            LottieValueCallback previousCallback = shadowColorAnimation.valueCallback;
            shadowColorAnimation.valueCallback = lottieValueCallback;
            return;
        }
        if (t == LottieProperty.DROP_SHADOW_RADIUS && dropShadow != null) {
            dropShadow.setRadiusCallback((LottieValueCallback) lottieValueCallback);
            return;
        }
        if (t == LottieProperty.DROP_SHADOW_OPACITY && dropShadow != null) {
            BaseKeyframeAnimation shadowOpacityAnimation = dropShadow.opacityAnimation;
            LottieValueCallback previousCallback = shadowOpacityAnimation.valueCallback;
            shadowOpacityAnimation.valueCallback = lottieValueCallback;
            return;
        }
        if (t == LottieProperty.DROP_SHADOW_DIRECTION && dropShadow != null) {
            BaseKeyframeAnimation shadowDirectionAnimation = dropShadow.directionAnimation;
            LottieValueCallback previousCallback = shadowDirectionAnimation.valueCallback;
            shadowDirectionAnimation.valueCallback = lottieValueCallback;
            return;
        }
        if (t == LottieProperty.DROP_SHADOW_DISTANCE && dropShadow != null) {
            BaseKeyframeAnimation shadowDistanceAnimation = dropShadow.distanceAnimation;
            LottieValueCallback previousCallback = shadowDistanceAnimation.valueCallback;
            shadowDistanceAnimation.valueCallback = lottieValueCallback;
        }
    }
}
