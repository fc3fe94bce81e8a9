/*
 * Wraps a Thrift O2Service client behind the O2Agent interface, turning remote calls for sign-in,
 * session lookup, folder listing, file operations, uploads, downloads and web links into SDK
 * objects and SDK exceptions. Sign-in runs either directly through login or in two steps,
 * getLoginURL then validateLogin, which pass the API key and login token between them through
 * fields; setSessionID can instead restore an earlier session. All later calls read the stored
 * session, check its expiry locally first and send its ID to the server, and logout clears it.
 * Server error codes become O2Exception reason codes.
 */
package com.melvinor.sdk;

import com.melvinor.api.remoting.thrift.O2Service;
import com.melvinor.api.remoting.thrift.exception.ApiInvalidInputException;
import com.melvinor.api.remoting.thrift.exception.ApiRuleException;
import com.melvinor.api.remoting.thrift.exception.ApiSessionException;
import com.melvinor.api.remoting.thrift.exception.ApiSystemsException;
import com.melvinor.api.remoting.thrift.exception.ApiUnexpectedException;
import com.melvinor.api.remoting.thrift.model.ApiDownload;
import com.melvinor.api.remoting.thrift.model.ApiLogin;
import com.melvinor.api.remoting.thrift.model.ApiObject;
import com.melvinor.api.remoting.thrift.model.ApiObjectType;
import com.melvinor.api.remoting.thrift.model.ApiPinLockInfo;
import com.melvinor.api.remoting.thrift.model.ApiSession;
import com.melvinor.api.remoting.thrift.model.ApiUpload;
import com.melvinor.api.remoting.thrift.model.ApiWeblink;
import com.melvinor.sdk.exception.O2Exception;
import com.melvinor.sdk.exception.O2InvalidSessionException;
import com.melvinor.sdk.exception.O2NetworkException;
import com.melvinor.sdk.exception.O2RuleException;
import com.melvinor.sdk.exception.O2UnexpectedException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.thrift.TException;
import org.apache.thrift.transport.TTransportException;

/**
 * Every public method follows the same shape: local checks that throw before any connection, one
 * to three remote calls on a freshly created client, a chain of catches that turns each server
 * error code into an SDK exception with a reason code, and a finally that closes the transports.
 * The catch chains are written out in each method rather than shared, so changing how one error
 * code is reported means editing every method that maps it.
 */
public class AndroidO2Agent implements O2Agent {

    /**
     * Base address handed to ThriftClientFactory for every call; it is set once by the constructor
     * and never reassigned, so one agent always talks to the same server.
     */
    private String serverUrl;
    /**
     * API key recorded by login and getLoginURL and later read by validateLogin, which refuses to
     * run while it is null. setSessionID takes its own key argument and leaves this field
     * untouched, so a session restored that way still needs getLoginURL before validateLogin can
     * be used.
     */
    private String apiKey;
    /**
     * Current session, replaced by login, validateLogin and setSessionID, and set to null only by
     * a logout that the server accepts. Every item method reads its session ID and expiry; a null
     * value makes isSessionStillValid report false, so those methods fail with INVALID_USAGE
     * before opening a connection.
     */
    private O2SessionInfo sessionInfo;

    // this is generated when getLoginURL is invoked, used for validateLogin
    private String loginTokenID;

    /*
        Constructor which is package private.
     */
    AndroidO2Agent(String serverUrl){
        // Only the URL is stored; no connection is opened and the URL is not checked here, so a
        // bad address first shows up when a method creates its client.
        this.serverUrl = serverUrl;
    }

    /*
        checks to see if the user has a valid session.  this is done locally
        by comparing the current date and time to the session expiration time.
     */
    private boolean isSessionStillValid(){
        // The check is purely local and needs no server call: a null session is invalid, otherwise
        // the session stays valid up to and including its expiration instant, because Date.after
        // is strict. For an expiration at 12:00:00.000, a call at 12:00:00.000 returns true and
        // one at 12:00:00.001 returns false. Methods call this both before connecting and again
        // after a connection failure, so a session that expires during a call is reported as
        // expired rather than as a network problem.
        Date currentDate = new Date();
        if(sessionInfo == null){
            return false;
        }
        else if( !currentDate.after(sessionInfo.getSessionExpirationTime()) )
            return true;
        else
            return false;
    }

    /*
        login method to provide credentials (username and password) to obtain a user session.
        if the api key is missing or invalid, a rule based exception is raised, and the user
        is asked to supply a valid api key.
     */
    @Override
    public O2SessionInfo login(String apiKey, String userName, String password) throws
            O2UnexpectedException, O2NetworkException, O2RuleException {
        // Declared outside the try so finally can see it; it stays null when the key check or
        // client creation fails, and the null test in finally then skips closing transports that
        // were never opened.
        O2Service.Client client = null;
        try {
            // Only a null key is rejected locally; an empty or wrong key still reaches the server,
            // whose INVALID_API_KEY code is turned below into O2RuleException with INVALID_KEY.
            if( apiKey == null ) {
                throw new O2RuleException("Please provide an API KEY", O2Exception.ReasonCode.API_KEY_REQUIRED);
            }
            // The key is stored before any remote call, so even a login that fails afterward
            // leaves this key in place for a later validateLogin.
            this.apiKey = apiKey;

            // createThriftClient is given the generated client class and the stored URL; each
            // public method builds its own client, so no connection stays open between calls.
            client = ThriftClientFactory.createThriftClient(O2Service.Client.class, this.serverUrl);
            // requestLogin issues the token that ties the next two calls together; unlike
            // getLoginURL, this method keeps the token in a local variable and never writes
            // loginTokenID.
            ApiLogin apiLogin = client.requestLogin(this.apiKey);

            // Submits the user's credentials against that token together with the two fixed string
            // arguments; the return value is not used, so success is judged only by the validation
            // call that follows and by the exceptions either call throws.
            client.loginInternalUser(this.apiKey, apiLogin.getTokenId(), "LoginSuccess.jsp", "administrator", userName, password);

            // Exchanges the now authenticated token for a server session; this is the remote
            // service call, not this class's validateLogin, and it sends no device ID.
            ApiSession apiSession = client.validateLogin(this.apiKey, apiLogin.getTokenId());

            // The stored session changes only after all three remote calls succeed; any exception
            // leaves the previous sessionInfo in place.
            sessionInfo = new O2SessionInfo(apiSession);

            return sessionInfo;
        }
        catch(ApiUnexpectedException apiUnexpectedEx){
            throw new O2UnexpectedException( "Unexpected api error has occurred: " + apiUnexpectedEx.getMessage(), apiUnexpectedEx);
        }
        catch(ApiInvalidInputException apiInvalidInputException){
            // Login does not split invalid-input failures by code; both unexpected and
            // invalid-input errors become O2UnexpectedException with the server's message appended
            // to the text.
            throw new O2UnexpectedException( "Unexpected api invalid input error has occurred: " + apiInvalidInputException.getMessage(), apiInvalidInputException);
        }
        catch(ApiSystemsException apiSystemsException){
            // Only CONNECTION_EXCEPTION becomes a network error with UNABLE_TO_CONNECT_TO_SERVER;
            // every other systems code is reported as unexpected, again with the server's message
            // appended.
            switch(apiSystemsException.getErrorCode()){
                case CONNECTION_EXCEPTION:
                    // this call starts a session, so this is a network error, with or without a local session
                    throw new O2NetworkException("Unable to connect to Oxygen servers.", apiSystemsException, O2Exception.ReasonCode.UNABLE_TO_CONNECT_TO_SERVER);
                default:
                    throw new O2UnexpectedException("Unexpected systems error has occurred: " + apiSystemsException.getMessage(), apiSystemsException);
            }
        }
        catch(ApiRuleException apiRuleException){
            // INVALID_API_KEY is the only rule code login distinguishes; any other code yields
            // O2UnexpectedException whose message omits the code, so the cause has to be read from
            // the wrapped exception.
            switch(apiRuleException.getErrorCode()){
                case INVALID_API_KEY:
                    throw new O2RuleException("Invalid API key.", apiRuleException, O2Exception.ReasonCode.INVALID_KEY);
                default:
                    throw new O2UnexpectedException( "Unexpected rule error has occurred", apiRuleException);
            }
        }
        catch(TTransportException transportException){
            // this call starts a session, so an unreachable server is a network error, with or without a local session
            throw new O2NetworkException("Unable to connect.", transportException, O2Exception.ReasonCode.UNABLE_TO_CONNECT_TO_API_GATEWAY);
        }
        catch(ApiSessionException apiSessionException){
            // The two session codes become O2InvalidSessionException with separate reason codes,
            // so a caller can tell a missing session from an expired one and sign in again; any
            // other session code is treated as unexpected.
            switch(apiSessionException.getErrorCode()){
                case USER_SESSION_NOT_FOUND:
                    throw new O2InvalidSessionException("Unable to find user session.", apiSessionException, O2Exception.ReasonCode.SESSION_NOT_FOUND);
                case USER_SESSION_EXPIRED:
                    throw new O2InvalidSessionException("User session has expired.", apiSessionException, O2Exception.ReasonCode.SESSION_EXPIRED);
                default:
                    throw new O2UnexpectedException("Unexpected session error has occurred: " + apiSessionException.getMessage(), apiSessionException);
            }
        }
        catch(TException thriftException){
            // Any Thrift failure not matched above, such as a protocol error, ends here as
            // O2UnexpectedException; catches for the specific subclasses must stay above this one,
            // because Java rejects a subclass catch placed after its superclass.
            throw new O2UnexpectedException( "Unexpected thrift error has occurred.", thriftException);
        }
        finally {
            // Every method ends with this pattern: the input and output protocols each expose a
            // transport, and both are closed so no connection outlives the call, whether it
            // returned normally or threw.
            if(client != null){
                client.getInputProtocol().getTransport().close();
                client.getOutputProtocol().getTransport().close();
            }
        }
    }

    /*
        method to obtain the login URL.
        if the api key is missing or invalid, a rule based exception is raised, and the user
        is asked to supply a valid api key.  the token generated by this method is stored
        internally, and used in validateLogin method.
     */
    @Override
    public String getLoginURL(final String apiKey) throws O2RuleException, O2NetworkException,
            O2UnexpectedException {
        O2Service.Client client = null;

        try {
            // As in login, only a null key is rejected and the key is stored before the server is
            // contacted, so validateLogin later uses whichever key was passed most recently to
            // login or getLoginURL.
            if( apiKey == null ) {
                throw new O2RuleException("Please provide an API KEY", O2Exception.ReasonCode.API_KEY_REQUIRED);
            }
            this.apiKey = apiKey;

            client = ThriftClientFactory.createThriftClient(O2Service.Client.class, this.serverUrl);

            ApiLogin apiLogin = client.requestLogin(this.apiKey);
            // Each call overwrites the previous token, so only the most recent getLoginURL can be
            // completed by validateLogin. Nothing here clears the token after validation, so
            // repeated validateLogin calls reuse it until getLoginURL runs again.
            loginTokenID = apiLogin.getTokenId();

            // The user must complete sign-in at this URL; this method leaves sessionInfo
            // untouched, so item methods keep failing with INVALID_USAGE until validateLogin
            // succeeds.
            return apiLogin.getLoginURL();
        }
        catch(ApiUnexpectedException apiUnexpectedEx){
            throw new O2UnexpectedException( "Unexpected api error has occurred: " + apiUnexpectedEx.getMessage(), apiUnexpectedEx);
        }
        catch(ApiInvalidInputException apiInvalidInputException){
            throw new O2UnexpectedException( "Unexpected api invalid input error has occurred: " + apiInvalidInputException.getMessage(), apiInvalidInputException);
        }
        catch(ApiSystemsException apiSystemsException){
            switch(apiSystemsException.getErrorCode()){
                case CONNECTION_EXCEPTION:
                    // this call starts a session, so this is a network error, with or without a local session
                    throw new O2NetworkException("Unable to connect to Oxygen servers.", apiSystemsException, O2Exception.ReasonCode.UNABLE_TO_CONNECT_TO_SERVER);
                default:
                    throw new O2UnexpectedException("Unexpected systems error has occurred: " + apiSystemsException.getMessage(), apiSystemsException);
            }
        }
        catch(ApiRuleException apiRuleException){
            switch(apiRuleException.getErrorCode()){
                case INVALID_API_KEY:
                    throw new O2RuleException("Invalid API key.", apiRuleException, O2Exception.ReasonCode.INVALID_KEY);
                default:
                    throw new O2UnexpectedException( "Unexpected rule error has occurred", apiRuleException);
            }
        }
        catch(TTransportException transportException){
            // this call starts a session, so an unreachable server is a network error, with or without a local session
            throw new O2NetworkException("Unable to connect.", transportException, O2Exception.ReasonCode.UNABLE_TO_CONNECT_TO_API_GATEWAY);
        }
        catch(TException thriftException){
            throw new O2UnexpectedException( "Unexpected thrift error has occurred.", thriftException);
        }
        finally {
            if(client != null){
                client.getInputProtocol().getTransport().close();
                client.getOutputProtocol().getTransport().close();
            }
        }
    }

