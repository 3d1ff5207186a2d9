/*
 * Abstract no-op implementation of every IRCRTCIWListener method, holding no state and declaring
 * no abstract methods, so a subclass compiles with any subset overridden. Any callback the
 * subclass leaves alone is dropped, including failure results. A caller that cares about errors
 * must therefore override the code-carrying callbacks, such as onError and onRoomJoined, itself.
 */
package cn.rongcloud.rtc.wrapper.listener;

import cn.rongcloud.rtc.wrapper.constants.RCRTCIWMediaType;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWRole;

/**
 * The listener that RCRTCIWEngine.setListener takes. Every callback is empty, so a caller overrides
 * only the ones it needs.
 */
public abstract class RCRTCIWListener implements IRCRTCIWListener {

    /**
     * Override this to learn whether joining worked; by default a failed join produces no reaction
     * here.
     */
    @Override
    public void onRoomJoined(int code, String errMsg) {
    }

    @Override
    public void onRoomLeft(int code, String errMsg) {
    }

    /**
     * onError gets failures not tied to a single request, and this default discards them.
     */
    @Override
    public void onError(int code, String errMsg) {
    }

    /**
     * Left empty, the app gets no notice of being kicked from the room.
     */
    @Override
    public void onKicked(String roomId, String errMsg) {
    }

    /**
     * Publish and unpublish results arrive per media type; by default neither outcome is seen.
     */
    @Override
    public void onPublished(RCRTCIWMediaType type, int code, String errMsg) {
    }

    @Override
    public void onUnpublished(RCRTCIWMediaType type, int code, String errMsg) {
    }

    /**
     * A subscribe failure for one user and media type passes silently unless this is overridden.
     */
    @Override
    public void onSubscribed(String userId, RCRTCIWMediaType type, int code, String errMsg) {
    }

    @Override
    public void onUnsubscribed(String userId, RCRTCIWMediaType type, int code, String errMsg) {
    }

    /**
     * Membership events are ignored here, so any user list the app keeps must be updated by its
     * own override.
     */
    @Override
    public void onUserJoined(String roomId, String userId) {
    }

    @Override
    public void onUserLeft(String roomId, String userId) {
    }

    @Override
    public void onUserOffline(String roomId, String userId) {
    }

    /**
     * Remote stream events trigger nothing in this class; a subclass that wants the media, for
     * example by subscribing, has to act on them itself.
     */
    @Override
    public void onRemotePublished(String roomId, String userId, RCRTCIWMediaType type) {
    }

    @Override
    public void onRemoteUnpublished(String roomId, String userId, RCRTCIWMediaType type) {
    }

    @Override
    public void onRemoteFirstFrame(String roomId, String userId, RCRTCIWMediaType type) {
    }

    @Override
    public void onRemoteStateChanged(String roomId, String userId, RCRTCIWMediaType type, boolean disabled) {
    }

    /**
     * Custom-stream counterparts of the remote events above, also ignored by default; the tag
     * tells which stream changed.
     */
    @Override
    public void onRemoteCustomStreamPublished(String roomId, String userId, String tag, RCRTCIWMediaType type) {
    }

    @Override
    public void onRemoteCustomStreamUnpublished(String roomId, String userId, String tag, RCRTCIWMediaType type) {
    }

    @Override
    public void onRemoteCustomStreamFirstFrame(String roomId, String userId, String tag, RCRTCIWMediaType type) {
    }

    @Override
    public void onRemoteCustomStreamStateChanged(String roomId, String userId, String tag, RCRTCIWMediaType type, boolean disabled) {
    }

    /**
     * Live-mix availability events are dropped unless overridden, so nothing here reacts when the
     * mix appears.
     */
    @Override
    public void onRemoteLiveMixPublished(RCRTCIWMediaType type) {
    }

    @Override
    public void onRemoteLiveMixUnpublished(RCRTCIWMediaType type) {
    }

    @Override
    public void onRemoteLiveMixFirstFrame(RCRTCIWMediaType type) {
    }

    @Override
    public void onRemoteLiveMixInnerCdnStreamPublished() {
    }

    @Override
    public void onRemoteLiveMixInnerCdnStreamUnpublished() {
    }

    @Override
    public void onRemoteLiveRoleSwitched(String roomId, String userId, RCRTCIWRole role) {
    }

    /**
     * The result of the local role switch; by default a failed switch leaves no trace.
     */
    @Override
    public void onLiveRoleSwitched(RCRTCIWRole role, int code, String errMsg) {
    }

    /**
     * By default the caller never learns whether a tagged custom stream went live or failed.
     */
    @Override
    public void onCustomStreamPublished(String tag, int code, String errMsg) {
    }

    @Override
    public void onCustomStreamUnpublished(String tag, int code, String errMsg) {
    }

    @Override
    public void onCustomStreamPublishFinished(String tag) {
    }

