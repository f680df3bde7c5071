/*
 * Pairs an int array of installed languages with the active one; the array reference is stored and
 * returned as given, not copied.
 */
package de.zalderen.fast_connections.model.ioDevices.drulo;

public class DruloLanguageParameter {
    int[] installedLanguages;
    int activeLanguage;

    public DruloLanguageParameter(int[] installedLanguages, int activeLanguage) {
        this.installedLanguages = installedLanguages;
        this.activeLanguage = activeLanguage;
    }

    public int[] getInstalledLanguages() {
        return installedLanguages;
    }

    public int getActiveLanguage() {
        return activeLanguage;
    }
}
