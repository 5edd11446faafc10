/*
 * Stand-in for LeanCloud's old push SDK (not served): a push service is not rebuilt. The installation id is a
 * random id made once per process, which the app saves and sends with its login calls.
 */
package com.avos.avoscloud;

import java.util.UUID;

public class AVInstallation {
    private static final AVInstallation CURRENT = new AVInstallation();
    private final String installationId = UUID.randomUUID().toString().replace("-", "");

    public static AVInstallation getCurrentInstallation() {
        return CURRENT;
    }

    public String getInstallationId() {
        return installationId;
    }
}
