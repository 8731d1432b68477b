package net.elteto.android.mcmep.helper;

import net.elteto.android.mcmep.BuildConfig;

public class VersionUtil {
    /**
     * Check if the store version is newer than the installed version
     *
     * @param currentInstallVersion String
     * @param storeVersion          String
     * @return boolean
     */
    public static boolean isNewerVersion(String currentInstallVersion, String storeVersion) {
        // Version check can be disabled by the build config
        if (!BuildConfig.CHECK_VERSION) {
            return false;
        }

        // Split delimiter is a Regex so escape
        String[] versionStore = storeVersion.split("\\.");
        String[] versionInstall = currentInstallVersion.split("\\.");

        // Every part must parse as an int or a NumberFormatException is thrown. A missing minor or
        // patch counts as 0 and a fourth part is ignored, so "3.2" against "3.2.1" returns true.
        int currentInstallMajor = Integer.valueOf(versionInstall[0]);
        int storeMajor = Integer.valueOf(versionStore[0]);

        int currentInstallMinor = 0;
        if (versionInstall.length > 1) {
            currentInstallMinor = Integer.valueOf(versionInstall[1]);
        }
        int currentInstallPatch = 0;
        if (versionInstall.length > 2) {
            currentInstallPatch = Integer.valueOf(versionInstall[2]);
        }

        int storeMinor = 0;
        if (versionStore.length > 1) {
            storeMinor = Integer.valueOf(versionStore[1]);
        }
        int storePatch = 0;
        if (versionStore.length > 2) {
            storePatch = Integer.valueOf(versionStore[2]);
        }

        // Check
        if (storeMajor > currentInstallMajor) {
            return true;
        } else if (storeMajor == currentInstallMajor) {
            if (storeMinor > currentInstallMinor) {
                return true;
            } else if (storeMinor == currentInstallMinor) {
                if (storePatch > currentInstallPatch) {
                    return true;
                }
            }
        }

        return false;
    }
}
