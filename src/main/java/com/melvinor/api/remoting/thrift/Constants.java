/*
 * Holds shared constants: six service-name strings and seven int request codes. Code 0 is internal
 * and codes 1 to 6 each match one client platform named by its constant, so every code is
 * distinct.
 */
package com.melvinor.api.remoting.thrift;

public class Constants {

    public static final String SERVICE_APIREGISTRY = "apiregistry";
    public static final String SERVICE_ADMIN = "admin";
    public static final String SERVICE_PROVISIONING = "provisioning";
    public static final String SERVICE_REPOSITORYMANAGER = "repositorymanager";
    public static final String SERVICE_NETWORKID = "networkid";
    public static final String SERVICE_REPOSITORYNODE = "repositorynode";

    public static final int REQUEST_INTERNAL = 0;
    public static final int REQUEST_WINDOWS = 1;
    public static final int REQUEST_MAC = 2;
    public static final int REQUEST_LINUX = 3;
    public static final int REQUEST_IOS = 4;
    public static final int REQUEST_ANDROID = 5;
    public static final int REQUEST_WEB = 6;
}