    /*
        method to set the session info of an existing user session.
        the session is looked up on the server with the provided API key; if the lookup fails
        for reasons other than a missing or expired session, the provided session info is kept.
     */
    @Override
    public void setSessionID(String apiKey, O2SessionInfo sessionInfo)
            throws O2InvalidSessionException {
        // No local expiry check is made here; the server decides whether the supplied session
        // still exists. The apiKey argument is used only for this lookup and is not stored in the
        // apiKey field.
        O2Service.Client client = null;


        try {
            client = ThriftClientFactory.createThriftClient(O2Service.Client.class, this.serverUrl);

            // The lookup sends only the session ID from the supplied info; when it succeeds, the
            // server's session object, not the caller's, becomes the stored session, so the local
            // expiry then comes from the server's answer.
            ApiSession apiSession = client.findSession(apiKey, sessionInfo.getSessionID());

            this.sessionInfo = new O2SessionInfo(apiSession);
        }
        catch(ApiUnexpectedException apiUnexpectedEx){
            // From here on, every failure other than a missing or expired session falls back to
            // the caller's info, so an unreachable server or an unexpected error does not block
            // restoring a session; the expiry that isSessionStillValid later checks then comes
            // from the supplied object.
            this.sessionInfo = sessionInfo;
        }
        catch(ApiInvalidInputException apiInvalidInputException){
            this.sessionInfo = sessionInfo;
        }
        catch(ApiSystemsException apiSystemsException){
            this.sessionInfo = sessionInfo;
        }
        catch(ApiRuleException apiRuleException){
            this.sessionInfo = sessionInfo;
        }
        catch(TTransportException transportException){
            this.sessionInfo = sessionInfo;
        }
        catch(ApiSessionException apiSessionException){
            // Only these two codes make the method throw, and in that case sessionInfo keeps
            // whatever value it held before the call rather than taking the supplied one.
            switch(apiSessionException.getErrorCode()){
                case USER_SESSION_NOT_FOUND:
                    throw new O2InvalidSessionException("Unable to find user session.", apiSessionException, O2Exception.ReasonCode.SESSION_NOT_FOUND);
                case USER_SESSION_EXPIRED:
                    throw new O2InvalidSessionException("User session has expired.", apiSessionException, O2Exception.ReasonCode.SESSION_EXPIRED);
                default:
                    this.sessionInfo = sessionInfo;
            }
        }
        catch(TException thriftException){
            // Any remaining Thrift failure is absorbed the same way as the specific cases above;
            // this catch has to stay last because the other Thrift exceptions caught here are its
            // subclasses.
            this.sessionInfo = sessionInfo;
        }
        finally {
            if(client != null){
                client.getInputProtocol().getTransport().close();
                client.getOutputProtocol().getTransport().close();
            }
        }
    }

    /*
        method to validate the session started with the login URL.  the API key, and token obtained from the
        oxygen server via getLoginURL method, are used to obtain the session info.
     */
    @Override
    public O2SessionInfo validateLogin() throws O2InvalidSessionException,
            O2NetworkException, O2RuleException, O2UnexpectedException {
        // Passing null sends no device to the server; if the account requires device
        // authentication, the PRECONDITION_FAILED branch in the overload then reports
        // DEVICE_ID_REQUIRED.
        return validateLogin(null);
    }

    /*
        method to validate the session started with the login URL.  the API key, and token obtained from the
        oxygen server via getLoginURL method, are used to obtain the session info. this method takes in a device ID,
        which is used for device authentication.  if device authentication fails, a rule based exception is thrown.
     */
    @Override
    public O2SessionInfo validateLogin(String deviceID) throws O2InvalidSessionException,
            O2NetworkException, O2RuleException, O2UnexpectedException {
        O2Service.Client client = null;

        try {
            // The token comes only from getLoginURL, while the key may also come from login;
            // calling this first, or after only login or setSessionID, fails here with
            // INVALID_USAGE before any connection is made.
            if(apiKey == null || loginTokenID == null){
                throw new O2RuleException("You must make a call to getLoginURL prior to calling validate login.", O2Exception.ReasonCode.INVALID_USAGE);
            }

            client = ThriftClientFactory.createThriftClient(O2Service.Client.class, this.serverUrl);

            // One remote call both validates the login token and checks the device; deviceID may
            // be null, and the server's device rules surface through the invalid-input and rule
            // branches below.
            ApiSession session = client.validateLoginAndDevice(apiKey, loginTokenID, deviceID);

            // On success the new session replaces any previous one, including a session set by
            // login or setSessionID.
            sessionInfo = new O2SessionInfo(session);

            return sessionInfo;
        }
        catch(ApiSessionException apiSessionException){
            switch(apiSessionException.getErrorCode()){
                case USER_SESSION_NOT_FOUND:
                    throw new O2InvalidSessionException("Unable to find user session.", apiSessionException, O2Exception.ReasonCode.SESSION_NOT_FOUND);
                case USER_SESSION_EXPIRED:
                    throw new O2InvalidSessionException("User session has expired.", apiSessionException, O2Exception.ReasonCode.SESSION_EXPIRED);
                default:
                    throw new O2UnexpectedException("Unexpected session error has occurred" + apiSessionException.getErrorCode().toString(), apiSessionException);
            }
        }
        catch(ApiUnexpectedException apiUnexpectedException){
            throw new O2UnexpectedException("Unexpected api error has occurred", apiUnexpectedException);
        }
        catch(ApiInvalidInputException apiInvalidInputException){
            switch(apiInvalidInputException.getErrorCode()){
                case PRECONDITION_FAILED:
                    // PRECONDITION_FAILED counts as a missing device only when the device ID is
                    // absent: null, empty, "0", or "null" in any letter case. For example, a
                    // deviceID of "NULL" yields DEVICE_ID_REQUIRED, while "abc123" skips this
                    // branch. The switch has no break or default, so every other invalid-input
                    // code, and a present device ID, falls through to the unexpected error below.
                    if( deviceID == null || deviceID.isEmpty() || deviceID.equals("0") || deviceID.equalsIgnoreCase("null") ){
                        throw new O2RuleException("This account requires device authentication. Please provide a valid device ID.", apiInvalidInputException, O2Exception.ReasonCode.DEVICE_ID_REQUIRED);
                    }
            }
            // Reached for every invalid-input case not turned into DEVICE_ID_REQUIRED above; the
            // server's error code is appended to the message so it can be identified from the
            // exception text.
            throw new O2UnexpectedException("Unexpected invalid input error has occurred" + apiInvalidInputException.getErrorCode().toString(), apiInvalidInputException);
        }
        catch(ApiSystemsException apiSystemsException){
            switch(apiSystemsException.getErrorCode()){
                case CONNECTION_EXCEPTION:
                    // this call starts a session, so this is a network error, with or without a local session
                    throw new O2NetworkException("Unable to connect to Oxygen servers.", apiSystemsException, O2Exception.ReasonCode.UNABLE_TO_CONNECT_TO_SERVER);
                default:
                    throw new O2UnexpectedException("Unexpected systems error has occurred" + apiSystemsException.getErrorCode().toString(), apiSystemsException);
            }
        }
        catch(ApiRuleException apiRuleException){
            // Three device codes become O2RuleException with their own reason codes, letting the
            // caller tell a blocked device, an unregistered device and a key issued for another
            // device type apart; any other rule code is unexpected.
            switch(apiRuleException.getErrorCode()){
                case DEVICE_BLACKLISTED:
                    throw new O2RuleException("This device is not allowed to access Oxygen. Please contact your administrator.", apiRuleException, O2Exception.ReasonCode.DEVICE_BLACKLISTED);
                case DEVICE_NOT_REGISTERED:
                    throw new O2RuleException("This device is not registered to use Oxygen. Please contact your administrator.", apiRuleException, O2Exception.ReasonCode.DEVICE_NOT_REGISTERED);
                case API_KEY_AND_DEVICE_TYPE_MISMATCH:
                    throw new O2RuleException("API key does not match device type. Please obtain an API key per device.", apiRuleException, O2Exception.ReasonCode.API_KEY_DEVICE_MISMATCH);
                default:
                    throw new O2UnexpectedException("Unexpected rule error has occurred: " + apiRuleException.getErrorCode().toString(), apiRuleException);
            }
        }
        catch(TTransportException transportException){
            // this call starts a session, so an unreachable server is a network error, with or without a local session
            throw new O2NetworkException("Unable to connect.", transportException, O2Exception.ReasonCode.UNABLE_TO_CONNECT_TO_API_GATEWAY);
        }
        catch(TException thriftException){
            throw new O2UnexpectedException( "Unexpected thrift error has occurred.", thriftException);
        }
        finally {
            if(client != null){
                client.getInputProtocol().getTransport().close();
                client.getOutputProtocol().getTransport().close();
            }
        }
    }

    /*
        logout method used to end session.  this method terminates the session on the Oxygen server.
     */
    @Override
    public void logout() throws O2NetworkException, O2UnexpectedException {

        O2Service.Client client = null;

        try {
            // Returning here inside the try still runs finally, but client is still null at that
            // point, so nothing is closed.
            if(sessionInfo == null){
                // since session does not exist, no need to continue
                return;
            }
            client = ThriftClientFactory.createThriftClient(O2Service.Client.class, this.serverUrl);

            // The server is told to end the session by its ID alone; the API key is not sent.
            client.logout(sessionInfo.getSessionID());
            // The local session is cleared only after the server accepts the logout; if the remote
            // call throws, sessionInfo keeps its value.
            sessionInfo = null;
        }
        catch(ApiUnexpectedException apiUnexpectedException){
            throw new O2UnexpectedException("Unexpected api error has occurred", apiUnexpectedException);
        }
        catch(ApiInvalidInputException apiInvalidInputException){
            throw new O2UnexpectedException("Unexpected invalid input error has occurred: " + apiInvalidInputException.getErrorCode().toString(), apiInvalidInputException);
        }
        catch(ApiSystemsException apiSystemsException){
            switch(apiSystemsException.getErrorCode()){
                case CONNECTION_EXCEPTION:
                    // Unlike the item methods, logout does not recheck the local session before
                    // reporting a connection failure, so an unreachable server is always a network
                    // error here.
                    throw new O2NetworkException("Unable to connect to Oxygen servers.", apiSystemsException, O2Exception.ReasonCode.UNABLE_TO_CONNECT_TO_SERVER);
                default:
                    throw new O2UnexpectedException("Unexpected systems error has occurred: " + apiSystemsException.getErrorCode().toString(), apiSystemsException);
            }
        }
        catch(ApiRuleException apiRuleException){
            // No rule code is distinguished when ending a session, so every rule error is reported
            // as unexpected with its code in the message.
            throw new O2UnexpectedException("Unexpected rule error has occurred: " + apiRuleException.getErrorCode().toString(), apiRuleException);
        }
        catch(ApiSessionException apiSessionException){
            // Because the exception skips the clearing step, sessionInfo keeps the old value when
            // the server reports these two codes, and a later isSessionStillValid call still
            // judges it by its local expiry.
            switch(apiSessionException.getErrorCode()){
                // a missing or expired session on the server is ignored
                case USER_SESSION_NOT_FOUND:
                    break;
                case USER_SESSION_EXPIRED:
                    break;
                default:
                    throw new O2UnexpectedException("Unexpected session error has occurred "+apiSessionException.getErrorCode().toString(), apiSessionException);
            }
        }
        catch(TTransportException transportException){
            throw new O2NetworkException("Unable to connect.", transportException, O2Exception.ReasonCode.UNABLE_TO_CONNECT_TO_API_GATEWAY);
        }
        catch(TException thriftException){
            throw new O2UnexpectedException( "Unexpected thrift error has occurred.", thriftException);
        }
        finally {
            if(client != null){
                client.getInputProtocol().getTransport().close();
                client.getOutputProtocol().getTransport().close();
            }
        }
    }


