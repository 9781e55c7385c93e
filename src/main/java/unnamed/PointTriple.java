package unnamed;

/**
 * Holds the first three {@link ScanPoint}s of the given array.
 */
public final class PointTriple {

  public final ScanPoint first;
  public final ScanPoint second;

  public final ScanPoint third;

  /**
   * The array needs at least three elements; any beyond the third are ignored.
   */
  public PointTriple(ScanPoint[] triple) {
    this.first = triple[0];
    this.second = triple[1];
    this.third = triple[2];
  }

}
