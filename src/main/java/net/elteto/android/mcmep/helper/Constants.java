/*
 * Holds the web service user name and authorization value as shared constants.
 */
package net.elteto.android.mcmep.helper;

public class Constants {

    public static final String WEBSERVICE_USER = "api_account";
    public static final String WEBSERVICE_AUTH = "YOUR_WEBSERVICE_AUTH";

}