    @Override
    public O2PINLockInfo getPINLockInfo() throws O2NetworkException,
            O2InvalidSessionException, O2RuleException, O2UnexpectedException {
        O2Service.Client client = null;

        try {
            // This guard opens every session-based method: it fails fast with INVALID_USAGE when
            // there is no session or the local copy has expired, so no connection is attempted in
            // that case.
            if(!isSessionStillValid()){
                // null is passed as the cause because the failure is detected locally and there is
                // no server exception to wrap.
                throw new O2InvalidSessionException("You must establish a session prior to calling this method.", null, O2Exception.ReasonCode.INVALID_USAGE);
            }
            client = ThriftClientFactory.createThriftClient(O2Service.Client.class, this.serverUrl);

            // The PIN lock details are fetched again on each call with the current session ID and
            // wrapped in O2PINLockInfo; nothing is cached on the agent.
            ApiPinLockInfo apiPinlockInfo = client.getApiPinLockInfo(sessionInfo.getSessionID());

            return new O2PINLockInfo(apiPinlockInfo);
        }
        catch(ApiUnexpectedException apiUnexpectedException){
            throw new O2UnexpectedException("Unexpected api error has occurred", apiUnexpectedException);
        }
        catch(ApiInvalidInputException apiInvalidInputException){
            throw new O2UnexpectedException("Unexpected invalid input error has occurred: " + apiInvalidInputException.getErrorCode().toString(), apiInvalidInputException);
        }
        catch(ApiSystemsException apiSystemsException){
            switch(apiSystemsException.getErrorCode()){
                case CONNECTION_EXCEPTION:
                    // The session is checked again because time has passed since the guard above:
                    // if the local expiry has now been crossed, the failure is reported as
                    // SESSION_EXPIRED with no cause, otherwise as a network error. For example,
                    // with expiry at 12:00:00 and a connection that fails at 12:00:05, the caller
                    // sees O2InvalidSessionException, not O2NetworkException.
                    if(isSessionStillValid()){
                        throw new O2NetworkException("Unable to connect to Oxygen servers.", apiSystemsException, O2Exception.ReasonCode.UNABLE_TO_CONNECT_TO_SERVER);
                    }
                    else{
                        throw new O2InvalidSessionException("User local session has expired.",null, O2Exception.ReasonCode.SESSION_EXPIRED);
                    }
                default:
                    throw new O2UnexpectedException("Unexpected systems error has occurred: " + apiSystemsException.getErrorCode().toString(), apiSystemsException);
            }
        }
        catch(ApiRuleException apiRuleException){
            throw new O2UnexpectedException("Unexpected rule error has occurred: " + apiRuleException.getErrorCode().toString(), apiRuleException);
        }
        catch(ApiSessionException apiSessionException){
            switch(apiSessionException.getErrorCode()){
                case USER_SESSION_NOT_FOUND:
                    throw new O2InvalidSessionException("Unable to find user session.", apiSessionException, O2Exception.ReasonCode.SESSION_NOT_FOUND);
                case USER_SESSION_EXPIRED:
                    throw new O2InvalidSessionException("User session has expired.", apiSessionException, O2Exception.ReasonCode.SESSION_EXPIRED);
                default:
                    throw new O2UnexpectedException("Unexpected session error has occurred "+apiSessionException.getErrorCode().toString(), apiSessionException);
            }
        }
        catch(TTransportException transportException){
            // Transport failures follow the same rule as CONNECTION_EXCEPTION above but carry
            // UNABLE_TO_CONNECT_TO_API_GATEWAY, so a caller can tell a failure of the transport
            // itself from a CONNECTION_EXCEPTION reported by the server.
            if(isSessionStillValid()){
                throw new O2NetworkException("Unable to connect.", transportException, O2Exception.ReasonCode.UNABLE_TO_CONNECT_TO_API_GATEWAY);
            }
            else{
                throw new O2InvalidSessionException("User local session has expired.",null, O2Exception.ReasonCode.SESSION_EXPIRED);
            }
        }
        catch(TException thriftException){
            throw new O2UnexpectedException( "Unexpected thrift error has occurred.", thriftException);
        }
        finally {
            if(client != null){
                client.getInputProtocol().getTransport().close();
                client.getOutputProtocol().getTransport().close();
            }
        }
    }

    @Override
    public List<O2FolderItem> list() throws O2NetworkException,
            O2InvalidSessionException, O2RuleException, O2UnexpectedException {

        // a null parent lists the root level items
        O2Service.Client client = null;

        try {
            if(!isSessionStillValid()){
                throw new O2InvalidSessionException("You must establish a session prior to calling this method.", null, O2Exception.ReasonCode.INVALID_USAGE);
            }
            client = ThriftClientFactory.createThriftClient(O2Service.Client.class, this.serverUrl);

            // This is the same remote call that list(null) makes, with the same third argument 0L;
            // the shared converter drops deleted entries and wraps the rest.
            List<ApiObject> apiObjects = client.getChildObjects(sessionInfo.getSessionID(), null, 0L);

            return convertApiObjectsToO2FolderItems(apiObjects);
        }
        catch(ApiUnexpectedException apiUnexpectedException){
            throw new O2UnexpectedException("Unexpected api error has occurred", apiUnexpectedException);
        }
        catch(ApiInvalidInputException apiInvalidInputException){
            throw new O2UnexpectedException("Unexpected invalid input error has occurred: " + apiInvalidInputException.getErrorCode().toString(), apiInvalidInputException);
        }
        catch(ApiSystemsException apiSystemsException){
            switch(apiSystemsException.getErrorCode()){
                case CONNECTION_EXCEPTION:
                    if(isSessionStillValid()){
                        throw new O2NetworkException("Unable to connect to Oxygen servers.", apiSystemsException, O2Exception.ReasonCode.UNABLE_TO_CONNECT_TO_SERVER);
                    }
                    else{
                        throw new O2InvalidSessionException("User local session has expired.",null, O2Exception.ReasonCode.SESSION_EXPIRED);
                    }
                default:
                    throw new O2UnexpectedException("Unexpected systems error has occurred: " + apiSystemsException.getErrorCode().toString(), apiSystemsException);
            }
        }
        catch(ApiRuleException apiRuleException){
            throw new O2UnexpectedException("Unexpected rule error has occurred: " + apiRuleException.getErrorCode().toString(), apiRuleException);
        }
        catch(ApiSessionException apiSessionException){
            switch(apiSessionException.getErrorCode()){
                case USER_SESSION_NOT_FOUND:
                    throw new O2InvalidSessionException("Unable to find user session.", apiSessionException, O2Exception.ReasonCode.SESSION_NOT_FOUND);
                case USER_SESSION_EXPIRED:
                    throw new O2InvalidSessionException("User session has expired.", apiSessionException, O2Exception.ReasonCode.SESSION_EXPIRED);
                default:
                    throw new O2UnexpectedException("Unexpected session error has occurred: " + apiSessionException.getErrorCode().toString() , apiSessionException);
            }
        }
        catch(TTransportException transportException){
            if(isSessionStillValid()){
                throw new O2NetworkException("Unable to connect.", transportException, O2Exception.ReasonCode.UNABLE_TO_CONNECT_TO_API_GATEWAY);
            }
            else{
                throw new O2InvalidSessionException("User local session has expired.",null, O2Exception.ReasonCode.SESSION_EXPIRED);
            }
        }
        catch(TException thriftException){
            throw new O2UnexpectedException( "Unexpected thrift error has occurred.", thriftException);
        }
        finally {
            if(client != null){
                client.getInputProtocol().getTransport().close();
                client.getOutputProtocol().getTransport().close();
            }
        }
    }

    @Override
    public List<O2FolderItem> list(O2FolderItem parent) throws O2NetworkException,
            O2InvalidSessionException, O2RuleException, O2UnexpectedException {

        // rootObject is never assigned anything but null; it only supplies the value used for a
        // null parent in the choice below.
        ApiObject rootObject = null;  // null indicates parent to be root

        O2Service.Client client = null;

        try {
            if(!isSessionStillValid()){
                throw new O2InvalidSessionException("You must establish a session prior to calling this method.", null, O2Exception.ReasonCode.INVALID_USAGE);
            }
            // A file cannot have children, so a file parent is refused before any connection; a
            // null parent passes and lists the root. The type is read from the SDK wrapper, not
            // from its server object.
            if(parent != null && parent.getType() == O2FolderItem.Type.O2File){
                throw new O2RuleException("Cannot list items for a file", O2Exception.ReasonCode.OPERATION_INVALID_ON_A_FILE_OBJECT);
            }

            // This resolves to the parent's server object, or null for the root; createFolder and
            // getUploadHandle use the same null-for-root convention.
            ApiObject parentObject = parent != null ? parent.getApiObject() : rootObject;

            client = ThriftClientFactory.createThriftClient(O2Service.Client.class, this.serverUrl);

            List<ApiObject> apiObjects = client.getChildObjects(sessionInfo.getSessionID(), parentObject, 0L);

            // Children keep the server's order; the converter filters out deleted ones, so the
            // result can be shorter than the server's list and may be empty.
            return convertApiObjectsToO2FolderItems(apiObjects);
        }
        catch(ApiUnexpectedException apiUnexpectedException){
            throw new O2UnexpectedException("Unexpected api error has occurred", apiUnexpectedException);
        }
        catch(ApiInvalidInputException apiInvalidInputException){
            throw new O2UnexpectedException("Unexpected invalid input error has occurred: " + apiInvalidInputException.getErrorCode().toString(), apiInvalidInputException);
        }
        catch(ApiSystemsException apiSystemsException){
            switch(apiSystemsException.getErrorCode()){
                case CONNECTION_EXCEPTION:
                    if(isSessionStillValid()){
                        throw new O2NetworkException("Unable to connect to Oxygen servers.", apiSystemsException, O2Exception.ReasonCode.UNABLE_TO_CONNECT_TO_SERVER);
                    }
                    else{
                        throw new O2InvalidSessionException("User local session has expired.",null, O2Exception.ReasonCode.SESSION_EXPIRED);
                    }
                default:
                    throw new O2UnexpectedException("Unexpected systems error has occurred: " + apiSystemsException.getErrorCode().toString(), apiSystemsException);
            }
        }
        catch(ApiRuleException apiRuleException){
            throw new O2UnexpectedException("Unexpected rule error has occurred: " + apiRuleException.getErrorCode().toString(), apiRuleException);
        }
        catch(ApiSessionException apiSessionException){
            switch(apiSessionException.getErrorCode()){
                case USER_SESSION_NOT_FOUND:
                    throw new O2InvalidSessionException("Unable to find user session.", apiSessionException, O2Exception.ReasonCode.SESSION_NOT_FOUND);
                case USER_SESSION_EXPIRED:
                    throw new O2InvalidSessionException("User session has expired.", apiSessionException, O2Exception.ReasonCode.SESSION_EXPIRED);
                default:
                    throw new O2UnexpectedException("Unexpected session error has occurred: " + apiSessionException.getErrorCode().toString(), apiSessionException);
            }
        }
        catch(TTransportException transportException){
            if(isSessionStillValid()){
                throw new O2NetworkException("Unable to connect.", transportException, O2Exception.ReasonCode.UNABLE_TO_CONNECT_TO_API_GATEWAY);
            }
            else{
                throw new O2InvalidSessionException("User local session has expired.",null, O2Exception.ReasonCode.SESSION_EXPIRED);
            }
        }
        catch(TException thriftException){
            throw new O2UnexpectedException( "Unexpected thrift error has occurred.", thriftException);
        }
        finally {
            if(client != null){
                client.getInputProtocol().getTransport().close();
                client.getOutputProtocol().getTransport().close();
            }
        }
    }

