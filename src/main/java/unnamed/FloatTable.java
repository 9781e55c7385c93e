/*
 * Precomputes, for each Pdf417SymbolTable pattern, its eight bar and space run lengths as
 * fractions of 17.
 */
package unnamed;

public final class FloatTable {

  public static final float[][] bitWeights = new float[Pdf417SymbolTable.symbols.length][8];

  static {
    for (int i = 0; i < Pdf417SymbolTable.symbols.length; i++) {
      int pattern = Pdf417SymbolTable.symbols[i];
      int last = pattern & 1;
      for (int j = 0; j < 8; j++) {
        float run = 0.0f;
        // length of the run of equal bits, lowest bit first
        while ((pattern & 1) == last) {
          run++;
          pattern >>= 1;
        }
        // Runs are found from the low bit upward, so they fill the row from index 7 down to 0.
        bitWeights[i][8 - j - 1] = run / 17.0f;
        last = pattern & 1;
      }
    }
  }
}
