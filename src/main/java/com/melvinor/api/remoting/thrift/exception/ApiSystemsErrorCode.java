package com.melvinor.api.remoting.thrift.exception;

import org.apache.thrift.TEnum;

/**
 * Each constant's explicit number must match the Thrift IDL, independent of declaration order.
 */
public enum ApiSystemsErrorCode implements TEnum {
  ACCOUNT_IS_DELETED(0),
  ACCOUNT_IS_DISABLED(1),
  DUPLICATE_ENTRY(2),
  OBJECT_ALREADY_DELETED(3),
  OBJECT_NOT_FOUND(4),
  STORAGE_LIMIT_EXCEEDED(5),
  USER_ALREADY_DELETED_OR_DISABLED(6),
  USER_ALREADY_EXISTS(7),
  USER_IS_DELETED(8),
  USER_IS_DISABLED(9),
  USER_IS_NOT_ACTIVATED(10),
  USER_NOT_FOUND(11),
  CONNECTION_EXCEPTION(12),
  INVALID_ACTIVATION_CODE(13),
  INVALID_AUTHENTICATION_TOKEN_ID(14),
  INVALID_LOGIN_URL(15),
  UPGRADE_REQUIRED(16),
  SYSTEM_IS_BUSY(17);

  private final int value;

  private ApiSystemsErrorCode(int value) {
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
  public static ApiSystemsErrorCode findByValue(int value) { 
    // Values outside 0 to 17 return null, so callers must check. A new constant needs a matching
    // case, or its value decodes as null.
    switch (value) {
      case 0:
        return ACCOUNT_IS_DELETED;
      case 1:
        return ACCOUNT_IS_DISABLED;
      case 2:
        return DUPLICATE_ENTRY;
      case 3:
        return OBJECT_ALREADY_DELETED;
      case 4:
        return OBJECT_NOT_FOUND;
      case 5:
        return STORAGE_LIMIT_EXCEEDED;
      case 6:
        return USER_ALREADY_DELETED_OR_DISABLED;
      case 7:
        return USER_ALREADY_EXISTS;
      case 8:
        return USER_IS_DELETED;
      case 9:
        return USER_IS_DISABLED;
      case 10:
        return USER_IS_NOT_ACTIVATED;
      case 11:
        return USER_NOT_FOUND;
      case 12:
        return CONNECTION_EXCEPTION;
      case 13:
        return INVALID_ACTIVATION_CODE;
      case 14:
        return INVALID_AUTHENTICATION_TOKEN_ID;
      case 15:
        return INVALID_LOGIN_URL;
      case 16:
        return UPGRADE_REQUIRED;
      case 17:
        return SYSTEM_IS_BUSY;
      default:
        return null;
    }
  }
}
