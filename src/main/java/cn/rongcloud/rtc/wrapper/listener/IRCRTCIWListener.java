/*
 * Declares the full callback set that RCRTCIWListener implements with empty bodies and that
 * IRTCEngineForInternal.getListener hands to wrappers and room listeners. Two shapes recur:
 * results of the caller's own requests, which take a code and message, and events pushed from the
 * room, which take none. Many callbacks come as a plain form plus a custom-stream form that adds a
 * tag.
 */
package cn.rongcloud.rtc.wrapper.listener;

import cn.rongcloud.rtc.wrapper.constants.RCRTCIWMediaType;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWRole;

/**
 * Every callback of the engine. A code of 0 is success; any other code comes with its message.
 */
public interface IRCRTCIWListener {

    /**
     * Main-room results name no room, unlike the sub-room results further down, which pass the
     * roomId.
     */
    void onRoomJoined(int code, String errMsg);

    void onRoomLeft(int code, String errMsg);

    void onError(int code, String errMsg);

    void onKicked(String roomId, String errMsg);

    void onPublished(RCRTCIWMediaType type, int code, String errMsg);

    void onUnpublished(RCRTCIWMediaType type, int code, String errMsg);

    void onSubscribed(String userId, RCRTCIWMediaType type, int code, String errMsg);

    void onUnsubscribed(String userId, RCRTCIWMediaType type, int code, String errMsg);

    void onUserJoined(String roomId, String userId);

    void onUserLeft(String roomId, String userId);

    void onUserOffline(String roomId, String userId);

    void onRemotePublished(String roomId, String userId, RCRTCIWMediaType type);

    void onRemoteUnpublished(String roomId, String userId, RCRTCIWMediaType type);

    void onRemoteFirstFrame(String roomId, String userId, RCRTCIWMediaType type);

    /**
     * disabled is the new on or off state of that user's media of this type, not an error.
     */
    void onRemoteStateChanged(String roomId, String userId, RCRTCIWMediaType type, boolean disabled);

    /**
     * The tag picks out which of the user's custom streams the event concerns, the same tag an
     * RTCStreamWrapper entry holds.
     */
    void onRemoteCustomStreamPublished(String roomId, String userId, String tag, RCRTCIWMediaType type);

    void onRemoteCustomStreamUnpublished(String roomId, String userId, String tag, RCRTCIWMediaType type);

    void onRemoteCustomStreamFirstFrame(String roomId, String userId, String tag, RCRTCIWMediaType type);

    void onRemoteCustomStreamStateChanged(String roomId, String userId, String tag, RCRTCIWMediaType type, boolean disabled);

    /**
     * Live-mix events name neither room nor user, only the media type of the mixed stream.
     */
    void onRemoteLiveMixPublished(RCRTCIWMediaType type);

    void onRemoteLiveMixUnpublished(RCRTCIWMediaType type);

    void onRemoteLiveMixFirstFrame(RCRTCIWMediaType type);

    void onRemoteLiveMixInnerCdnStreamPublished();

    void onRemoteLiveMixInnerCdnStreamUnpublished();

    /**
     * Another member's role change, as an event; onLiveRoleSwitched below is the result of the
     * local user's own switch and carries a code.
     */
    void onRemoteLiveRoleSwitched(String roomId, String userId, RCRTCIWRole role);

    void onLiveRoleSwitched(RCRTCIWRole role, int code, String errMsg);

    void onCustomStreamPublished(String tag, int code, String errMsg);

    void onCustomStreamUnpublished(String tag, int code, String errMsg);

    void onCustomStreamPublishFinished(String tag);

    void onCustomStreamSubscribed(String userId, String tag, RCRTCIWMediaType type, int code, String errMsg);

    void onCustomStreamUnsubscribed(String userId, String tag, RCRTCIWMediaType type, int code, String errMsg);

    void onLiveMixSubscribed(RCRTCIWMediaType type, int code, String errMsg);

    void onLiveMixUnsubscribed(RCRTCIWMediaType type, int code, String errMsg);

    void onLiveMixLayoutModeSet(int code, String errMsg);

    void onLiveMixRenderModeSet(int code, String errMsg);

    void onLiveMixCustomLayoutsSet(int code, String errMsg);

    void onLiveMixCustomAudiosSet(int code, String errMsg);

    void onLiveMixAudioBitrateSet(int code, String errMsg);

    void onLiveMixBackgroundColorSet(int code, String errMsg);

    /**
     * tiny tells which of two video variants a setting applied to; the fps and bitrate results
     * take the same flag.
     */
    void onLiveMixVideoResolutionSet(boolean tiny, int code, String errMsg);

    void onLiveMixVideoFpsSet(boolean tiny, int code, String errMsg);

    void onLiveMixVideoBitrateSet(boolean tiny, int code, String errMsg);

    /**
     * The url comes back with each CDN result, so adds and removes for different addresses can be
     * matched to their requests.
     */
    void onLiveCdnAdded(String url, int code, String errMsg);

    void onLiveCdnRemoved(String url, int code, String errMsg);

    void onLiveMixInnerCdnStreamEnabled(boolean enable, int code, String errMsg);

    void onLiveMixInnerCdnStreamSubscribed(int code, String errMsg);

    void onLiveMixInnerCdnStreamUnsubscribed(int code, String errMsg);

    void onLocalLiveMixInnerCdnVideoResolutionSet(int code, String errMsg);

    void onLocalLiveMixInnerCdnVideoFpsSet(int code, String errMsg);

    void onSeiEnabled(boolean enable, int code, String errMsg);

    /**
     * SEI from a room member names the room and user; onLiveMixSeiReceived passes only the string.
     */
    void onSeiReceived(String roomId, String userId, String sei);

    void onLiveMixSeiReceived(String sei);

    void onSubRoomJoined(String roomId, int code, String errMsg);

    void onSubRoomLeft(String roomId, int code, String errMsg);

    void onSubRoomBanded(String roomId);

    void onSubRoomDisband(String roomId, String userId);

    /**
     * Results of the local user's own join-request actions; the Received callbacks below are
     * messages from the other side and carry extra text instead of a code.
     */
    void onJoinSubRoomRequested(String roomId, String userId, int code, String errMsg);

    void onJoinSubRoomRequestCanceled(String roomId, String userId, int code, String errMsg);

    void onJoinSubRoomRequestResponded(String roomId, String userId, boolean agree, int code, String errMsg);

    void onJoinSubRoomRequestReceived(String roomId, String userId, String extra);

    void onJoinSubRoomRequestResponseReceived(String roomId, String userId, boolean agree, String extra);

    void onCancelJoinSubRoomRequestReceived(String roomId, String userId, String extra);

    /**
     * Mixing state arrives as four events without a code, with position reported separately
     * through onAudioMixingProgressReported.
     */
    void onAudioMixingStarted();

    void onAudioMixingPaused();

    void onAudioMixingStopped();

    void onAudioMixingFinished();

    void onAudioMixingProgressReported(float progress);

    /**
     * effectId links this result to the later onAudioEffectFinished for the same effect.
     */
    void onAudioEffectCreated(int effectId, int code, String errMsg);

    void onAudioEffectFinished(int effectId);
}
