package com.renvozo.facefactory.theme;

import java.util.ArrayList;

/**
 * Public-field holder for one theme's id, name, icon path, URL, description and child list. It is
 * tied to the ThemeListFragment passed in.
 */
class ThemeInfo {
    public String id;
    public String name;
    public String iconPath;
    public String url;
    public String description;
    public ArrayList children;

    final ThemeListFragment owner;
    
    ThemeInfo(final ThemeListFragment owner) {
        this.owner = owner;

        // url and children are not assigned here, so they start as null too.
        id = null;
        name = null;
        iconPath = null;
        description = null;
    }
}
