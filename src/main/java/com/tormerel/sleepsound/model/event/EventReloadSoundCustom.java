/*
 * Empty marker class with no state; only its type carries meaning.
 */
package com.tormerel.sleepsound.model.event;

public class EventReloadSoundCustom {
}
