/*
 * The Builder fills one OMeetConfigure field by field, and build returns that same instance rather
 * than a copy. A reused Builder therefore keeps changing an object it has already handed out.
 * Unset fields keep their defaults: an empty password, DEFAULT meet type, null device option and
 * language, and openCallee false.
 */
package com.oplus.ortc.meeting.manager;

/**
 * What a join asks for: room, password, devices, language and whether the callee picker opens.
 */
public class OMeetConfigure {
    private String roomId;
    /**
     * Never null: it starts empty and the builder maps a null password to empty as well.
     */
    private String roomPassword = "";
    private OMeetType meetType = OMeetType.DEFAULT;
    /**
     * Stays null unless setDeviceOption is called, so readers must allow a missing option.
     */
    private OMeetDeviceOption deviceOption;
    private OMeetLanguageType languageType;
    private boolean openCallee;

    public String getRoomId() {
        return roomId;
    }

    public String getRoomPassword() {
        return roomPassword;
    }

    public OMeetType getMeetType() {
        return meetType;
    }

    public OMeetDeviceOption getDeviceOption() {
        return deviceOption;
    }

    public OMeetLanguageType getLanguageType() {
        return languageType;
    }

    public boolean isOpenCallee() {
        return openCallee;
    }

    public static class Builder {
        /**
         * Created with the Builder, so each Builder owns exactly one configure for its whole life.
         */
        private final OMeetConfigure configure = new OMeetConfigure();

        public Builder setRoomId(String roomId) {
            configure.roomId = roomId;
            return this;
        }

        /** A null password is kept as "", which counts as a numeric one. */
        public Builder setRoomPassword(String password) {
            configure.roomPassword = password == null ? "" : password;
            return this;
        }

        public Builder setMeetType(OMeetType meetType) {
            configure.meetType = meetType;
            return this;
        }

        public Builder setDeviceOption(OMeetDeviceOption deviceOption) {
            configure.deviceOption = deviceOption;
            return this;
        }

        public Builder setLanguage(OMeetLanguageType languageType) {
            configure.languageType = languageType;
            return this;
        }

        public Builder setOpenCallee(boolean openCallee) {
            configure.openCallee = openCallee;
            return this;
        }

        /**
         * Returns the builder's own instance; later setter calls on this Builder still change it.
         */
        public OMeetConfigure build() {
            return configure;
        }
    }
}
