package com.evterix.nusphr2a.instantAppOverview.Services;

/**
 * The production name of BackgroundServiceDev: the same service, which SplashActivity starts
 * under this name in a production build.
 */
public class BackgroundService extends BackgroundServiceDev {
}
