/*
 * Maps rule-violation error codes to the ints 0 to 18 they carry in Thrift messages, and
 * implements TEnum so Thrift code can read and write them. Each constant stores its int at
 * construction. getValue returns that int for encoding, and findByValue turns a received int back
 * into the constant through a switch.
 */
package com.melvinor.api.remoting.thrift.exception;

import org.apache.thrift.TEnum;

public enum ApiRuleErrorCode implements TEnum {
  ACCOUNT_EXTERNAL_AUTHENTICATION_DISABLED(0),
  ACCOUNT_INTERNAL_AUTHENTICATION_DISABLED(1),
  ACTIVATION_CODE_REACHED_MAXIMUM_NUMBER_OF_USES(2),
  INVALID_API_KEY(3),
  PERMISSION_DENIED(4),
  POSSIBLE_SECURITY_ATTACK(5),
  SUBSCRIPTION_VIOLATION(6),
  USER_ACCOUNT_LOCKED(7),
  USER_CANNOT_LOGIN(8),
  USER_CREATION_FAILED_ON_INSUFFICIENT_STORAGE(9),
  USER_DISABLED_FOR_AUTHENTICATED_EXTERNAL_LOGIN(10),
  USER_LIMIT_EXCEEDED(11),
  USER_NOT_ACTIVATED_FOR_AUTHENTICATED_EXTERNAL_LOGIN(12),
  USER_NOT_FOUND_FOR_AUTHENTICATED_EXTERNAL_LOGIN(13),
  DEVICE_BLACKLISTED(14),
  DEVICE_NOT_REGISTERED(15),
  LDAP_USER_NOT_MAPPED(16),
  API_KEY_AND_DEVICE_TYPE_MISMATCH(17),
  VERIFICATION_CODE_EXPIRED(18);

  /**
   * Set per constant and independent of ordinal(), so reordering the declarations does not change
   * the wire values.
   */
  private final int value;

  private ApiRuleErrorCode(int value) {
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
  public static ApiRuleErrorCode findByValue(int value) { 
    // The case labels must stay in step with the constructor arguments above. A new constant needs
    // both a value and a matching case here, or findByValue returns null for it.
    switch (value) {
      case 0:
        return ACCOUNT_EXTERNAL_AUTHENTICATION_DISABLED;
      case 1:
        return ACCOUNT_INTERNAL_AUTHENTICATION_DISABLED;
      case 2:
        return ACTIVATION_CODE_REACHED_MAXIMUM_NUMBER_OF_USES;
      case 3:
        return INVALID_API_KEY;
      case 4:
        return PERMISSION_DENIED;
      case 5:
        return POSSIBLE_SECURITY_ATTACK;
      case 6:
        return SUBSCRIPTION_VIOLATION;
      case 7:
        return USER_ACCOUNT_LOCKED;
      case 8:
        return USER_CANNOT_LOGIN;
      case 9:
        return USER_CREATION_FAILED_ON_INSUFFICIENT_STORAGE;
      case 10:
        return USER_DISABLED_FOR_AUTHENTICATED_EXTERNAL_LOGIN;
      case 11:
        return USER_LIMIT_EXCEEDED;
      case 12:
        return USER_NOT_ACTIVATED_FOR_AUTHENTICATED_EXTERNAL_LOGIN;
      case 13:
        return USER_NOT_FOUND_FOR_AUTHENTICATED_EXTERNAL_LOGIN;
      case 14:
        return DEVICE_BLACKLISTED;
      case 15:
        return DEVICE_NOT_REGISTERED;
      case 16:
        return LDAP_USER_NOT_MAPPED;
      case 17:
        return API_KEY_AND_DEVICE_TYPE_MISMATCH;
      case 18:
        return VERIFICATION_CODE_EXPIRED;
      default:
        return null;
    }
  }
}
