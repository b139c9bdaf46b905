/*
 * Holds two byte arrays side by side and returns the same references it was given.
 */
package qr.matrix;

final class ByteArrayPair {
  private final byte[] first;
  private final byte[] second;

  ByteArrayPair(byte[] first, byte[] second) {
    this.first = first;
    this.second = second;
  }

  public byte[] getFirst() {
    return first;
  }

  public byte[] getSecond() {
    return second;
  }
}
