/*
 * Holds a size and bit width set at construction, and derives a quarter of the size and that
 * quarter's last index.
 */
package app.codec;

public final class CodeSpec {
  private int size;
  private short bitWidth;
  protected CodeSpec(int size, short bitWidth) {
    this.size = size;
    this.bitWidth = bitWidth;
  }
  /**
   * Integer division truncates, so size 512 gives 128.
   */
  public int getQuarterSize() {
    return this.size / 4;
  }
  public int getSize() {
    return this.size;
  }
  public short getBitWidth() {
    return this.bitWidth;
  }
  /**
   * Size 512 gives 128 - 1 = 127.
   */
  public int getMaxIndex() {
    return getQuarterSize() - 1;
  }
}
