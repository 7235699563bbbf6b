/*
 * Response holding a single status flag with no setter.
 */
package com.tormerel.sleepsound.model.smac;

public class ObjectRespon {
    private boolean status;

    public boolean isStatus() {
        return status;
    }
}
