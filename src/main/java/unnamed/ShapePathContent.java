/*
 * Supplies a Path taken from an animation and caches it between changes. The constructor registers
 * the animation with the layer and adds this object to the animation's listeners. a() clears the
 * cache flag and invalidates the drawable. b() takes, from the contents before this one,
 * simultaneous w5 entries into trimPaths and u5 entries into the animation. getPath rebuilds only
 * when the flag is false.
 */
package unnamed;

import android.graphics.Path;

import com.airbnb.lottie.model.content.ShapeTrimPath;

import java.util.ArrayList;
import java.util.List;

public class ShapePathContent implements o5, x5.b {
    public final Path path = new Path();
    public final d5 trimPaths = new d5();
    public final boolean simultaneous;
    public final q4 lottieDrawable;
    public final j6 contentAnimation;

    /**
     * True means path is current and is returned unchanged; a() sets it false to force a rebuild.
     */
    public boolean pathDirty;

    public ShapePathContent(q4 lottieDrawable, b8 layer, z7 trimPath) {
        simultaneous = trimPath.d;
        this.lottieDrawable = lottieDrawable;
        contentAnimation = trimPath.c.a();

        layer.f(contentAnimation);
        contentAnimation.a.add(this);
    }

    @Override
    public void a() {
        pathDirty = false;
        lottieDrawable.invalidateSelf();
    }

    @Override
    public void b(List<e5> contentsBefore, List<e5> contentsAfter) {

        List<u5> pathGroups = null;
        for (int i = 0; i < contentsBefore.size(); i++) {
            e5 content = contentsBefore.get(i);
            if (content instanceof w5 && ((w5) content).c == ShapeTrimPath.Type.SIMULTANEOUSLY) {
                w5 trimPath = (w5) content;
                trimPaths.a.add(trimPath);

                trimPath.b.add(this);

            } else if (content instanceof u5) {
                if (pathGroups == null) {
                    pathGroups = new ArrayList<>();
                }
                pathGroups.add((u5) content);
            }
        }
        contentAnimation.k = pathGroups;
    }

    @Override
    public Path getPath() {
        if (pathDirty) {
            return path;
        }

        path.reset();

        // Simultaneous content returns the reset, empty path and still marks it current.
        if (simultaneous) {
            pathDirty = true;
            return path;
        }

        Path contentPath = (Path) contentAnimation.e();
        // A null animated path returns the empty path without setting the flag, so the next call
        // tries again.
        if (contentPath == null) {

            return path;
        }

        path.set(contentPath);
        path.setFillType(Path.FillType.EVEN_ODD);
        trimPaths.a(path);

        pathDirty = true;
        return path;
    }
}
