/*
 * Stand-in for the Youbora analytics library's Plugin (not served): holds the Options that the
 * adapter reports with.
 */
package com.npaw.youbora.lib6.plugin;

public class Plugin {

    private final Options options;

    public Plugin(Options options) {
        this.options = options;
    }

    public Options getOptions() {
        return options;
    }
}
