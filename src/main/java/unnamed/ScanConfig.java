/*
 * Holds a root CardKey and a CardApplet array in final fields; the array is stored as given, not
 * copied.
 */
package unnamed;

public class ScanConfig {
    public final CardKey rootNode;
    public final CardApplet[] children;

    public ScanConfig(CardKey rootNode, CardApplet[] children) {
        this.rootNode = rootNode;
        this.children = children;
    }
}
