package com.peldavik.qisme.appmaster;

import com.peldavik.qisme.appmaster.config.SpecificAppConfig;
import com.peldavik.qisme.appmaster.model.remote.RetrofitService;

import java.lang.reflect.Field;

import stubserver.StubServer;

/**
 * The app pointed at a stand-in server, which is started once (apps asking for a version below
 * 2.0 must update) and seeded with its users and announcement.
 */
public class TestQismeMasterApp extends QismeMasterApp {
    public static StubServer server;

    @Override
    public void onCreate() {
        try {
            if (server == null) {
                server = new StubServer("2.0").seed().start();
            }
            SpecificAppConfig.QISME_ENGINE_BASE_URL_PRODUCTION = server.url();
            SpecificAppConfig.PELDAVIK_SDK_BASE_URL = server.url();
            // The engine's service is made once per process: made again for this server.
            Field service = RetrofitService.Creator.class.getDeclaredField("INSTANCE");
            service.setAccessible(true);
            service.set(null, null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