    private List<O2FolderItem> convertApiObjectsToO2FolderItems(List<ApiObject> apiObjects) {
        // Sizing the list to the input avoids regrowth; the result can still be shorter because
        // deleted entries are skipped. For 5 objects with 2 marked deleted, 3 items come back, in
        // their original order.
        List<O2FolderItem> folderItems = new ArrayList<O2FolderItem>(apiObjects.size());

        for(ApiObject apiObject : apiObjects){
            if( !apiObject.isDeleted() ){
                O2FolderItem folderItem = null;

                // Each server type maps to one wrapper class. An object whose type is none of
                // FILE, FOLDER or SPACE leaves folderItem null, and that null is still added, so
                // callers iterating the result receive it as a null element.
                if(apiObject.getType() == ApiObjectType.FILE){
                    folderItem = new O2File(apiObject);
                }
                else if(apiObject.getType() == ApiObjectType.FOLDER){
                    folderItem = new O2Folder(apiObject);
                }
                else if(apiObject.getType() == ApiObjectType.SPACE){
                    folderItem = new O2Space(apiObject);
                }
                folderItems.add(folderItem);
            }
        }
        return folderItems;
    }

    @Override
    public O2FolderItem getFolderItem(String folderItemID) throws O2NetworkException,
            O2InvalidSessionException, O2RuleException, O2UnexpectedException {
        O2Service.Client client = null;

        try {
            if(!isSessionStillValid()) {
                throw new O2InvalidSessionException("You must establish a session prior to calling this method.", null, O2Exception.ReasonCode.INVALID_USAGE);
            }
            // Both null and an empty string are rejected with MISSING_REQUIRED_ARGUMENT before any
            // connection; the ID is expected to be a colon-separated combined ID such as
            // confirmUpload returns.
            if( folderItemID == null || folderItemID.length() == 0 ){
                throw new O2RuleException("You must provide an item ID.", O2Exception.ReasonCode.MISSING_REQUIRED_ARGUMENT);
            }
            client = ThriftClientFactory.createThriftClient(O2Service.Client.class, this.serverUrl);

            // The same string is split three times and each part is picked by the ordinal of its
            // FolderItemIDStructure constant, so reordering that enum changes which part is read.
            // With a null parent confirmUpload returns an ID such as "::f42", which splits into
            // two empty parts and "f42". String.split drops trailing empty parts, so an ID with
            // too few parts throws ArrayIndexOutOfBoundsException, which none of the catches below
            // handles.
            String spaceID = folderItemID.split(":")[O2FolderItem.FolderItemIDStructure.SPACE_ID.ordinal()];
            String repoNodeID = folderItemID.split(":")[O2FolderItem.FolderItemIDStructure.REPO_NODE_ID.ordinal()];
            String itemID = folderItemID.split(":")[O2FolderItem.FolderItemIDStructure.FOLDER_ITEM_ID.ordinal()];

            // findObjectById takes the item ID before the repository node ID, the reverse of their
            // order in the combined ID, so the three locals must not be swapped when this call is
            // edited.
            ApiObject apiObject = client.findObjectById(sessionInfo.getSessionID(), spaceID, itemID, repoNodeID);

            O2FolderItem folderItem = null;

            // This repeats the converter's type mapping but has no isDeleted check, so a deleted
            // item is reported only if the server answers with OBJECT_ALREADY_DELETED, handled
            // below; an unmatched type makes the method return null.
            if(apiObject.getType() == ApiObjectType.FILE){
                folderItem = new O2File(apiObject);
            }
            else if(apiObject.getType() == ApiObjectType.FOLDER){
                folderItem = new O2Folder(apiObject);
            }
            else if(apiObject.getType() == ApiObjectType.SPACE){
                folderItem = new O2Space(apiObject);
            }

            return folderItem;

        }
        catch(ApiUnexpectedException apiUnexpectedException){
            throw new O2UnexpectedException("Unexpected api error has occurred", apiUnexpectedException);
        }
        catch(ApiInvalidInputException apiInvalidInputException){
            throw new O2UnexpectedException("Unexpected invalid input error has occurred: " + apiInvalidInputException.getErrorCode().toString(), apiInvalidInputException);
        }
        catch(ApiSystemsException apiSystemsException){
            switch(apiSystemsException.getErrorCode()){
                case CONNECTION_EXCEPTION:
                    if(isSessionStillValid()){
                        throw new O2NetworkException("Unable to connect to Oxygen servers.", apiSystemsException, O2Exception.ReasonCode.UNABLE_TO_CONNECT_TO_SERVER);
                    }
                    else{
                        throw new O2InvalidSessionException("User local session has expired.",null, O2Exception.ReasonCode.SESSION_EXPIRED);
                    }
                // Calls that name an item add two rule cases: a missing item and an already
                // deleted item become O2RuleException with OBJECT_NOT_FOUND and OBJECT_DELETED,
                // which callers can handle without treating them as failures of the SDK.
                case OBJECT_NOT_FOUND:
                    throw new O2RuleException("Requested item not found.", apiSystemsException, O2Exception.ReasonCode.OBJECT_NOT_FOUND);
                case OBJECT_ALREADY_DELETED:
                    throw new O2RuleException("Requested item was deleted.", apiSystemsException, O2Exception.ReasonCode.OBJECT_DELETED);
                default:
                    throw new O2UnexpectedException("Unexpected systems error has occurred: " + apiSystemsException.getErrorCode().toString(), apiSystemsException);
            }
        }
        catch(ApiRuleException apiRuleException){
            throw new O2UnexpectedException("Unexpected rule error has occurred: " + apiRuleException.getErrorCode().toString(), apiRuleException);
        }
        catch(ApiSessionException apiSessionException){
            switch(apiSessionException.getErrorCode()){
                case USER_SESSION_NOT_FOUND:
                    throw new O2InvalidSessionException("Unable to find user session.", apiSessionException, O2Exception.ReasonCode.SESSION_NOT_FOUND);
                case USER_SESSION_EXPIRED:
                    throw new O2InvalidSessionException("User session has expired.", apiSessionException, O2Exception.ReasonCode.SESSION_EXPIRED);
                default:
                    throw new O2UnexpectedException("Unexpected session error has occurred: " + apiSessionException.getErrorCode().toString() , apiSessionException);
            }
        }
        catch(TTransportException transportException){
            if(isSessionStillValid()){
                throw new O2NetworkException("Unable to connect.", transportException, O2Exception.ReasonCode.UNABLE_TO_CONNECT_TO_API_GATEWAY);
            }
            else{
                throw new O2InvalidSessionException("User local session has expired.",null, O2Exception.ReasonCode.SESSION_EXPIRED);
            }
        }
        catch(TException thriftException){
            throw new O2UnexpectedException( "Unexpected thrift error has occurred.", thriftException);
        }
        finally {
            if(client != null){
                client.getInputProtocol().getTransport().close();
                client.getOutputProtocol().getTransport().close();
            }
        }
    }

    /*
        Delete method which will remove the specified object
     */
    @Override
    public void delete(O2FolderItem folderItem) throws O2NetworkException,
            O2InvalidSessionException, O2RuleException, O2UnexpectedException {
        O2Service.Client client = null;

        try {
            if(!isSessionStillValid()) {
                throw new O2InvalidSessionException("You must establish a session prior to calling this method.", null, O2Exception.ReasonCode.INVALID_USAGE);
            }
            // The null check comes after the session guard, so a call with no session reports
            // INVALID_USAGE even when the item is also null.
            if( folderItem == null ){
                throw new O2RuleException("You must provide an item to delete.", O2Exception.ReasonCode.MISSING_REQUIRED_ARGUMENT);
            }
            client = ThriftClientFactory.createThriftClient(O2Service.Client.class, this.serverUrl);

            // The wrapper's complete server object is sent rather than an ID string; nothing is
            // returned, and the caller's wrapper object is not changed here.
            client.deleteObject(sessionInfo.getSessionID(), folderItem.getApiObject());
        }
        catch(ApiUnexpectedException apiUnexpectedException){
            throw new O2UnexpectedException("Unexpected api error has occurred", apiUnexpectedException);
        }
        catch(ApiInvalidInputException apiInvalidInputException){
            throw new O2UnexpectedException("Unexpected invalid input error has occurred: " + apiInvalidInputException.getErrorCode().toString(), apiInvalidInputException);
        }
        catch(ApiSystemsException apiSystemsException){
            switch(apiSystemsException.getErrorCode()){
                case CONNECTION_EXCEPTION:
                    if(isSessionStillValid()){
                        throw new O2NetworkException("Unable to connect to Oxygen servers.", apiSystemsException, O2Exception.ReasonCode.UNABLE_TO_CONNECT_TO_SERVER);
                    }
                    else{
                        throw new O2InvalidSessionException("User local session has expired.",null, O2Exception.ReasonCode.SESSION_EXPIRED);
                    }
                case OBJECT_NOT_FOUND:
                    throw new O2RuleException("Requested item not found.", apiSystemsException, O2Exception.ReasonCode.OBJECT_NOT_FOUND);
                case OBJECT_ALREADY_DELETED:
                    throw new O2RuleException("Requested item was deleted.", apiSystemsException, O2Exception.ReasonCode.OBJECT_DELETED);
                default:
                    throw new O2UnexpectedException("Unexpected systems error has occurred: " + apiSystemsException.getErrorCode().toString(), apiSystemsException);
            }
        }
        catch(ApiRuleException apiRuleException){
            // Methods that change or expose an item also map PERMISSION_DENIED to O2RuleException,
            // so a refused action is reported as a rule the caller can show rather than as an
            // unexpected error.
            switch (apiRuleException.getErrorCode()){
                case PERMISSION_DENIED:
                    throw new O2RuleException("The user is not allowed to perform this action.", apiRuleException, O2Exception.ReasonCode.PERMISSION_DENIED);
                default:
                    throw new O2UnexpectedException("Unexpected rule error has occurred: " + apiRuleException.getErrorCode().toString(), apiRuleException);
            }
        }
        catch(ApiSessionException apiSessionException){
            switch(apiSessionException.getErrorCode()){
                case USER_SESSION_NOT_FOUND:
                    throw new O2InvalidSessionException("Unable to find user session.", apiSessionException, O2Exception.ReasonCode.SESSION_NOT_FOUND);
                case USER_SESSION_EXPIRED:
                    throw new O2InvalidSessionException("User session has expired.", apiSessionException, O2Exception.ReasonCode.SESSION_EXPIRED);
                default:
                    throw new O2UnexpectedException("Unexpected session error has occurred: " + apiSessionException.getErrorCode().toString() , apiSessionException);
            }
        }
        catch(TTransportException transportException){
            if(isSessionStillValid()){
                throw new O2NetworkException("Unable to connect.", transportException, O2Exception.ReasonCode.UNABLE_TO_CONNECT_TO_API_GATEWAY);
            }
            else{
                throw new O2InvalidSessionException("User local session has expired.",null, O2Exception.ReasonCode.SESSION_EXPIRED);
            }
        }
        catch(TException thriftException){
            throw new O2UnexpectedException( "Unexpected thrift error has occurred.", thriftException);
        }
        finally {
            if(client != null){
                client.getInputProtocol().getTransport().close();
                client.getOutputProtocol().getTransport().close();
            }
        }

    }

