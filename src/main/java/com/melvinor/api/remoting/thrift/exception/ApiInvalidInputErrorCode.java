package com.melvinor.api.remoting.thrift.exception;

import org.apache.thrift.TEnum;

/**
 * Values are explicit, so reordering constants keeps their numbers, but they must stay in step
 * with the IDL.
 */
public enum ApiInvalidInputErrorCode implements TEnum {
  ACCOUNT_ID_IS_REQUIRED(0),
  INVALID_ACCOUNT_ID(1),
  INVALID_ACCOUNT_ID_OR_EMAIL(2),
  INVALID_ACCOUNT_ID_OR_LOGIN_ID(3),
  INVALID_EMAIL(4),
  INVALID_LOGIN_CREDENTIALS_INFORMATION(5),
  INVALID_LOGIN_ID(6),
  INVALID_LOGIN_ID_OR_PASSWORD(7),
  INVALID_NAME(8),
  INVALID_PASSWORD_FORMAT(9),
  LOGIN_ID_IS_ALREADY_TAKEN(10),
  PRECONDITION_FAILED(11);

  private final int value;

  private ApiInvalidInputErrorCode(int value) {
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
  public static ApiInvalidInputErrorCode findByValue(int value) { 
    // Any value without a case returns null, so callers must check before use; a new constant
    // needs its own case.
    switch (value) {
      case 0:
        return ACCOUNT_ID_IS_REQUIRED;
      case 1:
        return INVALID_ACCOUNT_ID;
      case 2:
        return INVALID_ACCOUNT_ID_OR_EMAIL;
      case 3:
        return INVALID_ACCOUNT_ID_OR_LOGIN_ID;
      case 4:
        return INVALID_EMAIL;
      case 5:
        return INVALID_LOGIN_CREDENTIALS_INFORMATION;
      case 6:
        return INVALID_LOGIN_ID;
      case 7:
        return INVALID_LOGIN_ID_OR_PASSWORD;
      case 8:
        return INVALID_NAME;
      case 9:
        return INVALID_PASSWORD_FORMAT;
      case 10:
        return LOGIN_ID_IS_ALREADY_TAKEN;
      case 11:
        return PRECONDITION_FAILED;
      default:
        return null;
    }
  }
}
