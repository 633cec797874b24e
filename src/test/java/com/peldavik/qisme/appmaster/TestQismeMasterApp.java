package com.peldavik.qisme.appmaster;

import com.peldavik.qisme.appmaster.config.SpecificAppConfig;

import java.io.IOException;

import stubserver.StubServer;

/**
 * The app pointed at the stand-in server, which is started once (apps asking for a version
 * below 2.0 must update) and seeded with its users and announcement.
 */
public class TestQismeMasterApp extends QismeMasterApp {
    public static StubServer server;

    @Override
    public void onCreate() {
        if (server == null) {
            try {
                server = new StubServer("2.0").seed().start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        SpecificAppConfig.QISME_ENGINE_BASE_URL_PRODUCTION = server.url();
        SpecificAppConfig.QISME_ENGINE_BASE_URL_STAGING = server.url();
        SpecificAppConfig.PELDAVIK_SDK_BASE_URL = server.url();
        super.onCreate();
    }
}