    /*
        Copy method to copy the source to the specified destination.
     */
    @Override
    public void copy(O2File source, O2FolderItem destination)
            throws O2NetworkException, O2RuleException, O2InvalidSessionException,
            O2UnexpectedException {
        O2Service.Client client = null;

        // In copy these checks run before the try, so their exceptions leave without passing
        // through the mapping catches or the finally; no client exists yet, so there is nothing to
        // close.
        if(!isSessionStillValid()) {
            throw new O2InvalidSessionException("You must establish a session prior to calling this method.", null, O2Exception.ReasonCode.INVALID_USAGE);
        }
        if( source == null ){
            throw new O2RuleException("You must provide source for copy.", O2Exception.ReasonCode.MISSING_REQUIRED_ARGUMENT);
        }
        // A null destination is allowed and, as derived below, sends an empty destination ID; a
        // file destination is refused because nothing can be placed inside a file.
        if(destination != null && destination.getType() == O2FolderItem.Type.O2File){
            throw new O2RuleException("Cannot copy into a file object", O2Exception.ReasonCode.OPERATION_INVALID_ON_A_FILE_OBJECT);
        }
        String sourceSpaceID = source.getApiObject().getSpaceId();
        // Worked values: a source in space "s1" copied to folder "f9" in space "s1" gives
        // destinationSpaceID "s1" and destinationID "f9". A space as destination gives its space
        // ID but an empty destinationID, so the space's own object ID is never sent. A null
        // destination gives empty strings for both.
        String destinationSpaceID = (destination == null) ? "" : destination.getApiObject().getSpaceId();
        String destinationID = (destination == null || destination.getType() == O2FolderItem.Type.O2Space) ? "" : destination.getApiObject().getId();

        // Copies stay within one space: a destination whose space differs from the source's is
        // refused before the server is called. A null destination skips this check, since there is
        // no destination space to compare.
        if(destinationSpaceID != "" && !sourceSpaceID.equals(destinationSpaceID)){
            throw new O2RuleException("You may not copy files between spaces.", O2Exception.ReasonCode.OPERATION_INVALID_BETWEEN_SPACES);
        }
        try{
            client = ThriftClientFactory.createThriftClient(O2Service.Client.class, this.serverUrl);

            // The source's current name is passed as the new name, so the copy keeps the original
            // name; the destination is given by ID only, while the source goes as its full server
            // object.
            client.copyObject(sessionInfo.getSessionID(), source.getApiObject(), destinationID, source.getName());
        }
        catch(ApiUnexpectedException apiUnexpectedException){
            throw new O2UnexpectedException("Unexpected api error has occurred", apiUnexpectedException);
        }
        catch(ApiInvalidInputException apiInvalidInputException){
            throw new O2UnexpectedException("Unexpected invalid input error has occurred: " + apiInvalidInputException.getErrorCode().toString(), apiInvalidInputException);
        }
        catch(ApiSystemsException apiSystemsException){
            switch(apiSystemsException.getErrorCode()){
                case CONNECTION_EXCEPTION:
                    if(isSessionStillValid()){
                        throw new O2NetworkException("Unable to connect to Oxygen servers.", apiSystemsException, O2Exception.ReasonCode.UNABLE_TO_CONNECT_TO_SERVER);
                    }
                    else{
                        throw new O2InvalidSessionException("User local session has expired.",null, O2Exception.ReasonCode.SESSION_EXPIRED);
                    }
                case OBJECT_NOT_FOUND:
                    throw new O2RuleException("Requested item not found.", apiSystemsException, O2Exception.ReasonCode.OBJECT_NOT_FOUND);
                case OBJECT_ALREADY_DELETED:
                    throw new O2RuleException("Requested item was deleted.", apiSystemsException, O2Exception.ReasonCode.OBJECT_DELETED);
                default:
                    throw new O2UnexpectedException("Unexpected systems error has occurred: " + apiSystemsException.getErrorCode().toString(), apiSystemsException);
            }
        }
        catch(ApiRuleException apiRuleException){
            switch (apiRuleException.getErrorCode()){
                case PERMISSION_DENIED:
                    throw new O2RuleException("The user is not allowed to perform this action.", apiRuleException, O2Exception.ReasonCode.PERMISSION_DENIED);
                default:
                    throw new O2UnexpectedException("Unexpected rule error has occurred: " + apiRuleException.getErrorCode().toString(), apiRuleException);
            }
        }
        catch(ApiSessionException apiSessionException){
            switch(apiSessionException.getErrorCode()){
                case USER_SESSION_NOT_FOUND:
                    throw new O2InvalidSessionException("Unable to find user session.", apiSessionException, O2Exception.ReasonCode.SESSION_NOT_FOUND);
                case USER_SESSION_EXPIRED:
                    throw new O2InvalidSessionException("User session has expired.", apiSessionException, O2Exception.ReasonCode.SESSION_EXPIRED);
                default:
                    throw new O2UnexpectedException("Unexpected session error has occurred: " + apiSessionException.getErrorCode().toString() , apiSessionException);
            }
        }
        catch(TTransportException transportException){
            if(isSessionStillValid()){
                throw new O2NetworkException("Unable to connect.", transportException, O2Exception.ReasonCode.UNABLE_TO_CONNECT_TO_API_GATEWAY);
            }
            else{
                throw new O2InvalidSessionException("User local session has expired.",null, O2Exception.ReasonCode.SESSION_EXPIRED);
            }
        }
        catch(TException thriftException){
            throw new O2UnexpectedException("Unexpected thrift error has occurred.", thriftException);
        }
        finally {
            if(client != null){
                client.getInputProtocol().getTransport().close();
                client.getOutputProtocol().getTransport().close();
            }
        }
    }

    /*
        Move method to move items from one object to another.
     */
    @Override
    public void move(O2FolderItem source, O2FolderItem destination)
            throws O2NetworkException, O2InvalidSessionException, O2RuleException,
            O2UnexpectedException {
        O2Service.Client client = null;

        // As in copy, these checks run outside the try, so their exceptions reach the caller
        // unmapped and before any client is created.
        if(!isSessionStillValid()) {
            throw new O2InvalidSessionException("You must establish a session prior to calling this method.", null, O2Exception.ReasonCode.INVALID_USAGE);
        }
        if( source == null ){
            throw new O2RuleException("You must provide source and destination for move.", O2Exception.ReasonCode.MISSING_REQUIRED_ARGUMENT);
        }
        String sourceSpaceID = source.getApiObject().getSpaceId();
        String destinationSpaceID = (destination == null) ? "" : destination.getApiObject().getSpaceId();
        // Same derivation as in copy: a folder destination sends its ID, a space or null
        // destination sends an empty ID, and the destination's space ID is used only for the
        // cross-space check below.
        String destinationID = (destination == null || destination.getType() == O2FolderItem.Type.O2Space) ? "" : destination.getApiObject().getId();

        if(destinationSpaceID != "" && !sourceSpaceID.equals(destinationSpaceID)){
            throw new O2RuleException("You may not move files between spaces.", O2Exception.ReasonCode.OPERATION_INVALID_BETWEEN_SPACES);
        }
        try{
            client = ThriftClientFactory.createThriftClient(O2Service.Client.class, this.serverUrl);

            // moveObject takes the source object, the target container ID and a name; passing the
            // source's own name keeps it unchanged, while rename reuses this call with the current
            // parent ID and a new name.
            client.moveObject(sessionInfo.getSessionID(), source.getApiObject(), destinationID, source.getName());
        }
        catch(ApiUnexpectedException apiUnexpectedException){
            throw new O2UnexpectedException("Unexpected api error has occurred", apiUnexpectedException);
        }
        catch(ApiInvalidInputException apiInvalidInputException){
            throw new O2UnexpectedException("Unexpected invalid input error has occurred: " + apiInvalidInputException.getErrorCode().toString(), apiInvalidInputException);
        }
        catch(ApiSystemsException apiSystemsException){
            switch(apiSystemsException.getErrorCode()){
                case CONNECTION_EXCEPTION:
                    if(isSessionStillValid()){
                        throw new O2NetworkException("Unable to connect to Oxygen servers.", apiSystemsException, O2Exception.ReasonCode.UNABLE_TO_CONNECT_TO_SERVER);
                    }
                    else{
                        throw new O2InvalidSessionException("User local session has expired.",null, O2Exception.ReasonCode.SESSION_EXPIRED);
                    }
                case OBJECT_NOT_FOUND:
                    throw new O2RuleException("Requested item not found.", apiSystemsException, O2Exception.ReasonCode.OBJECT_NOT_FOUND);
                case OBJECT_ALREADY_DELETED:
                    throw new O2RuleException("Requested item was deleted.", apiSystemsException, O2Exception.ReasonCode.OBJECT_DELETED);
                default:
                    throw new O2UnexpectedException("Unexpected systems error has occurred: " + apiSystemsException.getErrorCode().toString(), apiSystemsException);
            }
        }
        catch(ApiRuleException apiRuleException){
            switch (apiRuleException.getErrorCode()){
                case PERMISSION_DENIED:
                    throw new O2RuleException("The user is not allowed to perform this action.", apiRuleException, O2Exception.ReasonCode.PERMISSION_DENIED);
                default:
                    throw new O2UnexpectedException("Unexpected rule error has occurred: " + apiRuleException.getErrorCode().toString(), apiRuleException);
            }
        }
        catch(ApiSessionException apiSessionException){
            switch(apiSessionException.getErrorCode()){
                case USER_SESSION_NOT_FOUND:
                    throw new O2InvalidSessionException("Unable to find user session.", apiSessionException, O2Exception.ReasonCode.SESSION_NOT_FOUND);
                case USER_SESSION_EXPIRED:
                    throw new O2InvalidSessionException("User session has expired.", apiSessionException, O2Exception.ReasonCode.SESSION_EXPIRED);
                default:
                    throw new O2UnexpectedException("Unexpected session error has occurred: " + apiSessionException.getErrorCode().toString() , apiSessionException);
            }
        }
        catch(TTransportException transportException){
            if(isSessionStillValid()){
                throw new O2NetworkException("Unable to connect.", transportException, O2Exception.ReasonCode.UNABLE_TO_CONNECT_TO_API_GATEWAY);
            }
            else{
                throw new O2InvalidSessionException("User local session has expired.",null, O2Exception.ReasonCode.SESSION_EXPIRED);
            }
        }
        catch(TException thriftException){
            throw new O2UnexpectedException("Unexpected thrift error has occurred.", thriftException);
        }
        finally {
            if(client != null){
                client.getInputProtocol().getTransport().close();
                client.getOutputProtocol().getTransport().close();
            }
        }

    }

