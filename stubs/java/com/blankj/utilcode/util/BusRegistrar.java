// Stand-in for utilcode's bus Gradle plugin (com.blankj.bus), which cannot run under Maven: it
// registers the app's @BusUtils.Bus subscribers (annotations lost) through BusUtils' own
// package-private registerBus4Test. Same package as BusUtils for that reason.
package com.blankj.utilcode.util;

public final class BusRegistrar {

    private static boolean registered;

    private BusRegistrar() {
    }

    /** Before any BusUtils.register (MyApp.onCreate); like the plugin's code, it registers once per process. */
    public static synchronized void registerAll() {
        if (registered) return;
        registered = true;
        String login = "com.obroto.audiosynthesis.activity.LoginActivity";
        String mine = "com.obroto.audiosynthesis.activity.MineFragment";
        BusUtils.registerBus4Test("WX_LOGIN_SUCCESS", login, "wxLoginSuccess", "java.lang.String", "code", false, "POSTING", 0);
        BusUtils.registerBus4Test("PHONE_LOGIN_SUCCESS", mine, "phoneLoginSuccess", "", "", false, "POSTING", 0);
        BusUtils.registerBus4Test("GET_WORK_COUNT", mine, "getWorkCount", "", "", false, "POSTING", 0);
        BusUtils.registerBus4Test("LOGIN_OUT_SUCCESS", mine, "logoutSuccess", "", "", false, "POSTING", 0);
    }
}
