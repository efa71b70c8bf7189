// Stand-in for Modern UI's Context: resources and a theme only; no services, files or handlers.
package icyllis.modernui.core;

import icyllis.modernui.resources.Resources;

public class Context {

    private final Resources resources = new Resources();
    private final Resources.Theme theme = new Resources.Theme();

    public Resources getResources() {
        return resources;
    }

    public Resources.Theme getTheme() {
        return theme;
    }
}
