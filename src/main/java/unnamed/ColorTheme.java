/*
 * Mutable node holding size, offset, a color or color array, a range and links to parent and child
 * ColorNodes.
 */
package unnamed;

import androidx.annotation.ColorInt;

import java.util.ArrayList;
import java.util.List;

public class ColorTheme {
    public int height;
    public int width;
    public ColorNode parent;
    @ColorInt
    public int color;
    @ColorInt
    public int[] colors = null;
    public int offsetX;
    public int offsetY;
    public boolean enabled;
    public int start = 0;
    public int end = 0;
    /**
     * Final and created empty, so children can be added but the list is never replaced.
     */
    final public List<ColorNode> children = new ArrayList<>();
}
