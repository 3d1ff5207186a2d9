/*
 * Turns each engine listener callback into the text "name(arg, ...)" so tests can compare
 * callbacks with plain string lists. Every override passes its parameters, in declaration order,
 * to r, which formats them and hands the text to one consumer fixed at construction. That consumer
 * is either the calls list or one supplied by the caller, such as a printer. idle and advance run
 * tasks on the Robolectric main looper, then return a snapshot of calls and clear it, so each
 * assertion sees only the callbacks produced since the previous drain.
 */
package cn.rongcloud.rtc.wrapper;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWMediaType;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWRole;
import cn.rongcloud.rtc.wrapper.listener.RCRTCIWListener;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/** An engine listener that turns every callback into text, "name(arg, ...)", and hands it on. */
public class RecordingListener extends RCRTCIWListener {
    /**
     * Public and mutable. Only the no-argument constructor's consumer adds to it, in delivery
     * order, and idle empties it.
     */
    public final List<String> calls = new ArrayList<>();
    /**
     * Every formatted callback goes through this one consumer.
     */
    private final Consumer<String> out;

    /**
     * Default mode: texts collect in calls until idle or advance takes them.
     */
    public RecordingListener() {
        this.out = calls::add;
    }

    /**
     * Forwarding mode: texts go only to the given consumer, such as the printer RTCEngineExample
     * passes. Nothing in this class then adds to calls, so idle and advance return empty lists.
     */
    public RecordingListener(Consumer<String> out) {
        this.out = out;
    }

    /** Runs what is due on the main thread, then returns and forgets the calls recorded. */
    public List<String> idle() {
        // Runs the tasks already due on the main looper without moving its clock, so callbacks
        // posted there are delivered before the snapshot is taken.
        shadowOf(Looper.getMainLooper()).idle();
        // Copy first, because the list returned must survive the clear that follows.
        List<String> got = new ArrayList<>(calls);
        calls.clear();
        return got;
    }

    /**
     * Moves the main looper clock forward by ms, running each delayed task as its time passes,
     * then drains like idle. For example, advance(590) followed by advance(10) separates what
     * happens before the 600 ms mark from what happens at it.
     */
    public List<String> advance(long ms) {
        // Delayed tasks run in due-time order while the clock passes them, so callbacks come out
        // in time order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        // idle runs whatever is due at the new time and takes the snapshot.
        return idle();
    }

    /**
     * String.valueOf formats each argument: enums print their constant names, a null prints
     * "null", and an empty message leaves its slot blank, as in "onRoomJoined(0, )". With no
     * arguments the result is "name()".
     */
    private void r(String name, Object... args) {
        out.accept(name + "(" + Arrays.stream(args).map(String::valueOf).collect(Collectors.joining(", ")) + ")");
    }

