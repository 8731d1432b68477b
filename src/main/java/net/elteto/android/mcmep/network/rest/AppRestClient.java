/*
 * Declares the app's HTTP API as annotated methods: each maps to a GET or POST under the v1 root
 * URL, {name} placeholders are bound to @Path parameters, and @Body objects are sent as JSON.
 * Requests pass through HttpBasicAuthInterceptor and replies are decoded by Jackson into the
 * entity types. AppRestClient_ implements every method with a RestTemplate.
 */
package net.elteto.android.mcmep.network.rest;

import java.util.List;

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

import org.androidannotations.rest.spring.annotations.Body;
import org.androidannotations.rest.spring.annotations.Get;
import org.androidannotations.rest.spring.annotations.Path;
import org.androidannotations.rest.spring.annotations.Post;
import org.androidannotations.rest.spring.annotations.Rest;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;

/**
 * The interceptor adds the auth headers to each call, and Jackson is the only converter, so
 * request and response bodies are JSON.
 */
@Rest(interceptors = {HttpBasicAuthInterceptor.class}, converters = {MappingJackson2HttpMessageConverter.class},
        rootUrl = "https://apps.service-host.example/mepmobile/api/v1")
public interface AppRestClient {

    // The username is a query value rather than a path segment, so it is filled in and encoded by
    // URI template expansion.
    @Get("/check/user?username={user}")
    UsernameCheck checkUsername(@Path String user);

    @Get("/token")
    MepUser loadUserDataWithToken();

    @Get("/mdmigrate")
    MdMigration checkMdMigrate();

    // The three mail methods return nothing; the reply body is ignored and only an error status
    // reaches the caller, as an exception from RestTemplate.
    @Get("/sendactivation?user={username}")
    void sendActivationMail(@Path String username);

    @Get("/authreset?user={username}")
    void sendPasswordResetMail(@Path String username);

    @Get("/senduser?email={email}")
    void sendUsernameMail(@Path String email);

    @Get("/schedule")
    List<ScheduleEntry> getSchedule();

    // Same path as getSchedule, with month and year added as query values.
    @Get("/schedule?month={month}&year={year}")
    List<ScheduleEntry> getScheduleForMonthAndYear(@Path int month, @Path int year);

    @Get("/holidays")
    List<HolidayEntry> getHolidays();

    @Get("/stores/departments/app")
    List<StoreDepartment> getStoreDepartments();

    @Get("/promotions")
    PromotionUrls getPromotionUrls();

    @Get("/wishes")
    List<WishEntity> getWishes();

    // The core registration data is posted for checking before the full register call.
    @Post("/check/data")
    CoredataCheck checkCoredata(@Body RegistrationCoreData data);

    @Post("/register")
    RegistrationResult register(@Body RegistrationData data);

    @Post("/login")
    LoginResult login(@Body LoginData data);

    // Posts the device's push token; nothing is read back.
    @Post("/user/pushtoken")
    void updatePushtokenOnServer(@Body Pushtoken pushtoken);

    @Post("/wishes")
    WishAddDeleteResult addWish(@Body WishEntity wishToAdd);

    // Deletion is a POST to a separate path carrying the wish as body, not an HTTP DELETE.
    @Post("/wishes/delete")
    WishAddDeleteResult deleteWish(@Body WishEntity wishToDelete);

    @Post("/log")
    ApiTypeSuccessResponse uploadUserEventLog(@Body UserEventLog log);

    @Post("/qr/process")
    QrCodeResult processQrCode(@Body QrCodeProcessData data);
}
