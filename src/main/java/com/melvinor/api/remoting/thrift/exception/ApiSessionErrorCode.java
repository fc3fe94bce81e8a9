package com.melvinor.api.remoting.thrift.exception;

import org.apache.thrift.TEnum;

/**
 * The explicit numbers 0 to 2 must match the Thrift IDL.
 */
public enum ApiSessionErrorCode implements TEnum {
  INVALID_USER_SESSION_ID(0),
  USER_SESSION_EXPIRED(1),
  USER_SESSION_NOT_FOUND(2);

  private final int value;

  private ApiSessionErrorCode(int value) {
    this.value = value;
  }

  /**
   * Get the integer value of this enum value, as defined in the Thrift IDL.
   */
  public int getValue() {
    return value;
  }

  /**
   * Find a the enum type by its integer value, as defined in the Thrift IDL.
   * @return null if the value is not found.
   */
  public static ApiSessionErrorCode findByValue(int value) { 
    // Any other value returns null.
    switch (value) {
      case 0:
        return INVALID_USER_SESSION_ID;
      case 1:
        return USER_SESSION_EXPIRED;
      case 2:
        return USER_SESSION_NOT_FOUND;
      default:
        return null;
    }
  }
}
