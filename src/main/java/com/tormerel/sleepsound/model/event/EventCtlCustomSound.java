/*
 * Event object carrying an int action code and the ID of the sound it targets.
 */
package com.tormerel.sleepsound.model.event;

public class EventCtlCustomSound {
    private int action;
    private String soundID;

    public EventCtlCustomSound() { }


    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getSoundID() {
        return soundID;
    }

    public void setSoundID(String soundID) {
        this.soundID = soundID;
    }

    /**
     * The event's action field is a plain int, so it is compared against these codes through
     * getAction(): CHANGE_VOLUME is 1 and STOP_SOUND is 2.
     */
    public enum EControllerAction {
        CHANGE_VOLUME(1),
        STOP_SOUND(2);

        int action;

        EControllerAction(int action) {
            this.action = action;
        }

        public int getAction() {
            return action;
        }
    }
}
