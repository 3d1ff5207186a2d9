// Stand-in for the IM SDK's SpeechToTextInfo: the text of a voice message and its conversion state.
package io.rong.imlib.model;

public class SpeechToTextInfo {
    public enum SpeechToTextStatus {
        NOT_CONVERTED, CONVERTING, SUCCESS, FAILED
    }

    private final SpeechToTextStatus status;
    private final String text;
    private final boolean visible;

    public SpeechToTextInfo(SpeechToTextStatus status, String text, boolean visible) {
        this.status = status;
        this.text = text;
        this.visible = visible;
    }

    public SpeechToTextStatus getStatus() {
        return status;
    }

    public String getText() {
        return text;
    }

    public boolean isVisible() {
        return visible;
    }
}
