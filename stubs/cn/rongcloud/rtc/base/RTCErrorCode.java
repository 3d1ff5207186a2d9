// Stand-in for the RTC SDK's RTCErrorCode: the result codes its callbacks report.
package cn.rongcloud.rtc.base;

public enum RTCErrorCode {
    SUCCESS(0, "Success"),
    PARAMETER_ERROR(50001, "Parameter error"),
    ENGINE_NOT_INITIALIZED(50002, "Engine not initialized"),
    NOT_CONNECTED(50003, "Not connected to the server"),
    ALREADY_IN_ROOM(50004, "Already in the room"),
    NOT_IN_ROOM(50005, "Not in the room"),
    JOIN_REFUSED(50006, "The user is in the room on another device"),
    USER_NOT_IN_ROOM(50007, "The user is not in the room"),
    STREAM_NOT_EXIST(50008, "The stream is not published"),
    STREAM_NOT_SUBSCRIBED(50009, "The stream is not subscribed"),
    PERMISSION_DENIED(50010, "Not allowed for this role or room type"),
    REQUEST_NOT_EXIST(50011, "No such join request"),
    SEI_NOT_ENABLED(50012, "SEI is not enabled"),
    SEI_TOO_LONG(50020, "The SEI is over 4 KB"),
    URL_ALREADY_ADDED(50013, "The CDN url is already added"),
    URL_NOT_ADDED(50014, "The CDN url is not added"),
    FILE_OPEN_ERROR(50015, "The file cannot be opened"),
    EFFECT_NOT_LOADED(50016, "No effect is loaded with this id"),
    PROBE_NOT_ALLOWED(50017, "A probe is running or the user is in a room"),
    CDN_ERROR_SERVER_DIED(50018, "The CDN stream's server is gone"),
    CDN_INFO_VIDEO_INTERRUPT(50019, "The CDN stream's video is interrupted");

    private final int value;
    private final String reason;

    RTCErrorCode(int value, String reason) {
        this.value = value;
        this.reason = reason;
    }

    public int getValue() {
        return value;
    }

    public String getReason() {
        return reason;
    }
}
