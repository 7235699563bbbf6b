/*
 * Holds one constant, passed as the sender ID when RegistrationIntentService requests a
 * registration token.
 */
package com.tormerel.sleepsound.model.smac;

public interface Const {
    String PROJECT_NUMBER = "YOUR_GCM_SENDER_ID";
}
