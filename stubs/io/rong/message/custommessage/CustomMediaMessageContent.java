// Stand-in for the IM SDK's CustomMediaMessageContent: a custom message with a local and a remote media file.
package io.rong.message.custommessage;

import android.net.Uri;

public class CustomMediaMessageContent extends CustomMessageContent {
    private Uri localPath;
    private Uri mediaUrl;

    public CustomMediaMessageContent() {}

    public CustomMediaMessageContent(byte[] data) {
        super(data);
    }

    public Uri getLocalPath() {
        return localPath;
    }

    public void setLocalPath(Uri localPath) {
        this.localPath = localPath;
    }

    public Uri getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(Uri mediaUrl) {
        this.mediaUrl = mediaUrl;
    }
}
