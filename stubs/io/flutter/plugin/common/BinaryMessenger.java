// Stand-in for Flutter's BinaryMessenger (the Flutter engine is not in this build): it carries the
// channel objects instead of encoded bytes.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Keeps the handler that the channel of this name registered; null removes it. */
    void setMessageHandler(String channel, Object handler);

    /** A message from the app to Dart (a method call or an event). */
    void send(String channel, Object message);
}
