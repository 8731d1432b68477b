/*
 * Implements AppRestClient over Spring's RestTemplate. Each method appends its path to rootUrl,
 * fills any {placeholders} from a map, wraps a POST body in an HttpEntity, calls exchange and
 * returns the decoded body. The constructor sets up the shared template once, with only a Jackson
 * converter and one HttpBasicAuthInterceptor_, so every call sends and expects JSON and carries
 * the auth headers. With RestTemplate's default error handler a non-2xx reply throws a
 * RestClientException, and an empty reply body gives null.
 */
package net.elteto.android.mcmep.network.rest;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.elteto.android.mcmep.data.entities.CoredataCheck;
import net.elteto.android.mcmep.data.entities.HolidayEntry;
import net.elteto.android.mcmep.data.entities.LoginResult;
import net.elteto.android.mcmep.data.entities.MdMigration;
import net.elteto.android.mcmep.data.entities.MepUser;
import net.elteto.android.mcmep.data.entities.PromotionUrls;
import net.elteto.android.mcmep.data.entities.QrCodeResult;
import net.elteto.android.mcmep.data.entities.RegistrationResult;
import net.elteto.android.mcmep.data.entities.ScheduleEntry;
import net.elteto.android.mcmep.data.entities.StoreDepartment;
import net.elteto.android.mcmep.data.entities.UserEventLog;
import net.elteto.android.mcmep.data.entities.UsernameCheck;
import net.elteto.android.mcmep.data.entities.WishEntity;
import net.elteto.android.mcmep.data.entities.post.ApiTypeSuccessResponse;
import net.elteto.android.mcmep.data.entities.post.LoginData;
import net.elteto.android.mcmep.data.entities.post.Pushtoken;
import net.elteto.android.mcmep.data.entities.post.QrCodeProcessData;
import net.elteto.android.mcmep.data.entities.post.RegistrationCoreData;
import net.elteto.android.mcmep.data.entities.post.RegistrationData;
import net.elteto.android.mcmep.data.entities.post.WishAddDeleteResult;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class AppRestClient_
    implements AppRestClient
{
    /**
     * One template per client instance, shared by all its calls; its converters and interceptors
     * are set only in the constructor.
     */
    private RestTemplate restTemplate;
    /**
     * Has no trailing slash, since each method's path begins with "/".
     */
    private String rootUrl;

    /**
     * The context is only passed on to the interceptor. The system property mep.api.url replaces the
     * root URL, so that a run can point the app at another server.
     */
    public AppRestClient_(Context context) {
        rootUrl = System.getProperty("mep.api.url", "https://apps.service-host.example/mepmobile/api/v1");
        restTemplate = new RestTemplate();
        // The default converters are removed first so that Jackson is the only one left to read
        // and write bodies.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
        // A fresh list is set before adding, so the auth interceptor is the only one; getInstance_
        // gives this client its own interceptor instance.
        restTemplate.setInterceptors(new ArrayList<ClientHttpRequestInterceptor>());
        restTemplate.getInterceptors().add(HttpBasicAuthInterceptor_.getInstance_(context));
    }

    @Override
    public UsernameCheck checkUsername(String user) {
        // Map keys must match the names in braces; RestTemplate expands and encodes the value,
        // e.g. user "a b" gives ".../check/user?username=a%20b".
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("user", user);
        String url = rootUrl+"/check/user?username={user}";
        // A null entity sends no body and no headers of its own; the interceptor still adds the
        // auth headers.
        HttpEntity<Object> requestEntity = null;
        ResponseEntity<UsernameCheck> response = restTemplate.exchange(url, HttpMethod.GET, requestEntity, UsernameCheck.class, urlVariables);
        return response.getBody();
    }

    @Override
    public MepUser loadUserDataWithToken() {
        String url = rootUrl+"/token";
        HttpEntity<Object> requestEntity = null;
        // The URL has no placeholders, so the overload without URL variables is used.
        ResponseEntity<MepUser> response = restTemplate.exchange(url, HttpMethod.GET, requestEntity, MepUser.class);
        return response.getBody();
    }

    @Override
    public MdMigration checkMdMigrate() {
        String url = rootUrl+"/mdmigrate";
        HttpEntity<Object> requestEntity = null;
        ResponseEntity<MdMigration> response = restTemplate.exchange(url, HttpMethod.GET, requestEntity, MdMigration.class);
        return response.getBody();
    }

    @Override
    public void sendActivationMail(String username) {
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("username", username);
        String url = rootUrl+"/sendactivation?user={username}";
        HttpEntity<Object> requestEntity = null;
        // The cast selects the Class overload of exchange, since a bare null would fit both it and
        // the ParameterizedTypeReference overload; with no response type the reply body is not
        // read.
        restTemplate.exchange(url, HttpMethod.GET, requestEntity, (Class<Void>) null, urlVariables);
    }

    @Override
    public void sendPasswordResetMail(String username) {
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("username", username);
        String url = rootUrl+"/authreset?user={username}";
        HttpEntity<Object> requestEntity = null;
        restTemplate.exchange(url, HttpMethod.GET, requestEntity, (Class<Void>) null, urlVariables);
    }

    @Override
    public void sendUsernameMail(String email) {
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("email", email);
        String url = rootUrl+"/senduser?email={email}";
        HttpEntity<Object> requestEntity = null;
        restTemplate.exchange(url, HttpMethod.GET, requestEntity, (Class<Void>) null, urlVariables);
    }

    @Override
    public List<ScheduleEntry> getSchedule() {
        String url = rootUrl + "/schedule";
        HttpEntity<Object> requestEntity = null;
        // The anonymous ParameterizedTypeReference subclass keeps the element type at runtime, so
        // Jackson builds ScheduleEntry objects; List.class alone would give a list of maps.
        ResponseEntity<java.util.List<ScheduleEntry>> response = restTemplate.exchange(url, HttpMethod.GET, requestEntity, new ParameterizedTypeReference<List<ScheduleEntry>>() {});
        return response.getBody();
    }

    @Override
    public List<ScheduleEntry> getScheduleForMonthAndYear(int month, int year) {
        Map<String, Object> urlVariables = new HashMap<String, Object>();
        // The ints are boxed and written into the query as text, e.g. month 3 becomes "month=3".
        urlVariables.put("month", month);
        urlVariables.put("year", year);
        String url = rootUrl+"/schedule?month={month}&year={year}";
        HttpEntity<Object> requestEntity = null;
        ResponseEntity<java.util.List<ScheduleEntry>> response = restTemplate.exchange(url, HttpMethod.GET, requestEntity, new ParameterizedTypeReference<List<ScheduleEntry>>() {}, urlVariables);
        return response.getBody();
    }

    @Override
    public List<HolidayEntry> getHolidays() {
        String url = rootUrl + "/holidays";
        HttpEntity<Object> requestEntity = null;
        ResponseEntity<java.util.List<HolidayEntry>> response = restTemplate.exchange(url, HttpMethod.GET, requestEntity, new ParameterizedTypeReference<List<HolidayEntry>>() {});
        return response.getBody();
    }

    @Override
    public List<StoreDepartment> getStoreDepartments() {
        String url = rootUrl + "/stores/departments/app";
        HttpEntity<Object> requestEntity = null;
        // Same type-keeping technique as getSchedule, here for StoreDepartment elements.
        ResponseEntity<List<StoreDepartment>> response = restTemplate.exchange(url, HttpMethod.GET, requestEntity, new ParameterizedTypeReference<List<StoreDepartment>>() {
        });
        return response.getBody();
    }

    @Override
    public PromotionUrls getPromotionUrls() {
        String url = rootUrl + "/promotions";
        HttpEntity<Object> requestEntity = null;
        ResponseEntity<PromotionUrls> response = restTemplate.exchange(url, HttpMethod.GET, requestEntity, PromotionUrls.class);
        return response.getBody();
    }

    @Override
    public List<WishEntity> getWishes() {
        String url = rootUrl + "/wishes";
        HttpEntity<Object> requestEntity = null;
        // Same type-keeping technique, for WishEntity elements.
        ResponseEntity<List<WishEntity>> response = restTemplate.exchange(url, HttpMethod.GET, requestEntity, new ParameterizedTypeReference<List<WishEntity>>() {
        });
        return response.getBody();
    }

    @Override
    public CoredataCheck checkCoredata(RegistrationCoreData data) {
        String url = rootUrl + "/check/data";
        // The entity carries only the body; the Jackson converter serialises data and sets the
        // JSON content type.
        HttpEntity<RegistrationCoreData> requestEntity = new HttpEntity<RegistrationCoreData>(data);
        ResponseEntity<CoredataCheck> response = restTemplate.exchange(url, HttpMethod.POST, requestEntity, CoredataCheck.class);
        return response.getBody();
    }

    @Override
    public RegistrationResult register(RegistrationData data) {
        String url = rootUrl+"/register";
        HttpEntity<RegistrationData> requestEntity = new HttpEntity<RegistrationData>(data);
        ResponseEntity<RegistrationResult> response = restTemplate.exchange(url, HttpMethod.POST, requestEntity, RegistrationResult.class);
        return response.getBody();
    }

    @Override
    public LoginResult login(LoginData data) {
        String url = rootUrl+"/login";
        HttpEntity<LoginData> requestEntity = new HttpEntity<LoginData>(data);
        ResponseEntity<LoginResult> response = restTemplate.exchange(url, HttpMethod.POST, requestEntity, LoginResult.class);
        return response.getBody();
    }

    @Override
    public void updatePushtokenOnServer(Pushtoken pushtoken) {
        String url = rootUrl+"/user/pushtoken";
        HttpEntity<Pushtoken> requestEntity = new HttpEntity<Pushtoken>(pushtoken);
        // Null response type again picks the Class overload and skips reading the reply body.
        restTemplate.exchange(url, HttpMethod.POST, requestEntity, (Class<Void>) null);
    }

    @Override
    public WishAddDeleteResult addWish(WishEntity wishToAdd) {
        String url = rootUrl+"/wishes";
        HttpEntity<WishEntity> requestEntity = new HttpEntity<WishEntity>(wishToAdd);
        ResponseEntity<WishAddDeleteResult> response = restTemplate.exchange(url, HttpMethod.POST, requestEntity, WishAddDeleteResult.class);
        return response.getBody();
    }

    @Override
    public WishAddDeleteResult deleteWish(WishEntity wishToDelete) {
        String url = rootUrl+"/wishes/delete";
        HttpEntity<WishEntity> requestEntity = new HttpEntity<WishEntity>(wishToDelete);
        // Posts the wish to delete as JSON and returns the server's result for the removal.
        ResponseEntity<WishAddDeleteResult> response = restTemplate.exchange(url, HttpMethod.POST, requestEntity, WishAddDeleteResult.class);
        return response.getBody();
    }

    @Override
    public ApiTypeSuccessResponse uploadUserEventLog(UserEventLog log) {
        String url = rootUrl + "/log";
        HttpEntity<UserEventLog> requestEntity = new HttpEntity<UserEventLog>(log);
        ResponseEntity<ApiTypeSuccessResponse> response = restTemplate.exchange(url, HttpMethod.POST, requestEntity, ApiTypeSuccessResponse.class);
        return response.getBody();
    }

    @Override
    public QrCodeResult processQrCode(QrCodeProcessData data) {
        String url = rootUrl + "/qr/process";
        HttpEntity<QrCodeProcessData> requestEntity = new HttpEntity<QrCodeProcessData>(data);
        ResponseEntity<QrCodeResult> response = restTemplate.exchange(url, HttpMethod.POST, requestEntity, QrCodeResult.class);
        return response.getBody();
    }
}
