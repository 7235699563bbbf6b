/*
 * Response holding a status flag and a PackageInfo from this same package, both read-only.
 */
package com.tormerel.sleepsound.model.smac;

public class ObjectResponAppManager {
    private boolean status;
    private PackageInfo obj;

    public boolean isStatus() {
        return status;
    }

    public PackageInfo getObj() {
        return obj;
    }
}