    @Override
    public void onCustomStreamSubscribed(String userId, String tag, RCRTCIWMediaType type, int code, String errMsg) {
    }

    @Override
    public void onCustomStreamUnsubscribed(String userId, String tag, RCRTCIWMediaType type, int code, String errMsg) {
    }

    @Override
    public void onLiveMixSubscribed(RCRTCIWMediaType type, int code, String errMsg) {
    }

    @Override
    public void onLiveMixUnsubscribed(RCRTCIWMediaType type, int code, String errMsg) {
    }

    /**
     * Each live-mix setting has its own result callback here, and the empty defaults let a
     * rejected setting pass unseen.
     */
    @Override
    public void onLiveMixLayoutModeSet(int code, String errMsg) {
    }

    @Override
    public void onLiveMixRenderModeSet(int code, String errMsg) {
    }

    @Override
    public void onLiveMixCustomLayoutsSet(int code, String errMsg) {
    }

    @Override
    public void onLiveMixCustomAudiosSet(int code, String errMsg) {
    }

    @Override
    public void onLiveMixAudioBitrateSet(int code, String errMsg) {
    }

    @Override
    public void onLiveMixBackgroundColorSet(int code, String errMsg) {
    }

    /**
     * The tiny flag must be checked in an override to know which variant a resolution result is
     * for.
     */
    @Override
    public void onLiveMixVideoResolutionSet(boolean tiny, int code, String errMsg) {
    }

    @Override
    public void onLiveMixVideoFpsSet(boolean tiny, int code, String errMsg) {
    }

    @Override
    public void onLiveMixVideoBitrateSet(boolean tiny, int code, String errMsg) {
    }

    /**
     * CDN add and remove results are dropped by default, including failures for a given url.
     */
    @Override
    public void onLiveCdnAdded(String url, int code, String errMsg) {
    }

    @Override
    public void onLiveCdnRemoved(String url, int code, String errMsg) {
    }

    /**
     * The inner CDN stream and SEI toggles echo the requested enable value alongside the code.
     */
    @Override
    public void onLiveMixInnerCdnStreamEnabled(boolean enable, int code, String errMsg) {
    }

    @Override
    public void onLiveMixInnerCdnStreamSubscribed(int code, String errMsg) {
    }

    @Override
    public void onLiveMixInnerCdnStreamUnsubscribed(int code, String errMsg) {
    }

    @Override
    public void onLocalLiveMixInnerCdnVideoResolutionSet(int code, String errMsg) {
    }

    @Override
    public void onLocalLiveMixInnerCdnVideoFpsSet(int code, String errMsg) {
    }

    @Override
    public void onSeiEnabled(boolean enable, int code, String errMsg) {
    }

    @Override
    public void onSeiReceived(String roomId, String userId, String sei) {
    }

    @Override
    public void onLiveMixSeiReceived(String sei) {
    }

    /**
     * Sub-room join and leave results are dropped unless overridden; each one names its roomId.
     */
    @Override
    public void onSubRoomJoined(String roomId, int code, String errMsg) {
    }

    @Override
    public void onSubRoomLeft(String roomId, int code, String errMsg) {
    }

    @Override
    public void onSubRoomBanded(String roomId) {
    }

    @Override
    public void onSubRoomDisband(String roomId, String userId) {
    }

    /**
     * Results of the local user's own join requests; empty by default.
     */
    @Override
    public void onJoinSubRoomRequested(String roomId, String userId, int code, String errMsg) {
    }

    @Override
    public void onJoinSubRoomRequestCanceled(String roomId, String userId, int code, String errMsg) {
    }

    @Override
    public void onJoinSubRoomRequestResponded(String roomId, String userId, boolean agree, int code, String errMsg) {
    }

    /**
     * Incoming join requests are ignored by default, so a subclass that should answer them must
     * override this.
     */
    @Override
    public void onJoinSubRoomRequestReceived(String roomId, String userId, String extra) {
    }

    @Override
    public void onJoinSubRoomRequestResponseReceived(String roomId, String userId, boolean agree, String extra) {
    }

    @Override
    public void onCancelJoinSubRoomRequestReceived(String roomId, String userId, String extra) {
    }

    /**
     * Mixing state events do nothing here; overriding them is the only way to track playback
     * state.
     */
    @Override
    public void onAudioMixingStarted() {
    }

    @Override
    public void onAudioMixingPaused() {
    }

    @Override
    public void onAudioMixingStopped() {
    }

    @Override
    public void onAudioMixingFinished() {
    }

    /**
     * The empty default discards every progress value.
     */
    @Override
    public void onAudioMixingProgressReported(float progress) {
    }

    /**
     * Override both effect callbacks to pair a created effectId with its finish event.
     */
    @Override
    public void onAudioEffectCreated(int effectId, int code, String errMsg) {
    }

    @Override
    public void onAudioEffectFinished(int effectId) {
    }
}
