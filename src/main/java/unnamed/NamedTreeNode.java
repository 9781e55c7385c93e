package unnamed;

import java.util.Vector;

public class NamedTreeNode implements TreeNode {
    public Vector<TreeNode> children = new Vector<>(10);
    public String text;

    public NamedTreeNode(String str) {
        this.text = str;
    }

    @Override
    public String toString() {
        String str = this.text;
        // Null text falls back to Object's default string.
        return str != null ? str : super.toString();
    }
}
