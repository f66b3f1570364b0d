/*
 * Stand-in for the Youbora analytics library's Options (not served): a Gson-serializable settings
 * bean holding only the members this project calls.
 */
package com.npaw.youbora.lib6.plugin;

public class Options {

    private String contentResource;

    private String contentTitle;

    public void setContentResource(String contentResource) {
        this.contentResource = contentResource;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }
}