    /*
        Renames the source object to be new name.
     */
    @Override
    public void rename(O2FolderItem source, String newName)
            throws O2NetworkException, O2InvalidSessionException, O2RuleException,
            O2UnexpectedException {
        O2Service.Client client = null;

        try {
            if(!isSessionStillValid()) {
                throw new O2InvalidSessionException("You must establish a session prior to calling this method.", null, O2Exception.ReasonCode.INVALID_USAGE);
            }
            // Only null is rejected; an empty new name goes to the server unchanged, and any
            // complaint about it comes back as an invalid-input code and becomes
            // O2UnexpectedException.
            if(source == null || newName == null){
                throw new O2RuleException("You must provide a source and new name to rename.", O2Exception.ReasonCode.MISSING_REQUIRED_ARGUMENT);
            }
            client = ThriftClientFactory.createThriftClient(O2Service.Client.class, this.serverUrl);

            // Renaming is done as a move into the item's current parent under the new name, so
            // rename shares moveObject's server-side rules and error codes with move.
            client.moveObject(sessionInfo.getSessionID(), source.getApiObject(), source.getApiObject().getParentId(), newName);
        }
        catch(ApiUnexpectedException apiUnexpectedException){
            throw new O2UnexpectedException("Unexpected api error has occurred", apiUnexpectedException);
        }
        catch(ApiInvalidInputException apiInvalidInputException){
            throw new O2UnexpectedException("Unexpected invalid input error has occurred: " + apiInvalidInputException.getErrorCode().toString(), apiInvalidInputException);
        }
        catch(ApiSystemsException apiSystemsException){
            switch(apiSystemsException.getErrorCode()){
                case CONNECTION_EXCEPTION:
                    if(isSessionStillValid()){
                        throw new O2NetworkException("Unable to connect to Oxygen servers.", apiSystemsException, O2Exception.ReasonCode.UNABLE_TO_CONNECT_TO_SERVER);
                    }
                    else{
                        throw new O2InvalidSessionException("User local session has expired.",null, O2Exception.ReasonCode.SESSION_EXPIRED);
                    }
                case OBJECT_NOT_FOUND:
                    throw new O2RuleException("Requested item not found.", apiSystemsException, O2Exception.ReasonCode.OBJECT_NOT_FOUND);
                case OBJECT_ALREADY_DELETED:
                    throw new O2RuleException("Requested item was deleted.", apiSystemsException, O2Exception.ReasonCode.OBJECT_DELETED);
                default:
                    throw new O2UnexpectedException("Unexpected systems error has occurred: " + apiSystemsException.getErrorCode().toString(), apiSystemsException);
            }
        }
        catch(ApiRuleException apiRuleException){
            switch (apiRuleException.getErrorCode()){
                case PERMISSION_DENIED:
                    throw new O2RuleException("The user is not allowed to perform this action.", apiRuleException, O2Exception.ReasonCode.PERMISSION_DENIED);
                default:
                    throw new O2UnexpectedException("Unexpected rule error has occurred: " + apiRuleException.getErrorCode().toString(), apiRuleException);
            }
        }
        catch(ApiSessionException apiSessionException){
            switch(apiSessionException.getErrorCode()){
                case USER_SESSION_NOT_FOUND:
                    throw new O2InvalidSessionException("Unable to find user session.", apiSessionException, O2Exception.ReasonCode.SESSION_NOT_FOUND);
                case USER_SESSION_EXPIRED:
                    throw new O2InvalidSessionException("User session has expired.", apiSessionException, O2Exception.ReasonCode.SESSION_EXPIRED);
                default:
                    throw new O2UnexpectedException("Unexpected session error has occurred: " + apiSessionException.getErrorCode().toString() , apiSessionException);
            }
        }
        catch(TTransportException transportException){
            if(isSessionStillValid()){
                throw new O2NetworkException("Unable to connect.", transportException, O2Exception.ReasonCode.UNABLE_TO_CONNECT_TO_API_GATEWAY);
            }
            else{
                throw new O2InvalidSessionException("User local session has expired.",null, O2Exception.ReasonCode.SESSION_EXPIRED);
            }
        }
        catch(TException thriftException){
            throw new O2UnexpectedException( "Unexpected thrift error has occurred.", thriftException);
        }
        finally {
            if(client != null){
                client.getInputProtocol().getTransport().close();
                client.getOutputProtocol().getTransport().close();
            }
        }
    }

    /*
        Method to create a new folder within the specified parent.
     */
    @Override
    public O2Folder createFolder(O2FolderItem parent, String newFolderName)
            throws O2NetworkException, O2InvalidSessionException, O2RuleException,
            O2UnexpectedException {
        ApiObject rootObject = null;
        O2Service.Client client = null;

        try {
            if(!isSessionStillValid()) {
                throw new O2InvalidSessionException("You must establish a session prior to calling this method.", null, O2Exception.ReasonCode.INVALID_USAGE);
            }
            // The name is checked before the parent type, so a null name with a file parent
            // reports MISSING_REQUIRED_ARGUMENT; a null parent is allowed and places the folder at
            // the root.
            if(newFolderName == null){
                throw new O2RuleException("You must provide a parent and a name for a folder to create a folder.", O2Exception.ReasonCode.MISSING_REQUIRED_ARGUMENT);
            }
            if(parent != null && parent.getType() == O2FolderItem.Type.O2File){
                throw new O2RuleException("You may not create a folder under a file object", O2Exception.ReasonCode.OPERATION_INVALID_ON_A_FILE_OBJECT);
            }
            ApiObject parentObject = parent != null ? parent.getApiObject() : rootObject;

            client = ThriftClientFactory.createThriftClient(O2Service.Client.class, this.serverUrl);

            // The server returns the created folder, and that reply, not the request, is wrapped,
            // so the returned O2Folder carries the ID and fields the server assigned.
            ApiObject apiObject = client.createFolderObject(sessionInfo.getSessionID(), parentObject, newFolderName);

            return new O2Folder(apiObject);
        }
        catch(ApiUnexpectedException apiUnexpectedException){
            throw new O2UnexpectedException("Unexpected api error has occurred", apiUnexpectedException);
        }
        catch(ApiInvalidInputException apiInvalidInputException){
            throw new O2UnexpectedException("Unexpected invalid input error has occurred: " + apiInvalidInputException.getErrorCode().toString(), apiInvalidInputException);
        }
        catch(ApiSystemsException apiSystemsException){
            switch(apiSystemsException.getErrorCode()){
                case CONNECTION_EXCEPTION:
                    if(isSessionStillValid()){
                        throw new O2NetworkException("Unable to connect to Oxygen servers.", apiSystemsException, O2Exception.ReasonCode.UNABLE_TO_CONNECT_TO_SERVER);
                    }
                    else{
                        throw new O2InvalidSessionException("User local session has expired.",null, O2Exception.ReasonCode.SESSION_EXPIRED);
                    }
                case OBJECT_NOT_FOUND:
                    throw new O2RuleException("Requested item not found.", apiSystemsException, O2Exception.ReasonCode.OBJECT_NOT_FOUND);
                case OBJECT_ALREADY_DELETED:
                    throw new O2RuleException("Requested item was deleted.", apiSystemsException, O2Exception.ReasonCode.OBJECT_DELETED);
                // createFolder is the only method here that maps DUPLICATE_ENTRY, so a name
                // already used under the parent becomes O2RuleException with DUPLICATE_OBJECT.
                case DUPLICATE_ENTRY:
                    throw new O2RuleException("An item with this name already exists", apiSystemsException, O2Exception.ReasonCode.DUPLICATE_OBJECT);
                default:
                    throw new O2UnexpectedException("Unexpected systems error has occurred: " + apiSystemsException.getErrorCode().toString(), apiSystemsException);
            }
        }
        catch(ApiRuleException apiRuleException){
            switch (apiRuleException.getErrorCode()){
                case PERMISSION_DENIED:
                    throw new O2RuleException("The user is not allowed to perform this action.", apiRuleException, O2Exception.ReasonCode.PERMISSION_DENIED);
                default:
                    throw new O2UnexpectedException("Unexpected rule error has occurred: " + apiRuleException.getErrorCode().toString(), apiRuleException);
            }
        }
        catch(ApiSessionException apiSessionException){
            switch(apiSessionException.getErrorCode()){
                case USER_SESSION_NOT_FOUND:
                    throw new O2InvalidSessionException("Unable to find user session.", apiSessionException, O2Exception.ReasonCode.SESSION_NOT_FOUND);
                case USER_SESSION_EXPIRED:
                    throw new O2InvalidSessionException("User session has expired.", apiSessionException, O2Exception.ReasonCode.SESSION_EXPIRED);
                default:
                    throw new O2UnexpectedException("Unexpected session error has occurred: " + apiSessionException.getErrorCode().toString() , apiSessionException);
            }
        }
        catch(TTransportException transportException){
            if(isSessionStillValid()){
                throw new O2NetworkException("Unable to connect.", transportException, O2Exception.ReasonCode.UNABLE_TO_CONNECT_TO_API_GATEWAY);
            }
            else{
                throw new O2InvalidSessionException("User local session has expired.",null, O2Exception.ReasonCode.SESSION_EXPIRED);
            }
        }
        catch(TException thriftException){
            throw new O2UnexpectedException( "Unexpected thrift error has occurred.", thriftException);
        }
        finally {
            if(client != null){
                client.getInputProtocol().getTransport().close();
                client.getOutputProtocol().getTransport().close();
            }
        }
    }

    /*
        Returns the url used to download the file.
     */
    @Override
    public String getDownloadURL(O2File file) throws O2NetworkException,
            O2InvalidSessionException, O2RuleException, O2UnexpectedException {
        O2Service.Client client = null;

        try {
            if(!isSessionStillValid()) {
                throw new O2InvalidSessionException("You must establish a session prior to calling this method.", null, O2Exception.ReasonCode.INVALID_USAGE);
            }
            // The parameter type already restricts this to files, so only null needs checking
            // before the file's server object is read.
            if(file == null){
                throw new O2RuleException("You must specify a file to download.", O2Exception.ReasonCode.MISSING_REQUIRED_ARGUMENT);
            }
            client = ThriftClientFactory.createThriftClient(O2Service.Client.class, this.serverUrl);

            // The server creates a download object for the file and only its URL is returned; the
            // URL is not fetched or checked here, and a new download object is requested on every
            // call.
            ApiDownload apiDownload = client.createDownloadObject(sessionInfo.getSessionID(), file.getApiObject());

            return apiDownload.getDownloadURL();
        }
        catch(ApiUnexpectedException apiUnexpectedException){
            throw new O2UnexpectedException("Unexpected api error has occurred", apiUnexpectedException);
        }
        catch(ApiInvalidInputException apiInvalidInputException){
            throw new O2UnexpectedException("Unexpected invalid input error has occurred: " + apiInvalidInputException.getErrorCode().toString(), apiInvalidInputException);
        }
        catch(ApiSystemsException apiSystemsException){
            switch(apiSystemsException.getErrorCode()){
                case CONNECTION_EXCEPTION:
                    if(isSessionStillValid()){
                        throw new O2NetworkException("Unable to connect to Oxygen servers.", apiSystemsException, O2Exception.ReasonCode.UNABLE_TO_CONNECT_TO_SERVER);
                    }
                    else{
                        throw new O2InvalidSessionException("User local session has expired.",null, O2Exception.ReasonCode.SESSION_EXPIRED);
                    }
                case OBJECT_NOT_FOUND:
                    throw new O2RuleException("Requested item not found.", apiSystemsException, O2Exception.ReasonCode.OBJECT_NOT_FOUND);
                case OBJECT_ALREADY_DELETED:
                    throw new O2RuleException("Requested item was deleted.", apiSystemsException, O2Exception.ReasonCode.OBJECT_DELETED);
                default:
                    throw new O2UnexpectedException("Unexpected systems error has occurred: " + apiSystemsException.getErrorCode().toString(), apiSystemsException);
            }
        }
        catch(ApiRuleException apiRuleException){
            switch (apiRuleException.getErrorCode()){
                case PERMISSION_DENIED:
                    throw new O2RuleException("The user is not allowed to perform this action.", apiRuleException, O2Exception.ReasonCode.PERMISSION_DENIED);
                default:
                    throw new O2UnexpectedException("Unexpected rule error has occurred: " + apiRuleException.getErrorCode().toString(), apiRuleException);
            }
        }
        catch(ApiSessionException apiSessionException){
            switch(apiSessionException.getErrorCode()){
                case USER_SESSION_NOT_FOUND:
                    throw new O2InvalidSessionException("Unable to find user session.", apiSessionException, O2Exception.ReasonCode.SESSION_NOT_FOUND);
                case USER_SESSION_EXPIRED:
                    throw new O2InvalidSessionException("User session has expired.", apiSessionException, O2Exception.ReasonCode.SESSION_EXPIRED);
                default:
                    throw new O2UnexpectedException("Unexpected session error has occurred: " + apiSessionException.getErrorCode().toString() , apiSessionException);
            }
        }
        catch(TTransportException transportException){
            if(isSessionStillValid()){
                throw new O2NetworkException("Unable to connect.", transportException, O2Exception.ReasonCode.UNABLE_TO_CONNECT_TO_API_GATEWAY);
            }
            else{
                throw new O2InvalidSessionException("User local session has expired.",null, O2Exception.ReasonCode.SESSION_EXPIRED);
            }
        }
        catch(TException thriftException){
            throw new O2UnexpectedException( "Unexpected thrift error has occurred.", thriftException);
        }
        finally {
            if(client != null){
                client.getInputProtocol().getTransport().close();
                client.getOutputProtocol().getTransport().close();
            }
        }
    }