    /**
     * Argument positions in the text follow the listener method's parameter order. For example,
     * onRoomJoined(0, "") becomes "onRoomJoined(0, )", with the code first and the message second.
     */
    @Override public void onRoomJoined(int a0, String a1) { r("onRoomJoined", a0, a1); }
    @Override public void onRoomLeft(int a0, String a1) { r("onRoomLeft", a0, a1); }
    @Override public void onError(int a0, String a1) { r("onError", a0, a1); }
    @Override public void onKicked(String a0, String a1) { r("onKicked", a0, a1); }
    /**
     * Publish results print media type, code, message, so a refused publish reads like
     * "onPublished(AUDIO, 50010, ...)".
     */
    @Override public void onPublished(RCRTCIWMediaType a0, int a1, String a2) { r("onPublished", a0, a1, a2); }
    @Override public void onUnpublished(RCRTCIWMediaType a0, int a1, String a2) { r("onUnpublished", a0, a1, a2); }
    /**
     * Subscribe results put the user id before the media type: "onSubscribed(u2, AUDIO_VIDEO, 0,
     * )".
     */
    @Override public void onSubscribed(String a0, RCRTCIWMediaType a1, int a2, String a3) { r("onSubscribed", a0, a1, a2, a3); }
    @Override public void onUnsubscribed(String a0, RCRTCIWMediaType a1, int a2, String a3) { r("onUnsubscribed", a0, a1, a2, a3); }
    @Override public void onUserJoined(String a0, String a1) { r("onUserJoined", a0, a1); }
    @Override public void onUserLeft(String a0, String a1) { r("onUserLeft", a0, a1); }
    @Override public void onUserOffline(String a0, String a1) { r("onUserOffline", a0, a1); }
    /**
     * Remote stream callbacks print room id, user id, then media type, so the same user in
     * different rooms gives different texts.
     */
    @Override public void onRemotePublished(String a0, String a1, RCRTCIWMediaType a2) { r("onRemotePublished", a0, a1, a2); }
    @Override public void onRemoteUnpublished(String a0, String a1, RCRTCIWMediaType a2) { r("onRemoteUnpublished", a0, a1, a2); }
    @Override public void onRemoteFirstFrame(String a0, String a1, RCRTCIWMediaType a2) { r("onRemoteFirstFrame", a0, a1, a2); }
    @Override public void onRemoteStateChanged(String a0, String a1, RCRTCIWMediaType a2, boolean a3) { r("onRemoteStateChanged", a0, a1, a2, a3); }
    /**
     * Custom-stream variants add the stream tag after the user id, as in
     * "onRemoteCustomStreamPublished(r, u2, s, VIDEO)".
     */
    @Override public void onRemoteCustomStreamPublished(String a0, String a1, String a2, RCRTCIWMediaType a3) { r("onRemoteCustomStreamPublished", a0, a1, a2, a3); }
    @Override public void onRemoteCustomStreamUnpublished(String a0, String a1, String a2, RCRTCIWMediaType a3) { r("onRemoteCustomStreamUnpublished", a0, a1, a2, a3); }
    @Override public void onRemoteCustomStreamFirstFrame(String a0, String a1, String a2, RCRTCIWMediaType a3) { r("onRemoteCustomStreamFirstFrame", a0, a1, a2, a3); }
    @Override public void onRemoteCustomStreamStateChanged(String a0, String a1, String a2, RCRTCIWMediaType a3, boolean a4) { r("onRemoteCustomStreamStateChanged", a0, a1, a2, a3, a4); }
    /**
     * Live mix callbacks carry only a media type, with no room or user.
     */
    @Override public void onRemoteLiveMixPublished(RCRTCIWMediaType a0) { r("onRemoteLiveMixPublished", a0); }
    @Override public void onRemoteLiveMixUnpublished(RCRTCIWMediaType a0) { r("onRemoteLiveMixUnpublished", a0); }
    @Override public void onRemoteLiveMixFirstFrame(RCRTCIWMediaType a0) { r("onRemoteLiveMixFirstFrame", a0); }
    /**
     * Callbacks without parameters render as "name()", so an exact string match is possible.
     */
    @Override public void onRemoteLiveMixInnerCdnStreamPublished() { r("onRemoteLiveMixInnerCdnStreamPublished"); }
    @Override public void onRemoteLiveMixInnerCdnStreamUnpublished() { r("onRemoteLiveMixInnerCdnStreamUnpublished"); }
    @Override public void onRemoteLiveRoleSwitched(String a0, String a1, RCRTCIWRole a2) { r("onRemoteLiveRoleSwitched", a0, a1, a2); }
    @Override public void onLiveRoleSwitched(RCRTCIWRole a0, int a1, String a2) { r("onLiveRoleSwitched", a0, a1, a2); }
    @Override public void onCustomStreamPublished(String a0, int a1, String a2) { r("onCustomStreamPublished", a0, a1, a2); }
    @Override public void onCustomStreamUnpublished(String a0, int a1, String a2) { r("onCustomStreamUnpublished", a0, a1, a2); }
    @Override public void onCustomStreamPublishFinished(String a0) { r("onCustomStreamPublishFinished", a0); }
    @Override public void onCustomStreamSubscribed(String a0, String a1, RCRTCIWMediaType a2, int a3, String a4) { r("onCustomStreamSubscribed", a0, a1, a2, a3, a4); }
    @Override public void onCustomStreamUnsubscribed(String a0, String a1, RCRTCIWMediaType a2, int a3, String a4) { r("onCustomStreamUnsubscribed", a0, a1, a2, a3, a4); }
    @Override public void onLiveMixSubscribed(RCRTCIWMediaType a0, int a1, String a2) { r("onLiveMixSubscribed", a0, a1, a2); }
    @Override public void onLiveMixUnsubscribed(RCRTCIWMediaType a0, int a1, String a2) { r("onLiveMixUnsubscribed", a0, a1, a2); }
    @Override public void onLiveMixLayoutModeSet(int a0, String a1) { r("onLiveMixLayoutModeSet", a0, a1); }
    @Override public void onLiveMixRenderModeSet(int a0, String a1) { r("onLiveMixRenderModeSet", a0, a1); }
    @Override public void onLiveMixCustomLayoutsSet(int a0, String a1) { r("onLiveMixCustomLayoutsSet", a0, a1); }
    @Override public void onLiveMixCustomAudiosSet(int a0, String a1) { r("onLiveMixCustomAudiosSet", a0, a1); }
    @Override public void onLiveMixAudioBitrateSet(int a0, String a1) { r("onLiveMixAudioBitrateSet", a0, a1); }
    @Override public void onLiveMixBackgroundColorSet(int a0, String a1) { r("onLiveMixBackgroundColorSet", a0, a1); }
    @Override public void onLiveMixVideoResolutionSet(boolean a0, int a1, String a2) { r("onLiveMixVideoResolutionSet", a0, a1, a2); }
    @Override public void onLiveMixVideoFpsSet(boolean a0, int a1, String a2) { r("onLiveMixVideoFpsSet", a0, a1, a2); }
    @Override public void onLiveMixVideoBitrateSet(boolean a0, int a1, String a2) { r("onLiveMixVideoBitrateSet", a0, a1, a2); }
    @Override public void onLiveCdnAdded(String a0, int a1, String a2) { r("onLiveCdnAdded", a0, a1, a2); }
    @Override public void onLiveCdnRemoved(String a0, int a1, String a2) { r("onLiveCdnRemoved", a0, a1, a2); }
    @Override public void onLiveMixInnerCdnStreamEnabled(boolean a0, int a1, String a2) { r("onLiveMixInnerCdnStreamEnabled", a0, a1, a2); }
    @Override public void onLiveMixInnerCdnStreamSubscribed(int a0, String a1) { r("onLiveMixInnerCdnStreamSubscribed", a0, a1); }
    @Override public void onLiveMixInnerCdnStreamUnsubscribed(int a0, String a1) { r("onLiveMixInnerCdnStreamUnsubscribed", a0, a1); }
    @Override public void onLocalLiveMixInnerCdnVideoResolutionSet(int a0, String a1) { r("onLocalLiveMixInnerCdnVideoResolutionSet", a0, a1); }
    @Override public void onLocalLiveMixInnerCdnVideoFpsSet(int a0, String a1) { r("onLocalLiveMixInnerCdnVideoFpsSet", a0, a1); }
    @Override public void onSeiEnabled(boolean a0, int a1, String a2) { r("onSeiEnabled", a0, a1, a2); }
    @Override public void onSeiReceived(String a0, String a1, String a2) { r("onSeiReceived", a0, a1, a2); }
    @Override public void onLiveMixSeiReceived(String a0) { r("onLiveMixSeiReceived", a0); }
    @Override public void onSubRoomJoined(String a0, int a1, String a2) { r("onSubRoomJoined", a0, a1, a2); }
    @Override public void onSubRoomLeft(String a0, int a1, String a2) { r("onSubRoomLeft", a0, a1, a2); }
    @Override public void onSubRoomBanded(String a0) { r("onSubRoomBanded", a0); }
    @Override public void onSubRoomDisband(String a0, String a1) { r("onSubRoomDisband", a0, a1); }
    @Override public void onJoinSubRoomRequested(String a0, String a1, int a2, String a3) { r("onJoinSubRoomRequested", a0, a1, a2, a3); }
    @Override public void onJoinSubRoomRequestCanceled(String a0, String a1, int a2, String a3) { r("onJoinSubRoomRequestCanceled", a0, a1, a2, a3); }
    @Override public void onJoinSubRoomRequestResponded(String a0, String a1, boolean a2, int a3, String a4) { r("onJoinSubRoomRequestResponded", a0, a1, a2, a3, a4); }
    @Override public void onJoinSubRoomRequestReceived(String a0, String a1, String a2) { r("onJoinSubRoomRequestReceived", a0, a1, a2); }
    @Override public void onJoinSubRoomRequestResponseReceived(String a0, String a1, boolean a2, String a3) { r("onJoinSubRoomRequestResponseReceived", a0, a1, a2, a3); }
    @Override public void onCancelJoinSubRoomRequestReceived(String a0, String a1, String a2) { r("onCancelJoinSubRoomRequestReceived", a0, a1, a2); }
    /**
     * The mixing state callbacks take no arguments, so tests tell them apart by name alone.
     */
    @Override public void onAudioMixingStarted() { r("onAudioMixingStarted"); }
    @Override public void onAudioMixingPaused() { r("onAudioMixingPaused"); }
    @Override public void onAudioMixingStopped() { r("onAudioMixingStopped"); }
    @Override public void onAudioMixingFinished() { r("onAudioMixingFinished"); }
    /**
     * The float progress prints through String.valueOf(float), so 0.2f reads "0.2" and tests can
     * match it as text.
     */
    @Override public void onAudioMixingProgressReported(float a0) { r("onAudioMixingProgressReported", a0); }
    /**
     * Effect creation prints effect id, code, message, so each load's result can be matched to its
     * id.
     */
    @Override public void onAudioEffectCreated(int a0, int a1, String a2) { r("onAudioEffectCreated", a0, a1, a2); }
    @Override public void onAudioEffectFinished(int a0) { r("onAudioEffectFinished", a0); }
}
