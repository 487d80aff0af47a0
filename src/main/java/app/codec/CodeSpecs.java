package app.codec;

public interface CodeSpecs {
  /**
   * In both specs size equals two to the power of bitWidth.
   */
  CodeSpec SMALL_SPEC = new CodeSpec(512, (short)9);
  CodeSpec LARGE_SPEC = new CodeSpec(4096, (short)12);

  // ZIP local file header signature
  byte[] SIGNATURE_BYTES = {(byte)'P', (byte)'K', 0x03,0x04};

  // start of an XML declaration
  byte[] PREFIX_BYTES = {(byte)'<',(byte)'?',(byte)'x',(byte)'m',(byte)'l'};
}
