/*
 * Carries what a scanned QR code yields, a route and a token, together with store and employee
 * numbers and an access token, for Jackson to map to the JSON keys store_id, employee_id,
 * access_token and lang. The five-argument constructor fills every field, taking the language from
 * the device locale. The no-argument constructor leaves the strings null and the numbers zero.
 * lang has no getter or setter, so the only way it gets a value is that constructor or Jackson
 * through the field annotation.
 */
package net.elteto.android.mcmep.data.entities.post;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Locale;

import net.elteto.android.mcmep.data.entities.BaseEntity;

/**
 * Container class for all information related to a scanned qr code
 */

public class QrCodeProcessData extends BaseEntity {

    @JsonProperty
    private String route;

    @JsonProperty
    private String token;

    @JsonProperty(value = "store_id")
    private int storeNr;

    @JsonProperty(value = "employee_id")
    private int emplNr;

    @JsonProperty(value = "access_token")
    private String authToken;

    @JsonProperty(value = "lang")
    private String deviceLanguage;


    /**
     * Leaves every field at its Java default, lang included, so a payload built this way carries
     * no language unless Jackson fills it.
     */
    public QrCodeProcessData() {
    }

    public QrCodeProcessData(String route, String token, int storeNr, int emplNr, String authToken) {
        this.route = route;
        this.token = token;
        this.storeNr = storeNr;
        this.emplNr = emplNr;
        this.authToken = authToken;
        // Takes the device's default language at build time, for example "de" on a German-locale
        // device. A later change of locale doesn't update an existing instance.
        this.deviceLanguage = Locale.getDefault().getLanguage();
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getStoreNr() {
        return storeNr;
    }

    public void setStoreNr(int storeNr) {
        this.storeNr = storeNr;
    }

    public int getEmplNr() {
        return emplNr;
    }

    public void setEmplNr(int emplNr) {
        this.emplNr = emplNr;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

}
