/*
 * Stores a fixed-size grid of bytes in row-major order, addressed as (x, y) where y selects the
 * row. getBytes hands out the live backing array, so reads and writes through it act on the matrix
 * itself.
 */
package qr.matrix;

public final class ByteMatrix {
  private final byte[][] bytes;
  private final int width;
  private final int height;

  public ByteMatrix(int width, int height) {
    bytes = new byte[height][width];
    this.width = width;
    this.height = height;
  }

  public void fill(byte value) {
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        bytes[y][x] = value;
      }
    }
  }

  public byte get(int x, int y) {
    return bytes[y][x];
  }

  public byte[][] getBytes() {
    return bytes;
  }

  public int getHeight() {
    return height;
  }

  public int getWidth() {
    return width;
  }

  /**
   * The int is cast to byte, keeping only its low eight bits, so 257 is stored as 1.
   */
  public void set(int x, int y, int value) {
    bytes[y][x] = (byte)value;
  }

  public void setBoolean(int x, int y, boolean value) {
    bytes[y][x] = value ? (byte) 1 : 0;
  }

  @Override
  public String toString() {
    // Each cell prints as two characters and each row ends in a newline. A row holding 0, 1 and -1
    // prints " 0 1  ", because any value other than 0 or 1 becomes two spaces.
    StringBuilder builder = new StringBuilder(width * 2 * height + 2);
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        byte value = bytes[y][x];
        switch (value) {
          case 0: builder.append(" 0"); break;
          case 1: builder.append(" 1"); break;
          default: builder.append("  "); break;
        }
      }
      builder.append('\n');
    }
    return builder.toString();
  }
}
