/*
 * Holds the AppConfig singleton, which is created when this class first initializes.
 */
package com.renvozo.facefactory.app;

class ConfigHolder {
    static final AppConfig instance = new AppConfig();
}
