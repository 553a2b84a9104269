/*
 * Collects the app's version data and a set of device build properties once, in the constructor,
 * and keeps each one as a string. The values come from the package manager, android.os.Build and
 * the secure settings, and the constructor stores them through the setters. describe() joins them
 * into one labelled report, and each getter returns whatever was last stored.
 */
package nitin.thecrazyprogrammer.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

public class DeviceInfo {
    /**
     * Every field is a String, even the numeric SDK level and version code, so callers can show
     * them without converting.
     */
    private String androidVersion, appVersion, device, model, brand, androidId, product, display, hardware, versionCode, manufacturer;

    public DeviceInfo(Context context) {
        try {
            // The package lookup runs before any field is set, so if it throws, control reaches
            // the catch with every field still null and each getter returns null.
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The empty-string prefix turns each value into text, so a null Build field or setting
            // is stored as the word "null" rather than as a null reference.
            setAndroidVersion("" + Build.VERSION.SDK_INT);
            setAppVersion("" + pi.versionName);
            setVersionCode("" + pi.versionCode);
            setDevice("" + Build.DEVICE);
            setBrand("" + Build.BRAND);
            setDisplay("" + Build.DISPLAY);
            setHardware("" + Build.HARDWARE);
            setManufacturer("" + Build.MANUFACTURER);
            setModel("" + Build.MODEL);
            setProduct("" + Build.PRODUCT);
            setAndroidId("" + Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID));
        } catch (Exception e) {
            // A failure is only printed, and the constructor still returns an object whose unset
            // fields are null.
            e.printStackTrace();
        }
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getBrand() {
        return brand;
    }

    public String getDisplay() {
        return display;
    }

    public String getHardware() {
        return hardware;
    }
    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    public String getDevice() {
        return device;
    }

    public String getProduct() {
        return product;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    /**
     * Labels come in a fixed order, one per line, with no trailing newline, and any null field
     * prints as "null" through string concatenation.
     */
    public String describe() {
        return "App Version : " + getAppVersion() +
                "\nAndroid Version : " + getAndroidVersion() +
                "\nDevice Info :\nDevice : " + getDevice() +
                "\nModel : " + getModel() +
                "\nBrand : " + getBrand() +
                "\nId : " + getAndroidId() +
                "\nProduct : " + getProduct() +
                "\nManufact. : " + getManufacturer() +
                "\nDisplay : " + getDisplay() +
                "\nHardware Info : " + getHardware();
    }
}
