package com.peldavik.qisme.appmaster.config;

/**
 * <p>
 * Description: Specific App Configuration.
 * </p>
 */
public class SpecificAppConfig {

    /**
     * Define Mixpanel Token.
     */
    public static String MIXPANEL_TOKEN = "";

    /**
     * Define App Tag will be attached in every tracking data.
     */
    public static String APP_TAG = "Qisme";

    /**
     * Empty here and non-final, so any version value has to be assigned at runtime.
     */
    public static String APP_VERSION = "";

    /**
     * <p>
     * App Sign In Method for your specific app.
     * You are able to choose by email or phone number.
     * Using default sign in constant.
     * Example : {@link SignInMethod#PHONE_NUMBER}
     * </p>
     */
    public static int SIGN_IN_METHOD = SignInMethod.EMAIL;

    //fitur

    public static Boolean TIMELINE_FEATURE = false;
    /**
     * Boxed Boolean flags all start false; if one is set to null, unboxing it in a condition
     * throws NullPointerException.
     */
    public static Boolean CALL_FEATURE = false;
    public static Boolean CHATS_FEATURE = false;
    public static Boolean CONTACTS_FEATURE = false;
    public static Boolean PAYMENT_FEATURE = false;
    public static Boolean OFFICIAL_FEATURE = false;
    public static Boolean ONBOARDING_FEATURE = false;

    /**
     * Peldavik App ID.
     */
    public static String QISME_ENGINE_APP_ID = "YOUR_ENGINE_APP_ID";

    /**
     * Qisme Engine Base URL.
     */

    public static String QISME_ENGINE_BASE_URL_PRODUCTION = "https://engine.example";

    /**
     * Unlike the production URL, this one ends with a slash, so code that joins paths onto either
     * must handle both forms.
     */
    public static String QISME_ENGINE_BASE_URL_STAGING = "https://engine-staging.example/";

    /**
     * Peldavik SDK Base URL.
     */
    public static String PELDAVIK_SDK_BASE_URL = "https://api.example";

    // App ID for your peldavik sdk account.
    public static String PELDAVIK_SDK_APP_ID = "YOUR_SDK_APP_ID";

    // App ID for your peldavik chat account.
    public static String PELDAVIK_RTC_APP_ID;

    // App Secret for your peldavik chat account.
    public static String PELDAVIK_RTC_SECRET;

    // Defining a specific country code.
    public static String DEFAULT_COUNTRY_CODE = "+62";
}