    /*
        Creates the upload handle for a new file within the specified parent.
     */
    @Override
    public O2UploadHandle getUploadHandle(O2FolderItem parent, File newFile)
            throws O2NetworkException, O2InvalidSessionException, O2RuleException,
            O2UnexpectedException {
        ApiObject rootObject = null;
        O2Service.Client client = null;

        try {
            if(!isSessionStillValid()) {
                throw new O2InvalidSessionException("You must establish a session prior to calling this method.", null, O2Exception.ReasonCode.INVALID_USAGE);
            }
            // A null File is refused; the file is not opened at this step, only its name and
            // length are read.
            if(newFile == null){
                throw new O2RuleException("You must specify the file to upload.", O2Exception.ReasonCode.MISSING_REQUIRED_ARGUMENT);
            }
            if(parent != null && parent.getType() == O2FolderItem.Type.O2File){
                throw new O2RuleException("You may not create a folder under a file object", O2Exception.ReasonCode.OPERATION_INVALID_ON_A_FILE_OBJECT);
            }

            ApiObject parentObject = parent != null ? parent.getApiObject() : rootObject;

            client = ThriftClientFactory.createThriftClient(O2Service.Client.class, this.serverUrl);

            // The upload is announced with the local file's name and byte length.
            // java.io.File.length returns 0 for a file that does not exist, so a missing local
            // file is not detected at this step and is found only when confirmUpload opens it.
            ApiUpload apiUpload = client.createUploadObject(sessionInfo.getSessionID(), parentObject,  newFile.getName(), newFile.length());

            // The returned handle carries the server's upload object; confirmUpload reads its ID
            // from this handle, so the same handle must be passed there to finish the upload.
            return new O2UploadHandle(apiUpload);
        }
        catch(ApiUnexpectedException apiUnexpectedException){
            throw new O2UnexpectedException("Unexpected api error has occurred", apiUnexpectedException);
        }
        catch(ApiInvalidInputException apiInvalidInputException){
            throw new O2UnexpectedException("Unexpected invalid input error has occurred: " + apiInvalidInputException.getErrorCode().toString(), apiInvalidInputException);
        }
        catch(ApiSystemsException apiSystemsException){
            switch(apiSystemsException.getErrorCode()){
                case CONNECTION_EXCEPTION:
                    if(isSessionStillValid()){
                        throw new O2NetworkException("Unable to connect to Oxygen servers.", apiSystemsException, O2Exception.ReasonCode.UNABLE_TO_CONNECT_TO_SERVER);
                    }
                    else{
                        throw new O2InvalidSessionException("User local session has expired.",null, O2Exception.ReasonCode.SESSION_EXPIRED);
                    }
                case OBJECT_NOT_FOUND:
                    throw new O2RuleException("Requested item not found.", apiSystemsException, O2Exception.ReasonCode.OBJECT_NOT_FOUND);
                case OBJECT_ALREADY_DELETED:
                    throw new O2RuleException("Requested item was deleted.", apiSystemsException, O2Exception.ReasonCode.OBJECT_DELETED);
                default:
                    throw new O2UnexpectedException("Unexpected systems error has occurred: " + apiSystemsException.getErrorCode().toString(), apiSystemsException);
            }
        }
        catch(ApiRuleException apiRuleException){
            switch (apiRuleException.getErrorCode()){
                case PERMISSION_DENIED:
                    throw new O2RuleException("The user is not allowed to perform this action.", apiRuleException, O2Exception.ReasonCode.PERMISSION_DENIED);
                default:
                    throw new O2UnexpectedException("Unexpected rule error has occurred: " + apiRuleException.getErrorCode().toString(), apiRuleException);
            }
        }
        catch(ApiSessionException apiSessionException){
            switch(apiSessionException.getErrorCode()){
                case USER_SESSION_NOT_FOUND:
                    throw new O2InvalidSessionException("Unable to find user session.", apiSessionException, O2Exception.ReasonCode.SESSION_NOT_FOUND);
                case USER_SESSION_EXPIRED:
                    throw new O2InvalidSessionException("User session has expired.", apiSessionException, O2Exception.ReasonCode.SESSION_EXPIRED);
                default:
                    throw new O2UnexpectedException("Unexpected session error has occurred: " + apiSessionException.getErrorCode().toString() , apiSessionException);
            }
        }
        catch(TTransportException transportException){
            if(isSessionStillValid()){
                throw new O2NetworkException("Unable to connect.", transportException, O2Exception.ReasonCode.UNABLE_TO_CONNECT_TO_API_GATEWAY);
            }
            else{
                throw new O2InvalidSessionException("User local session has expired.",null, O2Exception.ReasonCode.SESSION_EXPIRED);
            }
        }
        catch(TException thriftException){
            throw new O2UnexpectedException( "Unexpected thrift error has occurred.", thriftException);
        }
        finally {
            if(client != null){
                client.getInputProtocol().getTransport().close();
                client.getOutputProtocol().getTransport().close();
            }
        }
    }

    /*
        Confirms the upload of a file to the Oxygen server and returns the combined ID of the uploaded file.
     */
    @Override
    public String confirmUpload(O2UploadHandle uploadHandle, O2FolderItem parent,
                                File uploadedFile) throws O2NetworkException,
            O2InvalidSessionException, O2RuleException, O2UnexpectedException {
        O2Service.Client client = null;

        try {
            if(!isSessionStillValid()) {
                throw new O2InvalidSessionException("You must establish a session prior to calling this method.", null, O2Exception.ReasonCode.INVALID_USAGE);
            }
            // Both the handle and the file are required; the parent may be null and then stands
            // for the root, as in getUploadHandle.
            if(uploadHandle == null || uploadedFile == null){
                throw new O2RuleException("You must specify the upload handle and file that was uploaded.", O2Exception.ReasonCode.MISSING_REQUIRED_ARGUMENT);
            }
            String hashValue;
            // The local file is hashed before anything is sent; try-with-resources closes the
            // stream even when hashing throws. A missing file raises FileNotFoundException here
            // and becomes LOCAL_FILE_NOT_FOUND, while read errors become unexpected errors.
            try (InputStream streamToHash = new FileInputStream(uploadedFile)) {
                hashValue = InternalUtilities.SHAsum(streamToHash);
            }

            // This parent check runs after the hash, so a file parent is refused only after the
            // local file has been read in full.
            if(parent != null && parent.getType() == O2FolderItem.Type.O2File){
                throw new O2RuleException("You may not create a folder under a file object", O2Exception.ReasonCode.OPERATION_INVALID_ON_A_FILE_OBJECT);
            }

            ApiObject parentObject = parent == null ? null : parent.getApiObject();

            client = ThriftClientFactory.createThriftClient(O2Service.Client.class, this.serverUrl);

            // lastModified is in milliseconds and is divided by 1000 to send whole seconds;
            // integer division drops the remainder, so 1,700,000,000,999 ms becomes 1,700,000,000.
            // The handle's upload ID links this confirmation to the earlier getUploadHandle call,
            // and the hash computed above is sent with it.
            String uploadedO2FileID = client.confirmUploadObject(sessionInfo.getSessionID(), parentObject, uploadHandle.getApiUpload().getId(), uploadedFile.getName(), hashValue, uploadedFile.lastModified()/1000);

            // The space and repository node parts are read from the parent wrapper, not from the
            // server's reply; with no parent both parts are empty strings.
            String repoNodeID = (parent == null) ? "" : parent.getApiObject().getRepositoryNodeServiceId();
            String spaceID = (parent == null) ? "" : parent.getApiObject().getSpaceId();

            // The result joins space, repository node and the server's file ID with colons, the
            // layout getFolderItem splits. For a parent in space "s1" on node "r7" and a returned
            // ID "f42" this gives "s1:r7:f42"; a null parent gives "::f42".
            String combinedID = spaceID + ":" + repoNodeID + ":" + uploadedO2FileID;

            return combinedID;
        }
        catch(FileNotFoundException fileNotFoundException){
            // FileNotFoundException is caught before IOException because it is a subclass, and
            // Java rejects a subclass catch that follows its superclass; this order gives a
            // missing file its own reason code.
            throw new O2RuleException("Unable to find local file.", fileNotFoundException, O2Exception.ReasonCode.LOCAL_FILE_NOT_FOUND);
        }
        catch(NoSuchAlgorithmException algorithmException){
            throw new O2UnexpectedException("Unable to find SHA algorithm.", algorithmException);
        }
        catch(IOException ioException){
            // Any other I/O failure, including one while reading or closing the hash stream, is
            // reported as unexpected with the original exception as cause.
            throw new O2UnexpectedException("Unable to read the file.", ioException);
        }
        catch(ApiUnexpectedException apiUnexpectedException){
            throw new O2UnexpectedException("Unexpected api error has occurred", apiUnexpectedException);
        }
        catch(ApiInvalidInputException apiInvalidInputException){
            throw new O2UnexpectedException("Unexpected invalid input error has occurred: " + apiInvalidInputException.getErrorCode().toString(), apiInvalidInputException);
        }
        catch(ApiSystemsException apiSystemsException){
            switch(apiSystemsException.getErrorCode()){
                case CONNECTION_EXCEPTION:
                    if(isSessionStillValid()){
                        throw new O2NetworkException("Unable to connect to Oxygen servers.", apiSystemsException, O2Exception.ReasonCode.UNABLE_TO_CONNECT_TO_SERVER);
                    }
                    else{
                        throw new O2InvalidSessionException("User local session has expired.",null, O2Exception.ReasonCode.SESSION_EXPIRED);
                    }
                case OBJECT_NOT_FOUND:
                    throw new O2RuleException("Requested item not found.", apiSystemsException, O2Exception.ReasonCode.OBJECT_NOT_FOUND);
                case OBJECT_ALREADY_DELETED:
                    throw new O2RuleException("Requested item was deleted.", apiSystemsException, O2Exception.ReasonCode.OBJECT_DELETED);
                default:
                    throw new O2UnexpectedException("Unexpected systems error has occurred: " + apiSystemsException.getErrorCode().toString(), apiSystemsException);
            }
        }
        catch(ApiRuleException apiRuleException){
            switch (apiRuleException.getErrorCode()){
                case PERMISSION_DENIED:
                    throw new O2RuleException("The user is not allowed to perform this action.", apiRuleException, O2Exception.ReasonCode.PERMISSION_DENIED);
                default:
                    throw new O2UnexpectedException("Unexpected rule error has occurred: " + apiRuleException.getErrorCode().toString(), apiRuleException);
            }
        }
        catch(ApiSessionException apiSessionException){
            switch(apiSessionException.getErrorCode()){
                case USER_SESSION_NOT_FOUND:
                    throw new O2InvalidSessionException("Unable to find user session.", apiSessionException, O2Exception.ReasonCode.SESSION_NOT_FOUND);
                case USER_SESSION_EXPIRED:
                    throw new O2InvalidSessionException("User session has expired.", apiSessionException, O2Exception.ReasonCode.SESSION_EXPIRED);
                default:
                    throw new O2UnexpectedException("Unexpected session error has occurred: " + apiSessionException.getErrorCode().toString() , apiSessionException);
            }
        }
        catch(TTransportException transportException){
            if(isSessionStillValid()){
                throw new O2NetworkException("Unable to connect.", transportException, O2Exception.ReasonCode.UNABLE_TO_CONNECT_TO_API_GATEWAY);
            }
            else{
                throw new O2InvalidSessionException("User local session has expired.",null, O2Exception.ReasonCode.SESSION_EXPIRED);
            }
        }
        catch(TException thriftException){
            throw new O2UnexpectedException( "Unexpected thrift error has occurred.", thriftException);
        }
        finally {
            if(client != null){
                client.getInputProtocol().getTransport().close();
                client.getOutputProtocol().getTransport().close();
            }
        }
    }

