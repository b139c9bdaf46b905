/*
 * Scores a ByteMatrix whose cells hold 1 for dark and 0 for light with four separate penalty
 * functions, and tests whether a numbered mask pattern covers a cell. The penalty functions read
 * the matrix's backing array directly, never modify it, and each returns a non-negative score.
 */
package qr.matrix;

final class MaskUtil {
  // Penalty for runs of five or more equal cells, over rows and over columns.
  static int runPenalty(ByteMatrix matrix) {
    return runPenaltyForDirection(matrix, true) + runPenaltyForDirection(matrix, false);
  }

  /**
   * When vertical is true, bytes[i][j] with i over the height walks each row left to right; when
   * false, each column is walked top to bottom. A run of 7 equal cells adds 3 + 2 = 5, while a run
   * of 4 adds nothing.
   */
  private static int runPenaltyForDirection(ByteMatrix matrix, boolean vertical) {
    int outer = vertical ? matrix.getHeight() : matrix.getWidth();
    int inner = vertical ? matrix.getWidth() : matrix.getHeight();
    byte[][] bytes = matrix.getBytes();
    int penalty = 0;

    for (int i = 0; i < outer; i++) {
      byte last = -1;
      int run = 0;
      for (int j = 0; j < inner; j++) {
        byte bit = vertical ? bytes[i][j] : bytes[j][i];
        if (bit == last) {
          run++;
        } else {
          if (run >= 5) {
            penalty += 3 + (run - 5);
          }
          run = 1;
          last = bit;
        }
      }
      // This check scores a run that reaches the end of the line, which the loop never closes.
      if (run >= 5) {
        penalty += 3 + (run - 5);
      }
    }
    return penalty;
  }

  // Penalty for every 2x2 block of equal cells.
  static int blockPenalty(ByteMatrix matrix) {
    byte[][] bytes = matrix.getBytes();
    int width = matrix.getWidth();
    int height = matrix.getHeight();
    int count = 0;
    // The loops stop one short so that x + 1 and y + 1 stay in bounds. Overlapping blocks each
    // count, so a 3 by 3 area of equal cells gives 4 blocks, scoring 12.
    for (int y = 0; y < height - 1; y++) {
      for (int x = 0; x < width - 1; x++) {
        byte value = bytes[y][x];
        if (value == bytes[y][x + 1] && value == bytes[y + 1][x] && value == bytes[y + 1][x + 1]) {
          count++;
        }
      }
    }
    return 3 * count;
  }

  // Penalty for 1:1:3:1:1 patterns with four light cells on either side.
  static int finderPenalty(ByteMatrix matrix) {
    byte[][] bytes = matrix.getBytes();
    int width = matrix.getWidth();
    int height = matrix.getHeight();
    int count = 0;
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        byte[] row = bytes[y];
        // The x + 6 < width test keeps the seven-cell pattern in bounds. The clear-range checks
        // clamp to the row, so at x = 0 the range before the pattern is empty and counts as clear.
        if (x + 6 < width && row[x] == 1 && row[x + 1] == 0 && row[x + 2] == 1 && row[x + 3] == 1 &&
                row[x + 4] == 1 && row[x + 5] == 0 && row[x + 6] == 1 &&
                (isRowClear(row, x - 4, x) || isRowClear(row, x + 7, x + 11))) {
          count++;
        }
        if (y + 6 < height && bytes[y][x] == 1 && bytes[y + 1][x] == 0 && bytes[y + 2][x] == 1 &&
                bytes[y + 3][x] == 1 && bytes[y + 4][x] == 1 && bytes[y + 5][x] == 0 && bytes[y + 6][x] == 1 &&
                (isColumnClear(bytes, x, y - 4, y) || isColumnClear(bytes, x, y + 7, y + 11))) {
          count++;
        }
      }
    }
    // Row and column matches are counted separately, each adding 40.
    return count * 40;
  }

  // Penalty for how far the share of dark cells is from one half.
  static int darkRatioPenalty(ByteMatrix matrix) {
    byte[][] bytes = matrix.getBytes();
    int width = matrix.getWidth();
    int height = matrix.getHeight();
    int darks = 0;
    for (int y = 0; y < height; y++) {
      byte[] row = bytes[y];
      for (int x = 0; x < width; x++) {
        if (row[x] == 1) {
          darks++;
        }
      }
    }
    int cells = matrix.getHeight() * matrix.getWidth();
    // For 21 by 21 = 441 cells with 250 dark: |500 - 441| = 59, and 590 / 441 = 1 by integer
    // division, giving 10. A matrix with no cells divides by zero and throws ArithmeticException.
    return (Math.abs(darks * 2 - cells) * 10 / cells) * 10;
  }

  // Whether the given mask pattern applies to the cell at (x, j).
  static boolean isMasked(int maskPattern, int x, int j) {
    // Patterns 0 to 7 are accepted; any other number throws. Under pattern 5, both remainders must
    // be zero, so only cells whose product x * j is a multiple of 6 are masked, such as x = 2 and
    // j = 3.
    switch (maskPattern) {
      case 0:
        return ((x + j) & 1) == 0;
      case 1:
        return (j & 1) == 0;
      case 2:
        return x % 3 == 0;
      case 3:
        return (x + j) % 3 == 0;
      case 4:
        return (((j / 2) + (x / 3)) & 1) == 0;
      case 5:
        return (x * j) % 3 + ((x * j) & 1) == 0;
      case 6:
        return (((x * j) & 1) + (x * j) % 3) % 2 == 0;
      case 7:
        return (((x * j) % 3) + ((x + j) & 1)) % 2 == 0;
      default:
        throw new IllegalArgumentException("Invalid mask pattern: " + maskPattern);
    }
  }

  /**
   * Checks the half-open range from start to end, clamped to the row, so an empty range counts as
   * clear.
   */
  private static boolean isRowClear(byte[] row, int start, int end) {
    start = Math.max(start, 0);
    end = Math.min(end, row.length);
    for (int i = start; i < end; i++) {
      if (row[i] == 1) {
        return false;
      }
    }
    return true;
  }

  /**
   * Works like isRowClear, but down one column, with the range clamped to the number of rows.
   */
  private static boolean isColumnClear(byte[][] bytes, int column, int start, int end) {
    start = Math.max(start, 0);
    end = Math.min(end, bytes.length);
    for (int i = start; i < end; i++) {
      if (bytes[i][column] == 1) {
        return false;
      }
    }
    return true;
  }
}
