package com.melvinor.sdk;

import com.melvinor.api.remoting.thrift.model.ApiSession;

import java.io.Serializable;
import java.util.Date;

/**
 * O2SessionInfo gives the following information: expiryDate : session expiry
 * date userID : user Id to which this session belongs to
 * 
 */

public class O2SessionInfo implements Serializable {

  private static final long serialVersionUID = 1L;

  private ApiSession        apiSession;
  private Date              expirationDate;

  O2SessionInfo(ApiSession apiSessionInfo) {

    this.apiSession = apiSessionInfo;
    // Built once here. Date(long) takes milliseconds since the epoch, so the server value is read
    // in those units.
    expirationDate = new Date(this.apiSession.getSessionExpirationTime());
  }

  /**
   * Get the sessionID of the session.
   * 
   * @return The session ID.
   */
  public String getSessionID() {
    return apiSession.getId();
  }

  /**
   * Get the user ID of the session.
   * 
   * @return The user ID.
   */
  public String getUserID() {
    return apiSession.getLoginId();
  }

  /**
   * Get the time when this session is going to expire. SDK client is
   * responsible to perform validateLogin API just before the session expiry
   * before making any other Oxygen API call.
   */
  public Date getSessionExpirationTime() {
    // Returns the same Date instance each call.
    return expirationDate;
  }
}
