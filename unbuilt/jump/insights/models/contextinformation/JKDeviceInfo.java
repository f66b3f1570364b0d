/*
 * Builds a description of the device and app from an Android Context: the platform, the identifier
 * once the device is registered, form factor, screen size, model, and the framework, app, OS and
 * language values. Only part of it is serialized. specs and the four version and language fields
 * are transient, while the rest are written, with deviceUDID and model under renamed keys. The
 * no-argument constructor leaves everything null, for filling through the setters.
 */
package jump.insights.models.contextinformation;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Locale;

import jump.conversion.utilities.Utilities;
import jump.libs.gson.annotations.Expose;
import jump.libs.gson.annotations.SerializedName;
import jump.models.api.device.Specs;
import jump.utilities.Logger;

public class JKDeviceInfo {

    private String devicePlatform;                  // { Android }

    @SerializedName("deviceUdid")
    private String deviceUDID;                      // The device identifier, only set for registered devices

    /**
     * Used only to derive form factor and screen size in the constructor; being transient, it is
     * not written out.
     */
    private transient Specs specs;

    private String deviceFormFactor;
    private String screenHeight;
    private String screenWidth;

    @Expose
    @SerializedName("deviceModel")
    private String model;                               // Device model name

    private transient String versionFramework;          // Framework version number
    private transient String versionApp;                // The application version number
    private transient String versionOs;                 // Android API level number
    private transient String language;                  // Current device language


    /**
     * Leaves every field null. Platform, form factor and screen fields have no setter, so they
     * stay null on this path.
     */
    public JKDeviceInfo() {

    }
    public JKDeviceInfo(Context context) {
        this.devicePlatform = "Android";
        // The device identifier is only known once the device is registered
        if (Utilities.deviceIsRegistered(context)) {
            // Unregistered devices keep a null deviceUDID unless setDeviceUDID is called later.
            this.deviceUDID = Utilities.getDeviceID(context);
        }

        this.specs = new Specs(context);
        this.deviceFormFactor = this.specs.getFormat();
        // getHeight and getWidth must return non-null objects, or toString throws and construction
        // fails.
        this.screenHeight = this.specs.getHeight().toString();
        this.screenWidth = this.specs.getWidth().toString();
        this.model = Utilities.getDeviceName();

        // A fixed string, unlike versionApp, which is read from the installed package.
        this.versionFramework = "2.4.0";

        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);

            this.versionApp = info.versionName;
            // versionName can be null, so it is normalized to the same empty string the failure
            // path uses.
            if (this.versionApp == null) {
                this.versionApp = "";
            }
        } catch (PackageManager.NameNotFoundException err) {
            // A missing package leaves versionApp empty and logs an error; the rest of the
            // constructor still runs.
            this.versionApp = "";
            Logger.log(Logger.Section.Undefined, "App package name not found", Logger.LogType.ERROR);
        }

        // The API level as decimal text, so level 33 becomes "33".
        this.versionOs = Integer.toString(Build.VERSION.SDK_INT);
        // Locale.toString gives forms like "en_US", which are lowercased here to "en_us".
        this.language = Locale.getDefault().toString().toLowerCase();
    }

    // Getters
    public String getDevicePlatform() {
        return this.devicePlatform;
    }
    public String getLanguage() {
        return this.language;
    }
    public String getModel() {
        return this.model;
    }
    public String getVersionApp() {
        return this.versionApp;
    }
    public String getVersionFramework() {
        return this.versionFramework;
    }
    public String getVersionOs() {
        return versionOs;
    }

    // Setters
    public void setDeviceUDID(String deviceUDID) {
        this.deviceUDID = deviceUDID;
    }
    /**
     * Setters overwrite values taken from the Context. A language passed here is stored as given,
     * without the lowercasing the constructor applies.
     */
    public void setLanguage(String language) {
        this.language = language;
    }
    public void setModel(String model) {
        this.model = model;
    }
    public void setVersionApp(String versionApp) {
        this.versionApp = versionApp;
    }
    public void setVersionFramework(String versionFramework) {
        this.versionFramework = versionFramework;
    }
    public void setVersionOs(String versionOs) {
        this.versionOs = versionOs;
    }
}
