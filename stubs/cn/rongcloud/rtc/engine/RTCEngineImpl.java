// Stand-in for the RTC SDK's RTCEngineImpl: the engine's message queue, which here keeps the messages it is sent; there is no GL context.
package cn.rongcloud.rtc.engine;

import android.util.Log;

import cn.rongcloud.rtc.core.EglBase;

import java.util.ArrayList;
import java.util.List;

public class RTCEngineImpl {
    private static final RTCEngineImpl INSTANCE = new RTCEngineImpl();
    private final List<String> messages = new ArrayList<>();

    public static RTCEngineImpl getInstance() {
        return INSTANCE;
    }

    public EglBase.Context getEglBaseContext() {
        return null;
    }

    /** Keeps the message as its code and arguments, separated by spaces. */
    public synchronized void sendMessage(int what, Object... args) {
        StringBuilder message = new StringBuilder().append(what);
        for (Object arg : args) {
            message.append(' ').append(arg);
        }
        Log.d("RTCEngineImpl", "message " + message);
        messages.add(message.toString());
    }

    /** The messages sent so far, oldest first. */
    public synchronized List<String> getMessages() {
        return new ArrayList<>(messages);
    }
}
