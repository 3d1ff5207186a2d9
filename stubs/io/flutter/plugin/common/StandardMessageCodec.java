// Stand-in for Flutter's StandardMessageCodec: the stand-in messenger passes values as they are.
package io.flutter.plugin.common;

public class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
