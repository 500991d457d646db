/*
 * Static null helpers that reject null with an IllegalArgumentException naming the value,
 * substitute a fallback for null, and compare values treating two nulls as equal.
 */
package jp.torrerix.validation;

public class Nulls {

  private Nulls() {}

  public static <T> T discardNull(T value, String valueName) throws IllegalArgumentException {
    if (value == null) {
      throw new IllegalArgumentException("'" + valueName + "' is null");
    }
    return value;
  }

  public static <T> T complementNull(T value, T complement) {
    return value != null ? value : complement;
  }

  public static <T> boolean nullSafeEquals(T value, T other) {
    // Null equals only null; otherwise the first value's equals decides.
    return value == null ? other == null : value.equals(other);
  }
}
