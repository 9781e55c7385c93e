/*
 * Tree node holding a text label and child nodes; toString shows the label, or Object's default
 * text when the label is null.
 */
package unnamed;

import java.util.Vector;

public class NamedTreeNode implements TreeNode {
    public Vector<TreeNode> children = new Vector<>(10);
    public String text;

    public NamedTreeNode(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        String text = this.text;
        return text != null ? text : super.toString();
    }
}
