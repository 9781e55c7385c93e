/*
 * Describes a region of an image by four corner points and the axis-aligned limits around them.
 * When one side is missing either of its corners, that side is rebuilt on the image's left or
 * right edge from the other side's heights. An exception is thrown if both sides are missing a
 * corner.
 */
package unnamed;

import com.google.zxing.NotFoundException;

/**
 * Encapsulates an axis-aligned bounding box, along with four corners that may represent
 * a tilted rectangle.
 *
 */
public final class BoundingBox {

  public final CardKey image;
  public final CardApplet topLeft;
  public final CardApplet bottomLeft;
  public final CardApplet topRight;
  public final CardApplet bottomRight;
  public final int minX;
  public final int maxX;
  public final int minY;
  public final int maxY;

  public BoundingBox(CardKey image, CardApplet topLeft, CardApplet bottomLeft, CardApplet topRight, CardApplet bottomRight)
      throws NotFoundException {

    boolean leftNull = topLeft == null || bottomLeft == null;
    boolean rightNull = topRight == null || bottomRight == null;
    // With a corner missing on both sides there is nothing to anchor the box to, so
    // NotFoundException is thrown.
    if (leftNull && rightNull) {
      throw NotFoundException.getNotFoundInstance();
    }
    // Example: topRight (120, 40) and bottomRight (118, 300) give topLeft (0, 40) and bottomLeft
    // (0, 300).
    if (leftNull) {
      topLeft = new CardApplet(0, topRight.y);
      bottomLeft = new CardApplet(0, bottomRight.y);
    } else if (rightNull) {
      // Right corners go on the last column, image.width - 1, which is 639 for a width of 640.
      topRight = new CardApplet(image.width - 1, topLeft.y);
      bottomRight = new CardApplet(image.width - 1, bottomLeft.y);
    }

    this.image = image;
    this.topLeft = topLeft;
    this.bottomLeft = bottomLeft;
    this.topRight = topRight;
    this.bottomRight = bottomRight;
    // Each limit uses the outer value of a corner pair, so a tilted box stays inside it. minY
    // compares only the top corners and maxY only the bottom ones.
    this.minX = (int) Math.min(topLeft.x, bottomLeft.x);
    this.maxX = (int) Math.max(topRight.x, bottomRight.x);
    this.minY = (int) Math.min(topLeft.y, topRight.y);
    this.maxY = (int) Math.max(bottomLeft.y, bottomRight.y);
  }

  /**
   * The new box refers to the same image and corner objects as the source.
   */
  public BoundingBox(BoundingBox boundingBox) {
    this.image = boundingBox.image;
    this.topLeft = boundingBox.topLeft;
    this.bottomLeft = boundingBox.bottomLeft;
    this.topRight = boundingBox.topRight;
    this.bottomRight = boundingBox.bottomRight;
    this.minX = boundingBox.minX;
    this.maxX = boundingBox.maxX;
    this.minY = boundingBox.minY;
    this.maxY = boundingBox.maxY;
  }

}
