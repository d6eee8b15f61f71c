/*
 * Declares getters for app key, package, version name, several raw maps and a device list.
 */
package app.core;

import java.util.List;
import java.util.Map;

public interface InfoProvider {
    Map getFields();

    String getAppKey();

    String getPackageName();

    String getVersionName();

    Map getKeys();

    Map getIndexes();

    List getDeviceList();
}
