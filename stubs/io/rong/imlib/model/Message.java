// Stand-in for the IM SDK's Message: a plain holder of its content.
package io.rong.imlib.model;

public class Message {
    private MessageContent content;

    public MessageContent getContent() {
        return content;
    }

    public void setContent(MessageContent content) {
        this.content = content;
    }
}
