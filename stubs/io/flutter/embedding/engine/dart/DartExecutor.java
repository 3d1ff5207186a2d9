// Stand-in for Flutter's DartExecutor: no Dart code runs. Its messenger keeps each channel's
// handler so that the Dart side can be played: call a method, send a message, listen to or cancel
// an event channel, and read what the app sends to Dart.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, Object> handlers = new HashMap<>();
    /** What the app sent to Dart, in order: {channel, message}. */
    public final List<Object[]> sent = new ArrayList<>();
    /** Told of each message that the app sends to Dart. */
    public BiConsumer<String, Object> onSend;

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void setMessageHandler(String channel, Object handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, Object message) {
        sent.add(new Object[] {channel, message});
        if (onSend != null) {
            onSend.accept(channel, message);
        }
    }

    public Object getHandler(String channel) {
        return handlers.get(channel);
    }

    /** Dart calls a method: as in Flutter, a handler's exception comes back as an error reply. */
    public void invokeMethod(String channel, String method, Object arguments, MethodChannel.Result result) {
        Object handler = handlers.get(channel);
        if (!(handler instanceof MethodChannel.MethodCallHandler)) {
            result.notImplemented();
            return;
        }
        try {
            ((MethodChannel.MethodCallHandler) handler).onMethodCall(new MethodCall(method, arguments), result);
        } catch (RuntimeException e) {
            StringWriter trace = new StringWriter();
            e.printStackTrace(new PrintWriter(trace));
            result.error("error", e.getMessage(), trace.toString());
        }
    }

    /** Dart sends a message; a handler's exception is answered with null. */
    @SuppressWarnings("unchecked")
    public void sendMessage(String channel, Object message, BasicMessageChannel.Reply<Object> reply) {
        Object handler = handlers.get(channel);
        if (!(handler instanceof BasicMessageChannel.MessageHandler)) {
            reply.reply(null);
            return;
        }
        try {
            ((BasicMessageChannel.MessageHandler<Object>) handler).onMessage(message, reply);
        } catch (RuntimeException e) {
            reply.reply(null);
        }
    }

    /** Dart listens to an event channel; the events reach the given sink. */
    public void listen(String channel, Object arguments, EventChannel.EventSink events) {
        Object handler = handlers.get(channel);
        if (handler instanceof EventChannel.StreamHandler) {
            ((EventChannel.StreamHandler) handler).onListen(arguments, events);
        }
    }

    public void cancel(String channel, Object arguments) {
        Object handler = handlers.get(channel);
        if (handler instanceof EventChannel.StreamHandler) {
            ((EventChannel.StreamHandler) handler).onCancel(arguments);
        }
    }
}
