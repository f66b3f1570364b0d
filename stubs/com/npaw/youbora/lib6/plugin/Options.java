/*
 * Stand-in for the Youbora analytics library's Options (not served): a Gson-serializable settings
 * bean holding only the members this project calls.
 */
package com.npaw.youbora.lib6.plugin;

public class Options {

    private String contentResource;

    private String contentTitle;

    public String getContentResource() {
        return contentResource;
    }

    public void setContentResource(String contentResource) {
        this.contentResource = contentResource;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }
}
