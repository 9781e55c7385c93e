/*
 * Combines the paths of the path elements that precede it into one path according to a merge mode.
 * setContents walks back through the shared content list to this element. It moves every earlier
 * PathElement into children and removes each one from that list. getPath rebuilds resultPath on
 * every call: mode ordinal 0 appends all children, and ordinals 1 to 4 run applyMergeOp with
 * union, reverse difference, intersect or xor. The three Path fields are reused between calls and
 * reset before each use.
 */
package unnamed;

import android.annotation.TargetApi;
import android.graphics.Matrix;
import android.graphics.Path;

import com.airbnb.lottie.model.content.MergePaths;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

@TargetApi(19)
public class MergePathsContent implements PathElement, ContentAbsorber {
    /**
     * firstPath and otherPaths are the two operands of Path.op: the first child's path or paths,
     * and all the remaining children's paths.
     */
    public final Path firstPath = new Path();
    public final Path otherPaths = new Path();
    public final Path resultPath = new Path();
    /**
     * Filled by setContents while stepping backwards, so index 0 is the path element that stood
     * nearest before this one.
     */
    public final List<PathElement> children = new ArrayList();
    public final MergePaths mergePaths;

    public MergePathsContent(MergePaths mergePaths) {
        this.mergePaths = mergePaths;
    }

    @TargetApi(19)
    public final void applyMergeOp(Path.Op op) {
        this.otherPaths.reset();
        this.firstPath.reset();

        PathElement content;
        Iterator<PathElement> iterator;
        Path path;
        ContentGroupElement contentGroup;
        TransformAnimation transform;
        Matrix matrix;
        int i;
        // Children from the last down to index 1 form the second operand; e.g. with three
        // children, indices 2 and 1 go into otherPaths and index 0 becomes firstPath.
        for(i = this.children.size() - 1; i >= 1; --i) {
            content = (PathElement)this.children.get(i);
            if (content instanceof ContentGroupElement) {
                contentGroup = (ContentGroupElement)content;
                List<PathElement> pathList = contentGroup.getPathList();

                // Each group path is transformed by the group's transform matrix, or by the reset
                // (identity) matrix when the group has none. Path.transform changes the Path
                // object the child returned, in place.
                for(int j = pathList.size() - 1; j >= 0; --j) {
                    path = ((PathElement)pathList.get(j)).getPath();
                    transform = contentGroup.transform;
                    if (transform != null) {
                        matrix = transform.getMatrix();
                    } else {
                        contentGroup.matrix.reset();
                        matrix = contentGroup.matrix;
                    }
                    path.transform(matrix);
                    this.otherPaths.addPath(path);
                }
            } else {
                this.otherPaths.addPath(content.getPath());
            }
        }

        // The first child alone makes the first operand: a group's paths are added in forward
        // order, and a plain element's path is copied in with set.
        content = (PathElement)this.children.get(0);
        if (content instanceof ContentGroupElement) {
            contentGroup = (ContentGroupElement)content;
            iterator = contentGroup.getPathList().iterator();

            while(iterator.hasNext()) {
                content = iterator.next();
                path = content.getPath();
                transform = contentGroup.transform;
                if (transform != null) {
                    matrix = transform.getMatrix();
                } else {
                    contentGroup.matrix.reset();
                    matrix = contentGroup.matrix;
                }
                path.transform(matrix);
                this.firstPath.addPath(path);
            }
        } else {
            this.firstPath.set(content.getPath());
        }

        // resultPath becomes firstPath op otherPaths; e.g. REVERSE_DIFFERENCE keeps the parts of
        // otherPaths that lie outside firstPath.
        this.resultPath.op(this.firstPath, this.otherPaths, op);
    }

    @Override
    public void resolveChildren(List<ContentElement> childKeyPath, List<ContentElement> resolvedKeyPath) {
        for(int i = 0; i < this.children.size(); ++i) {
            ((PathElement)this.children.get(i)).resolveChildren(childKeyPath, resolvedKeyPath);
        }

    }

    @Override
    public void setContents(ListIterator<ContentElement> contentsIterator) {
        // Skip back to this element, then absorb every path element before it
        while(contentsIterator.hasPrevious() && contentsIterator.previous() != this) {
        }

        // Keeps stepping back; contents that are not PathElements are skipped and stay in the
        // list.
        while(contentsIterator.hasPrevious()) {
            ContentElement content = (ContentElement)contentsIterator.previous();
            if (content instanceof PathElement) {
                this.children.add((PathElement)content);
                contentsIterator.remove();
            }
        }

    }

    @Override
    public Path getPath() {
        // Reset first so a hidden merge yields an empty path instead of the previous result.
        this.resultPath.reset();
        if (this.mergePaths.hidden) {
            return this.resultPath;
        } else {
            // Chosen by enum ordinal; an ordinal outside 0 to 4 leaves resultPath empty.
            switch(this.mergePaths.mode.ordinal()) {
                case 0:
                    for(int i = 0; i < this.children.size(); ++i) {
                        this.resultPath.addPath(((PathElement)this.children.get(i)).getPath());
                    }
                    break;
                case 1:
                    this.applyMergeOp(Path.Op.UNION);
                    break;
                case 2:
                    this.applyMergeOp(Path.Op.REVERSE_DIFFERENCE);
                    break;
                case 3:
                    this.applyMergeOp(Path.Op.INTERSECT);
                    break;
                case 4:
                    this.applyMergeOp(Path.Op.XOR);
            }

            return this.resultPath;
        }
    }
}
