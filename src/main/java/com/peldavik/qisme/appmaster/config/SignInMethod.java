package com.peldavik.qisme.appmaster.config;

/**
 * <p>
 * Description: Define app sign in method.
 * </p>
 */
public class SignInMethod {
    /**
     * Plain int codes rather than an enum; SpecificAppConfig.SIGN_IN_METHOD holds one of these.
     */
    public static final int PHONE_NUMBER = 1;
    public static final int EMAIL = 2;
}