    /*
        Returns a weblink instance for the specified file.
     */
    @Override
    public O2Weblink getWeblink(O2File file) throws O2InvalidSessionException,
            O2NetworkException, O2RuleException, O2UnexpectedException {
        O2Service.Client client = null;

        try {
            if(!isSessionStillValid()) {
                throw new O2InvalidSessionException("You must establish a session prior to calling this method.", null, O2Exception.ReasonCode.INVALID_USAGE);
            }
            if(file == null){
                throw new O2RuleException("You must specify a source file to get the web link to.", O2Exception.ReasonCode.MISSING_REQUIRED_ARGUMENT);
            }
            client = ThriftClientFactory.createThriftClient(O2Service.Client.class, this.serverUrl);

            // This uses the server's find call for the file's web link and wraps the reply; making
            // a link with an expiry and a password goes through createWebLinkUrl instead.
            ApiWeblink apiWeblink = client.findWeblinkUrlForObject(sessionInfo.getSessionID(), file.getApiObject());

            return new O2Weblink(apiWeblink);
        }
        catch(ApiUnexpectedException apiUnexpectedException){
            throw new O2UnexpectedException("Unexpected api error has occurred", apiUnexpectedException);
        }
        catch(ApiInvalidInputException apiInvalidInputException){
            throw new O2UnexpectedException("Unexpected invalid input error has occurred: " + apiInvalidInputException.getErrorCode().toString(), apiInvalidInputException);
        }
        catch(ApiSystemsException apiSystemsException){
            switch(apiSystemsException.getErrorCode()){
                case CONNECTION_EXCEPTION:
                    if(isSessionStillValid()){
                        throw new O2NetworkException("Unable to connect to Oxygen servers.", apiSystemsException, O2Exception.ReasonCode.UNABLE_TO_CONNECT_TO_SERVER);
                    }
                    else{
                        throw new O2InvalidSessionException("User local session has expired.",null, O2Exception.ReasonCode.SESSION_EXPIRED);
                    }
                case OBJECT_NOT_FOUND:
                    throw new O2RuleException("Requested item not found.", apiSystemsException, O2Exception.ReasonCode.OBJECT_NOT_FOUND);
                case OBJECT_ALREADY_DELETED:
                    throw new O2RuleException("Requested item was deleted.", apiSystemsException, O2Exception.ReasonCode.OBJECT_DELETED);
                default:
                    throw new O2UnexpectedException("Unexpected systems error has occurred: " + apiSystemsException.getErrorCode().toString(), apiSystemsException);
            }
        }
        catch(ApiRuleException apiRuleException){
            switch (apiRuleException.getErrorCode()){
                case PERMISSION_DENIED:
                    throw new O2RuleException("The user is not allowed to perform this action.", apiRuleException, O2Exception.ReasonCode.PERMISSION_DENIED);
                default:
                    throw new O2UnexpectedException("Unexpected rule error has occurred: " + apiRuleException.getErrorCode().toString(), apiRuleException);
            }
        }
        catch(ApiSessionException apiSessionException){
            switch(apiSessionException.getErrorCode()){
                case USER_SESSION_NOT_FOUND:
                    throw new O2InvalidSessionException("Unable to find user session.", apiSessionException, O2Exception.ReasonCode.SESSION_NOT_FOUND);
                case USER_SESSION_EXPIRED:
                    throw new O2InvalidSessionException("User session has expired.", apiSessionException, O2Exception.ReasonCode.SESSION_EXPIRED);
                default:
                    throw new O2UnexpectedException("Unexpected session error has occurred: " + apiSessionException.getErrorCode().toString() , apiSessionException);
            }
        }
        catch(TTransportException transportException){
            if(isSessionStillValid()){
                throw new O2NetworkException("Unable to connect.", transportException, O2Exception.ReasonCode.UNABLE_TO_CONNECT_TO_API_GATEWAY);
            }
            else{
                throw new O2InvalidSessionException("User local session has expired.",null, O2Exception.ReasonCode.SESSION_EXPIRED);
            }
        }
        catch(TException thriftException){
            throw new O2UnexpectedException( "Unexpected thrift error has occurred.", thriftException);
        }
        finally {
            if(client != null){
                client.getInputProtocol().getTransport().close();
                client.getOutputProtocol().getTransport().close();
            }
        }
    }

    /*
        Creates a web link based on the specified params.
     */
    @Override
    public String createWebLinkUrl(O2FolderItem source, int expireInXMinutes,
                                   String password) throws O2RuleException,
            O2UnexpectedException, O2NetworkException {
        O2Service.Client client = null;

        try {
            if(!isSessionStillValid()) {
                // Neither expireInXMinutes nor password is checked locally; zero, negative or null
                // values go to the server as given, and any refusal comes back through the mapped
                // codes below.
                throw new O2InvalidSessionException("You must establish a session prior to calling this method.", null, O2Exception.ReasonCode.INVALID_USAGE);
            }
            if(source == null){
                throw new O2RuleException("You must specify a source file to get the web link to.", O2Exception.ReasonCode.MISSING_REQUIRED_ARGUMENT);
            }
            client = ThriftClientFactory.createThriftClient(O2Service.Client.class, this.serverUrl);

            // The server's reply string is returned directly without wrapping, unlike getWeblink,
            // which returns an O2Weblink; the source may be any item type, since only null is
            // refused.
            return client.createWeblinkUrlForObject(sessionInfo.getSessionID(), source.getApiObject(), expireInXMinutes, password);
        }
        catch(ApiUnexpectedException apiUnexpectedException){
            throw new O2UnexpectedException("Unexpected api error has occurred", apiUnexpectedException);
        }
        catch(ApiInvalidInputException apiInvalidInputException){
            throw new O2UnexpectedException("Unexpected invalid input error has occurred: " + apiInvalidInputException.getErrorCode().toString(), apiInvalidInputException);
        }
        catch(ApiSystemsException apiSystemsException){
            switch(apiSystemsException.getErrorCode()){
                case CONNECTION_EXCEPTION:
                    if(isSessionStillValid()){
                        throw new O2NetworkException("Unable to connect to Oxygen servers.", apiSystemsException, O2Exception.ReasonCode.UNABLE_TO_CONNECT_TO_SERVER);
                    }
                    else{
                        throw new O2InvalidSessionException("User local session has expired.",null, O2Exception.ReasonCode.SESSION_EXPIRED);
                    }
                case OBJECT_NOT_FOUND:
                    throw new O2RuleException("Requested item not found.", apiSystemsException, O2Exception.ReasonCode.OBJECT_NOT_FOUND);
                case OBJECT_ALREADY_DELETED:
                    throw new O2RuleException("Requested item was deleted.", apiSystemsException, O2Exception.ReasonCode.OBJECT_DELETED);
                default:
                    throw new O2UnexpectedException("Unexpected systems error has occurred: " + apiSystemsException.getErrorCode().toString(), apiSystemsException);
            }
        }
        catch(ApiRuleException apiRuleException){
            switch (apiRuleException.getErrorCode()){
                case PERMISSION_DENIED:
                    throw new O2RuleException("The user is not allowed to perform this action.", apiRuleException, O2Exception.ReasonCode.PERMISSION_DENIED);
                default:
                    throw new O2UnexpectedException("Unexpected rule error has occurred: " + apiRuleException.getErrorCode().toString(), apiRuleException);
            }
        }
        catch(ApiSessionException apiSessionException){
            switch(apiSessionException.getErrorCode()){
                case USER_SESSION_NOT_FOUND:
                    throw new O2InvalidSessionException("Unable to find user session.", apiSessionException, O2Exception.ReasonCode.SESSION_NOT_FOUND);
                case USER_SESSION_EXPIRED:
                    throw new O2InvalidSessionException("User session has expired.", apiSessionException, O2Exception.ReasonCode.SESSION_EXPIRED);
                default:
                    throw new O2UnexpectedException("Unexpected session error has occurred: " + apiSessionException.getErrorCode().toString() , apiSessionException);
            }
        }
        catch(TTransportException transportException){
            if(isSessionStillValid()){
                throw new O2NetworkException("Unable to connect.", transportException, O2Exception.ReasonCode.UNABLE_TO_CONNECT_TO_API_GATEWAY);
            }
            else{
                throw new O2InvalidSessionException("User local session has expired.",null, O2Exception.ReasonCode.SESSION_EXPIRED);
            }
        }
        catch(TException thriftException){
            throw new O2UnexpectedException( "Unexpected thrift error has occurred.", thriftException);
        }
        finally {
            if(client != null){
                client.getInputProtocol().getTransport().close();
                client.getOutputProtocol().getTransport().close();
            }
        }
    }

    /*
        Expires the web links of the specified item.
     */
    @Override
    public void expireWebLinks(O2FolderItem source) throws O2RuleException,
            O2UnexpectedException, O2NetworkException {
        O2Service.Client client = null;

        try {
            if(!isSessionStillValid()) {
                throw new O2InvalidSessionException("You must establish a session prior to calling this method.", null, O2Exception.ReasonCode.INVALID_USAGE);
            }
            if(source == null){
                throw new O2RuleException("You must specify a source file of which to expire the web links.", O2Exception.ReasonCode.MISSING_REQUIRED_ARGUMENT);
            }
            client = ThriftClientFactory.createThriftClient(O2Service.Client.class, this.serverUrl);

            // All web links of the item are expired in one call; nothing is returned, so success
            // is signalled only by the absence of an exception. Like createWebLinkUrl, this
            // accepts any item type, not only files.
            client.expireWeblinksForObject(sessionInfo.getSessionID(), source.getApiObject());
        }
        catch(ApiUnexpectedException apiUnexpectedException){
            throw new O2UnexpectedException("Unexpected api error has occurred", apiUnexpectedException);
        }
        catch(ApiInvalidInputException apiInvalidInputException){
            throw new O2UnexpectedException("Unexpected invalid input error has occurred: " + apiInvalidInputException.getErrorCode().toString(), apiInvalidInputException);
        }
        catch(ApiSystemsException apiSystemsException){
            switch(apiSystemsException.getErrorCode()){
                case CONNECTION_EXCEPTION:
                    if(isSessionStillValid()){
                        throw new O2NetworkException("Unable to connect to Oxygen servers.", apiSystemsException, O2Exception.ReasonCode.UNABLE_TO_CONNECT_TO_SERVER);
                    }
                    else{
                        throw new O2InvalidSessionException("User local session has expired.",null, O2Exception.ReasonCode.SESSION_EXPIRED);
                    }
                case OBJECT_NOT_FOUND:
                    throw new O2RuleException("Requested item not found.", apiSystemsException, O2Exception.ReasonCode.OBJECT_NOT_FOUND);
                case OBJECT_ALREADY_DELETED:
                    throw new O2RuleException("Requested item was deleted.", apiSystemsException, O2Exception.ReasonCode.OBJECT_DELETED);
                default:
                    throw new O2UnexpectedException("Unexpected systems error has occurred: " + apiSystemsException.getErrorCode().toString(), apiSystemsException);
            }
        }
        catch(ApiRuleException apiRuleException){
            switch (apiRuleException.getErrorCode()){
                case PERMISSION_DENIED:
                    throw new O2RuleException("The user is not allowed to perform this action.", apiRuleException, O2Exception.ReasonCode.PERMISSION_DENIED);
                default:
                    throw new O2UnexpectedException("Unexpected rule error has occurred: " + apiRuleException.getErrorCode().toString(), apiRuleException);
            }
        }
        catch(ApiSessionException apiSessionException){
            switch(apiSessionException.getErrorCode()){
                case USER_SESSION_NOT_FOUND:
                    throw new O2InvalidSessionException("Unable to find user session.", apiSessionException, O2Exception.ReasonCode.SESSION_NOT_FOUND);
                case USER_SESSION_EXPIRED:
                    throw new O2InvalidSessionException("User session has expired.", apiSessionException, O2Exception.ReasonCode.SESSION_EXPIRED);
                default:
                    throw new O2UnexpectedException("Unexpected session error has occurred: " + apiSessionException.getErrorCode().toString() , apiSessionException);
            }
        }
        catch(TTransportException transportException){
            if(isSessionStillValid()){
                throw new O2NetworkException("Unable to connect.", transportException, O2Exception.ReasonCode.UNABLE_TO_CONNECT_TO_API_GATEWAY);
            }
            else{
                throw new O2InvalidSessionException("User local session has expired.",null, O2Exception.ReasonCode.SESSION_EXPIRED);
            }
        }
        catch(TException thriftException){
            throw new O2UnexpectedException( "Unexpected thrift error has occurred.", thriftException);
        }
        finally {
            if(client != null){
                client.getInputProtocol().getTransport().close();
                client.getOutputProtocol().getTransport().close();
            }
        }
    }
}
