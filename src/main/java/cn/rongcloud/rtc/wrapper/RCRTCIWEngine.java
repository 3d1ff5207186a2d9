package cn.rongcloud.rtc.wrapper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import cn.rongcloud.rtc.wrapper.config.RCRTCIWAudioConfig;
import cn.rongcloud.rtc.wrapper.config.RCRTCIWVideoConfig;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWAudioMixingMode;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWCamera;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWCameraCaptureOrientation;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWLiveMixLayoutMode;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWLiveMixRenderMode;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWMediaType;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWRole;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWVideoFps;
import cn.rongcloud.rtc.wrapper.listener.IRCRTCIWAudioRouteingListener;
import cn.rongcloud.rtc.wrapper.listener.IRCRTCIWLocalDeviceErrorListener;
import cn.rongcloud.rtc.wrapper.listener.IRCRTCIWNetworkProbeListener;
import cn.rongcloud.rtc.wrapper.listener.RCRTCIWListener;
import cn.rongcloud.rtc.wrapper.listener.RCRTCIWOnReadableAudioFrameListener;
import cn.rongcloud.rtc.wrapper.listener.RCRTCIWOnReadableVideoFrameListener;
import cn.rongcloud.rtc.wrapper.listener.RCRTCIWOnWritableAudioFrameListener;
import cn.rongcloud.rtc.wrapper.listener.RCRTCIWOnWritableVideoFrameListener;
import cn.rongcloud.rtc.wrapper.listener.RCRTCIWStatusListener;
import cn.rongcloud.rtc.wrapper.module.RCRTCIWCustomLayout;
import cn.rongcloud.rtc.wrapper.setup.RCRTCIWEngineSetup;
import cn.rongcloud.rtc.wrapper.setup.RCRTCIWRoomSetup;

import java.net.URI;
import java.util.List;

/**
 * Abstract entry point. Instances come only from the static create methods, which return whatever
 * RCRTCIWEngineImpl.newInstance builds. Most calls return an int result code.
 */
public abstract class RCRTCIWEngine {

    /**
     * Same as create(context, setup), using a setup from a fresh Builder with no options changed,
     * i.e. the builder defaults.
     */
    public static RCRTCIWEngine create(Context context) {
        return RCRTCIWEngineImpl.newInstance(context, RCRTCIWEngineSetup.Builder.create().build());
    }

    /**
     * 使用指定配置创建 IW 引擎
     *
     * @param context {@link Context} 上下文
     * @param engineSetup {@link RCRTCIWEngineSetup}
     * @return {@link RCRTCIWEngine}
     */
    public static RCRTCIWEngine create(Context context, RCRTCIWEngineSetup engineSetup) {
        // engineSetup is forwarded as given, and nothing here checks it for null.
        return RCRTCIWEngineImpl.newInstance(context, engineSetup);
    }

    // ---------------- 基础功能配置

    /**
     * 获取当前会话 id
     *
     * @return 会话 id
     */
    public abstract String getSessionId();

    /**
     * 预连接
     *
     * @return {@link IRongCoreEnum.CoreErrorCode#RC_RTC_IW_OK} 执行成功
     *         {@link IRongCoreEnum.CoreErrorCode}
     */
    public abstract int preconnectToMediaServer();

    /**
     * 释放 IW 引擎
     */
    public abstract void destroy();

    /**
     * 获取当前视频源摄像头
     *
     * @return {@link RCRTCIWCamera}
     */
    public abstract RCRTCIWCamera whichCamera();

    /**
     * 设置本地视频配置信息 {@link RCRTCIWVideoConfig}
     *
     * <p>在 {@link #joinRoom(String, RCRTCIWRoomSetup)} 开始前设置
     *
     * @param config {@link RCRTCIWVideoConfig}
     * @return {@link IRongCoreEnum.CoreErrorCode}
     */
    public abstract int setVideoConfig(RCRTCIWVideoConfig config);

    /**
     * 设置本地视频配置信息 {@link RCRTCIWVideoConfig}
     *
     * <p>在 {@link #joinRoom(String, RCRTCIWRoomSetup)} 开始前设置
     *
     * @param config {@link RCRTCIWVideoConfig}
     * @param enableTinyStream 开启小流
     * @return {@link IRongCoreEnum.CoreErrorCode}
     */
    public abstract int setVideoConfig(RCRTCIWVideoConfig config, boolean enableTinyStream);

    /**
     * 设置本地音频配置信息 {@link RCRTCIWAudioConfig}
     *
     * <p>在 {@link #joinRoom(String, RCRTCIWRoomSetup)} 开始前设置
     *
     * @param audioConfig {@link RCRTCIWAudioConfig}
     * @return {@link IRongCoreEnum.CoreErrorCode}
     */
    public abstract int setAudioConfig(RCRTCIWAudioConfig audioConfig);

    /**
     * 设置统计信息回调
     *
     * @param listener
     *         监听，用于获取统计信息
     * @return {@link IRongCoreEnum.CoreErrorCode}
     */
    public abstract int setStatsListener(RCRTCIWStatusListener listener);

    /**
     * 开始网络探测，检测上下行丢包率、延迟、带宽，仅在进入房间前可用。
     *
     * @param listener
     *         网络探测监听
     * @return {@link IRongCoreEnum.CoreErrorCode}
     */
    public abstract int startNetworkProbe(IRCRTCIWNetworkProbeListener listener);

    /**
     * 停止网络探测
     *
     * @return {@link IRongCoreEnum.CoreErrorCode}
     */
    public abstract int stopNetworkProbe();

    /**
     * 开始进行回声测试，可以帮助开发者快速体验音频效果。
     *
     * @param musicDelay
     *         进行伴奏回声测试的延时
     * @return {@link IRongCoreEnum.CoreErrorCode}
     */
    public abstract int startEchoTest(int musicDelay);

    /**
     * 停止音频回声测试
     *
     * @return {@link IRongCoreEnum.CoreErrorCode}
     */
    public abstract int stopEchoTest();

    /**
     * 设置本地异常监听
     *
     * @param listener
     *         App 实现监听
     * @return {@link IRongCoreEnum.CoreErrorCode}
     */
    public abstract int setLocalDeviceErrorListener(IRCRTCIWLocalDeviceErrorListener listener);

    // ---------------- 房间相关

    /**
     * 加入指定房间
     *
     * @param roomId 设置的房间 id，支持英文、数字、'_'、'-'、'@'、'.'
     * @param roomSetup {@link RCRTCIWRoomSetup}
     * @return {@link IRongCoreEnum.CoreErrorCode}
     * {@link IRongCoreEnum.CoreErrorCode#RC_RTC_IW_OK} 操作成功
     * {@link IRongCoreEnum.CoreErrorCode#RC_RTC_ROOM_ID_INVALID} roomId 非法错误
     */
    public abstract int joinRoom(String roomId, RCRTCIWRoomSetup roomSetup);

    /**
     * 离开当前所在房间
     *
     * @return {@link IRongCoreEnum.CoreErrorCode}
     */
    public abstract int leaveRoom();


    // ---------------- 房间设置

    /**
     * 设置 IW 状态回调
     *
     * @param listener {@link RCRTCIWListener} {@link RCRTCIWEngine} 状态监听
     */
    public abstract void setListener(RCRTCIWListener listener);

    // ---------------- 本地音视频相关

    /**
     * 发布音视频流
     *
     * <p>推荐在创建 {@link RCRTCIWEngine} 并加入房间之后执行，避免本地流有更改时重新执行此方法
     *
     * @param mediaType 音视频类型 {@link RCRTCIWMediaType}
     * @return {@link IRongCoreEnum.CoreErrorCode}
     */
    public abstract int publish(RCRTCIWMediaType mediaType);

    /**
     * 取消发布音视频流
     *
     * @param mediaType 音视频类型 {@link RCRTCIWMediaType}
     * @return {@link IRongCoreEnum.CoreErrorCode}
     */
    public abstract int unpublish(RCRTCIWMediaType mediaType);

    /**
     * 设置远端音频 采集/处理 监听
     *
     * <p>用于音频采集，音频处理
     *
     * @param listener {@link RCRTCIWOnWritableAudioFrameListener} 监听
     * @return {@link IRongCoreEnum.CoreErrorCode}
     * {@link IRongCoreEnum.CoreErrorCode#RC_RTC_IW_OK} 操作成功
     */
    public abstract int setRemoteAudioMixedListener(RCRTCIWOnWritableAudioFrameListener listener);


    /**
     * 设置本地音频采集监听
     *
     * <p>用于外部音频处理
     *
     * @param listener {@link RCRTCIWOnWritableAudioFrameListener} 监听
     * @return {@link IRongCoreEnum.CoreErrorCode}
     */
    public abstract int setLocalAudioCapturedListener(
            RCRTCIWOnWritableAudioFrameListener listener);

    /**
     * 设置最终本地音频渲染监听
     *
     * <p>用于外部音频播放
     *
     * @param listener {@link RCRTCIWOnReadableAudioFrameListener} 监听
     * @return {@link IRongCoreEnum.CoreErrorCode}
     */
    public abstract int setLocalAudioMixedListener(
            RCRTCIWOnReadableAudioFrameListener listener);

    /**
     * 设置本地 {@link RCRTCIWStyle#ONE_VS_ONE} 模式下本地自定义流渲染视图
     *
     * @param streamTag 自定义流类型 {@link RCRTCIWCustom}
     * @param view      {@link RCRTCIWView} 音视频渲染视图
     * @return {@link IRongCoreEnum.CoreErrorCode}
     */
    public abstract int setLocalCustomStreamView(String streamTag, RCRTCIWView view);

    /**
     * 从文件创建自定义音视频流
     *
     * @param uri       文件地址
     * @param streamTag 自定义流类型
     * @param replace   是否替换
     * @param playback  是否本地播放
     * @return {@link IRongCoreEnum.CoreErrorCode}
     */
    public abstract int createCustomStreamFromFile(URI uri, String streamTag, boolean replace,
            boolean playback);

    /**
     * 设置自定义流视频配置
     *
     * @param streamTag 自定义流类型
     * @param config    {@link RCRTCIWVideoConfig}
     * @return {@link IRongCoreEnum.CoreErrorCode}
     */
    public abstract int setCustomStreamVideoConfig(String streamTag, RCRTCIWVideoConfig config);

    /**
     * 发布指定自定义音视频流
     *
     * @param streamTag 自定义流类型 {@link RCRTCIWCustom}
     * @return {@link IRongCoreEnum.CoreErrorCode}
     */
    public abstract int publishCustomStream(String streamTag);

    /**
     * 取消发布指定自定义音视频流
     *
     * @param streamTag 自定义流类型 {@link RCRTCIWCustom}
     * @return {@link IRongCoreEnum.CoreErrorCode}
     */
    public abstract int unpublishCustomStream(String streamTag);

    /**
     * 设置本地 {@link RCRTCIWStyle#ONE_VS_ONE} 模式下视图
     *
     * @param renderView 视频渲染视图 {@link RCRTCIWView}
     * @return {@link IRongCoreEnum.CoreErrorCode}
     */
    public abstract int setLocalView(RCRTCIWView renderView);

    /**
     * 设置本地视频最终采集数据监听
     *
     * <p>用于外部视频处理
     *
     * @param listener {@link RCRTCIWOnWritableVideoFrameListener} 监听
     * @return {@link IRongCoreEnum.CoreErrorCode}
     * {@link IRongCoreEnum.CoreErrorCode#RC_RTC_IW_OK} 操作成功
     */
    public abstract int setLocalVideoProcessedListener(
            RCRTCIWOnWritableVideoFrameListener listener);

    /**
     * 设置本地自定义流视频处理监听
     * <p>
     * 用于外部视频处理
     *
     * @param streamTag 自定义流类型 {@link RCRTCIWCustom}
     * @param listener  {@link RCRTCIWOnWritableVideoFrameListener} 监听
     * @return {@link IRongCoreEnum.CoreErrorCode}
     * {@link IRongCoreEnum.CoreErrorCode#RC_RTC_IW_OK} 操作成功
     */
    public abstract int setLocalCustomVideoProcessedListener(String streamTag,
            RCRTCIWOnWritableVideoFrameListener listener);

    /**
     * 移除本地预览
     *
     * @return {@link IRongCoreEnum.CoreErrorCode}
     */
    public abstract int removeLocalView();

    /**
     * 移除本地自定义流视频预览
     * <p>
     * 仅适用于 Style {@link RCRTCIWStyle#ONE_VS_ONE} 模式
     *
     * @param streamTag 自定义流 tag {@link RCRTCIWCustom}
     * @return {@link IRongCoreEnum.CoreErrorCode}
     */
    public abstract int removeLocalCustomStreamView(String streamTag);

    /**
     * 切换前后置摄像头
     *
     * @return {@link IRongCoreEnum.CoreErrorCode}
     */
    public abstract int switchCamera();

    /**
     * 切换到指定摄像头
     *
     * @param camera 摄像头选择
     * @return {@link IRongCoreEnum.CoreErrorCode}
     */
    public abstract int switchToCamera(RCRTCIWCamera camera);

    /**
     * 打开/关闭本地采集设备，仅对 VideoCapture 有效
     *
     * <p>
     * 此操作可能因会话冲突或旧设备无法摄像头无法关闭的问题而失败
     *
     * @param enable true 打开，false 关闭
     * @return {@link IRongCoreEnum.CoreErrorCode}
     */
    public abstract int enableCamera(boolean enable);

    /**
     * 打开/关闭 本地采集设备，仅对 VideoCapture 有效
     *
     * <p>
     * 此操作可能因会话冲突或旧设备无法摄像头无法关闭的问题而失败
     *
     * @param enable true 打开，false 关闭
     * @param facing 指定操作的摄像头
     * @return {@link IRongCoreEnum.CoreErrorCode}
     */
    public abstract int enableCamera(boolean enable, RCRTCIWCamera facing);

    /**
     * 打开/关闭麦克风
     *
     * @param enable true 打开，false 关闭
     * @return {@link IRongCoreEnum.CoreErrorCode}
     */
    public abstract int enableMicrophone(boolean enable);

    /**
     * 本地 静音/开启 音视频流
     *
     * @param mediaType 音视频类型 {@link RCRTCIWMediaType}
     * @param mute      是否静音
     * @return {@link IRongCoreEnum.CoreErrorCode}
     */
    public abstract int muteLocalStream(RCRTCIWMediaType mediaType, boolean mute);

    /**
     * 打开/关闭扬声器
     *
     * <p>控制音视频传输、播放过程中的扬声器设备开启/关闭
     *
     * <p>true 打开，false 关闭
     *
     * @param enable true 打开，false 关闭
     * @return {@link IRongCoreEnum.CoreErrorCode}
     */
    public abstract int enableSpeaker(boolean enable);

    /**
     * 设置摄像头在预览画面中的焦点位置
     *
     * @param xRatio x 轴的位置比例，范围 [0,1]
     * @param yRatio y 轴的位置比例，范围 [0,1]
     * @return {@link IRongCoreEnum.CoreErrorCode}
     */
    public abstract int setCameraFocusPositionInPreview(float xRatio, float yRatio);

    /**
     * 设置摄像头在预览画面中的曝光位置
     *
     * @param xRatio x 轴的位置比例，范围 [0,1]
     * @param yRatio y 轴的位置比例，范围 [0,1]
     * @return {@link IRongCoreEnum.CoreErrorCode}
     */
    public abstract int setCameraExposurePositionInPreview(float xRatio, float yRatio);

    /**
     * 判断 Camera 是否支持人脸对焦
     *
     * @return boolean
     * true 支持，false 不支持
     */
    public abstract boolean isCameraFocusSupported();

    /**
     * 判断 Camera 是否支持人脸曝光
     *
     * @return boolean
     * true 支持，false 不支持
     */
    public abstract boolean isCameraExposurePositionSupported();

    /**
     * 调节采集的音量大小。当采集音量小于原始音量的 100% 时，可以增加采集音量；当采集音量大于原始音量的 100% 时，可以降低采集音量到原始音量。
     *
     * @param volume 采集信号音量。0 表示静音；100 表示原始音量，即不对信号进行缩放；400 表示原始音量的四倍，自带溢出保护。
     * @return {@link IRongCoreEnum.CoreErrorCode}
     */
    public abstract int adjustLocalVolume(int volume);

    /**
     * 设置采集视频水印图片。
     *
     * @param watermark ARGB 格式的图片
     * @param position  图片相对于采集视频左上角的位置 (PointF.x, PointF.y), [0 ~ 1]
     * @param scale     图片相对于采集视频短边的缩放比例 (0, 1)
     * @return {@link IRongCoreEnum.CoreErrorCode}
     */
    public abstract int setWatermark(Bitmap watermark, PointF position, float scale);

    /**
     * 移除采集视频水印图片。
     *
     * @return {@link IRongCoreEnum.CoreErrorCode}
     */
    public abstract int removeWatermark();

    /**
     * 设置采集旋转角度，默认开启采集方向变换
     *
     * @param rotation 顺时针旋转角度，0、90、180、270
     * @return {@link IRongCoreEnum.CoreErrorCode}
     * {@link IRongCoreEnum.CoreErrorCode#RC_RTC_IW_OK} 操作成功
     * {@link IRongCoreEnum.CoreErrorCode#RC_RTC_ILLEGAL_ARGUMENT} 非法参数
     */
    public abstract int setCameraCaptureOrientation(
            RCRTCIWCameraCaptureOrientation rotation);

    /**
     * 播放音效文件。
     * 使用 createAudioEffect 加载音效文件后才能控制播放。
     *
     * @param soundId         标记音效文件的 id，可选范围为0, 1, 2, ...
     * @param loopCount       循环播放次数。0 不循环，-1 无限循环
     * @param publishToRemote 是否传给远端
     * @return {@link IRongCoreEnum.CoreErrorCode}
     */
    public abstract int playAudioEffect(int soundId, int loopCount, int publishToRemote);

    /**
     * Per-effect control keyed by the soundId given to createAudioEffect and playAudioEffect.
     * pauseAllAudioEffects is the form without an id.
     */
    public abstract int pauseAudioEffect(int soundId);

    /**
     * Resumes the effect under the same soundId. resumeAllAudioEffects is the form without an id.
     */
    public abstract int resumeAudioEffect(int soundId);

    /**
     * Stopping is a separate call from releaseAudioEffect, which takes the same soundId.
     */
    public abstract int stopAudioEffect(int soundId);

    /**
     * Sets one effect's volume. getAudioEffectVolume reads it with the same soundId.
     */
    public abstract int adjustAudioEffectVolume(int soundId, int volume);

    /**
     * Reads the per-effect volume that adjustAudioEffectVolume sets for this soundId.
     */
    public abstract int getAudioEffectVolume(int soundId);

    /**
     * Named without "All", but it pairs with adjustAllAudioEffectsVolume rather than with the
     * per-id volume.
     */
    public abstract int getAudioEffectsVolume();

    /**
     * One volume for all effects at once, as opposed to adjustAudioEffectVolume, which works per
     * soundId.
     */
    public abstract int adjustAllAudioEffectsVolume(int volume);

    /**
     * Id-less form of pauseAudioEffect.
     */
    public abstract int pauseAllAudioEffects();

    /**
     * Id-less form of resumeAudioEffect.
     */
    public abstract int resumeAllAudioEffects();

    /**
     * Id-less form of stopAudioEffect.
     */
    public abstract int stopAllAudioEffects();

    /**
     * Takes its own Context, separate from the one given to create. This call is the only place in
     * this class where the routing listener is set.
     */
    public abstract int startAudioRouteing(Context context, IRCRTCIWAudioRouteingListener listener);

    /**
     * Counterpart of startAudioRouteing. It takes no arguments.
     */
    public abstract int stopAudioRouteing();

    public abstract int resetAudioRouteingState();

    // ---------------- 远端自定义流相关

    /**
     * 发送 sei 数据
     *
     * @param data 待发送数据
     * @return {@link IRongCoreEnum.CoreErrorCode}
     * {@link IRongCoreEnum.CoreErrorCode#RC_RTC_IW_OK} 操作成功
     * {@link IRongCoreEnum.CoreErrorCode#RC_RTC_ILLEGAL_ARGUMENT} 数据为空，参数非法
     * {@link IRongCoreEnum.CoreErrorCode#RC_RTC_SEI_MSG_TOO_MUCH} 消息超过 4K，非法消息
     *
     */
    public abstract int sendSei(String data);

    /**
     * 启用当前发布流的 SEI 功能
     *
     * <p>这个方法为异步方法</p>
     * <p>发布之前调用，默认值为（{@code false}），发布后调用可能生效失败</p>
     *
     * @param enable 是否开启 SEI 功能
     *
     * @return {@link IRongCoreEnum.CoreErrorCode}
     */
    public abstract int enableSei(boolean enable);

    /**
     * 自定义流设置是否订阅自定义流
     *
     * @param userId             用户 id
     * @param streamTag          自定义流类型 {@link RCRTCIWCustom}
     * @param mediaType          音视频类型 {@link RCRTCIWMediaType}
     * @param enable             是否订阅
     * @return {@link IRongCoreEnum.CoreErrorCode}
     */
    public abstract int subscribeCustomStream(String userId, String streamTag,
            RCRTCIWMediaType mediaType, boolean enable);

    /**
     * 取消订阅自定义流
     *
     * @param userId    用户 id
     * @param streamTag 自定义流类型
     * @param mediaType 音视频类型 {@link RCRTCIWMediaType}
     * @return {@link IRongCoreEnum.CoreErrorCode}
     */
    public abstract int unsubscribeCustomStream(String userId, String streamTag,
            RCRTCIWMediaType mediaType);

    /**
     * 设置远端自定义流音频接收监听
     *
     * <p>用于外部音频播放
     *
     * @param userId    用户 id
     * @param streamTag 自定义流类型 {@link RCRTCIWCustom}
     * @param listener  {@link RCRTCIWOnReadableAudioFrameListener} 监听
     * @return {@link IRongCoreEnum.CoreErrorCode}
     * {@link IRongCoreEnum.CoreErrorCode#RC_RTC_IW_OK} 操作成功
     */
    public abstract int setRemoteCustomAudioReceivedListener(String userId,
            String streamTag, RCRTCIWOnReadableAudioFrameListener listener);

    /**
     * 设置远端视频最终接收数据监听
     *
     * <p>用于外部视频渲染
     *
     * @param userId   用户 id
     * @param listener {@link RCRTCIWOnReadableVideoFrameListener} 监听
     * @return {@link IRongCoreEnum.CoreErrorCode}
     * {@link IRongCoreEnum.CoreErrorCode#RC_RTC_IW_OK} 操作成功
     */
    public abstract int setRemoteVideoProcessedListener(String userId,
            RCRTCIWOnReadableVideoFrameListener listener);

    /**
     * 设置远端视频自定义流最终接收数据监听
     *
     * <p>用于外部视频渲染
     *
     * @param userId    用户 id
     * @param streamTag 自定义流类型 {@link RCRTCIWCustom}
     * @param listener  {@link RCRTCIWOnReadableVideoFrameListener} 监听
     * @return {@link IRongCoreEnum.CoreErrorCode}
     * {@link IRongCoreEnum.CoreErrorCode#RC_RTC_IW_OK} 操作成功
     */
    public abstract int setRemoteCustomVideoProcessedListener(String userId,
            String streamTag, RCRTCIWOnReadableVideoFrameListener listener);

    /**
     * 设置指定远端用户 自定义流视频预览视图
     *
     * <p>ONE_VS_ONE 模式下调用，仅对当前房间有效，离开房间后，需要重新设置远端视频预览
     *
     * @param userId     远端用户 id
     * @param streamTag 自定义流类型 {@link RCRTCIWCustom}
     * @param renderView {@link RCRTCIWView} 音视频渲染视图
     * @return {@link IRongCoreEnum.CoreErrorCode}
     */
    public abstract int setRemoteCustomStreamView(String userId, String streamTag,
            RCRTCIWView renderView);

    /**
     * 移除指定远端用户 自定义流视频预览
     * <p>
     * ONE_VS_ONE 模式下调用，移除指定远端用户视频渲染画面
     *
     * @param userId 数据推出端用户 id
     * @param streamTag 自定义流类型
     * @return {@link IRongCoreEnum.CoreErrorCode}
     */
    public abstract int removeRemoteCustomStreamView(String userId, String streamTag);

    /**
     * 自定义流静音订阅音视频流
     *
     * @param userId             用户 id
     * @param streamTag          自定义流类型 {@link RCRTCIWCustom}
     * @param mediaType          音视频类型 {@link RCRTCIWMediaType}
     * @param muteSubscribedAV   是否静音
     * @return {@link IRongCoreEnum.CoreErrorCode}
     */
    public abstract int muteRemoteCustomStream(String userId, String streamTag,
            RCRTCIWMediaType mediaType, boolean muteSubscribedAV);

    /**
     * 本地自定义流 静音/开启 音视频流
     *
     * <p>mute 静音，false 传输音视频开启
     *
     * @param streamTag        指定自定义流类型
     * @param muteSubscribedAV 是否静音
     * @return {@link IRongCoreEnum.CoreErrorCode}
     */
    public abstract int muteLocalCustomStream(String streamTag, boolean muteSubscribedAV);

    // ---------------- 远端音视频相关

    /**
     * SetRemoteAudioReceivedListener 设置远端音频接收监听
     *
     * <p>用于外部音频播放
     *
     * @param userId   用户 id
     * @param listener {@link RCRTCIWOnWritableAudioFrameListener} 监听
     * @return {@link IRongCoreEnum.CoreErrorCode}
     * {@link IRongCoreEnum.CoreErrorCode#RC_RTC_IW_OK} 操作成功
     */
    public abstract int setRemoteAudioReceivedListener(
            String userId, RCRTCIWOnWritableAudioFrameListener listener);

    /**
     * 音视频流订阅、取消订阅
     *
     * @param userId        远端用户 id
     * @param mediaType     音视频类型 {@link RCRTCIWMediaType}
     * @param shouldMute    true 仅调用 subscribe 方法时生效，为 true 时，仅订阅不播放，false 订阅且播放
     * @return {@link IRongCoreEnum.CoreErrorCode}
     */
    public abstract int subscribe(String userId, RCRTCIWMediaType mediaType, boolean shouldMute);

    /**
     * 音视频流订阅、取消订阅
     *
     * @param userId 用户 id
     * @param mediaType 音视频类型 {@link RCRTCIWMediaType}
     * @return {@link IRongCoreEnum.CoreErrorCode}
     */
    public abstract int subscribe(String userId, RCRTCIWMediaType mediaType);

    /**
     * Batch form of subscribe(userId, mediaType, shouldMute). shouldMute keeps its meaning: true
     * subscribes without playing.
     */
    public abstract int subscribe(List<String> remoteUsers, RCRTCIWMediaType mediaType,
            boolean shouldMute);

    /**
     * Batch form of subscribe(userId, mediaType) for several remote users.
     */
    public abstract int subscribe(List<String> remoteUsers, RCRTCIWMediaType mediaType);

    /**
     * 取消订阅音视频流
     *
     * @param userId    远端用户 id
     * @param mediaType 音视频类型 {@link RCRTCIWMediaType}
     * @return {@link IRongCoreEnum.CoreErrorCode}
     */
    public abstract int unsubscribe(String userId, RCRTCIWMediaType mediaType);

    /**
     * Batch form of unsubscribe(userId, mediaType). Like the single-user form, it has no
     * shouldMute.
     */
    public abstract int unsubscribe(List<String> remoteUsers, RCRTCIWMediaType mediaType);

    /**
     * 设置所有远端用户任意 {@link RCRTCIWStyle} 模式下 视频预览视图
     *
     * <p>ONE_VS_ONE 模式下调用，仅对当前房间有效，离开房间后，需要重新设置远端视频预览
     *
     * <p>RCRTCIWStyle#AUDIO_ROOM 任意模式下，该调用无效
     *
     * @param userId  远端用户 id
     * @param view    远端音视频渲染视图 {@link RCRTCIWView}
     * @return {@link IRongCoreEnum.CoreErrorCode}
     */
    public abstract int setRemoteView(String userId, RCRTCIWView view);


    /**
     * 移除视频预览
     * <p>
     * 2对2、LiveRoom 模式下，设置所有远端用户视频渲染画面为 null；
     * ONE_VS_ONE 模式下，移除所有远端用户视频渲染画面
     *
     * @param userId 远端用户 id
     * @return {@link IRongCoreEnum.CoreErrorCode}
     */
    public abstract int removeRemoteView(String userId);

    /**
     * 静音订阅音视频流
     *
     * @param userId             用户 id
     * @param mediaType          音视频类型 {@link RCRTCIWMediaType}
     * @param muteSubscribedAV   是否静音
     * @return {@link IRongCoreEnum.CoreErrorCode}
     */
    public abstract int muteRemoteStream(String userId, RCRTCIWMediaType mediaType, boolean muteSubscribedAV);

    /**
     * 静音所有远端用户接收流音视频
     *
     * @param muteSubscribedAV true 静音；false 取消静音
     * @return {@link IRongCoreEnum.CoreErrorCode}
     */
    public abstract int muteAllRemoteAudioStreams(boolean muteSubscribedAV);

    // ---------------- MediaMix 合流

    /**
     * 订阅混流
     *
     * @param mediaType {@link RCRTCIWMediaType}
     * @return {@link IRongCoreEnum.CoreErrorCode}
     */
    public abstract int subscribeLiveMix(RCRTCIWMediaType mediaType);

    /**
     * 订阅混流
     *
     * @param mediaType {@link RCRTCIWMediaType}
     * @param muteSubscribedAV 是否静音
     * @return {@link IRongCoreEnum.CoreErrorCode}
     */
    public abstract int subscribeLiveMix(RCRTCIWMediaType mediaType, boolean muteSubscribedAV);

    /**
     * 取消订阅混流
     *
     * @param mediaType {@link RCRTCIWMediaType}
     * @return {@link IRongCoreEnum.CoreErrorCode}
     */
    public abstract int unsubscribeLiveMix(RCRTCIWMediaType mediaType);

    /**
     * 静音混流
     *
     * @param mediaType {@link RCRTCIWMediaType}
     * @param mute      是否静音
     * @return {@link IRongCoreEnum.CoreErrorCode}
     */
    public abstract int muteLiveMixStream(RCRTCIWMediaType mediaType, boolean mute);

    /**
     * 设置混流视图
     *
     * @param view {@link RCRTCIWView}
     * @return {@link IRongCoreEnum.CoreErrorCode}
     */
    public abstract int setLiveMixView(RCRTCIWView view);

    /**
     * 移除混流视图
     *
     * @return {@link IRongCoreEnum.CoreErrorCode}
     */
    public abstract int removeLiveMixView();


    /**
     * 自定义混流布局
     *
     * <p>
     * 该调用在房间内才有效
     *
     * @param streams {@link List} 混流布局列表
     * @return {@link IRongCoreEnum.CoreErrorCode}
     */
    public abstract int setLiveMixCustomLayouts(List<RCRTCIWCustomLayout> streams);

    /**
     * 自定义混音流
     *
     * <p>
     *     该调用在房间内才有效
     * </p>
     *
     * @param streams {@link List} 合流按照约定播放的混音流
     * @return {@link IRongCoreEnum.CoreErrorCode}
     */
    public abstract int setLiveMixCustomAudios(List<String> streams);

    /**
     * 混流布局模式
     *
     * @param layoutMode {@link RCRTCIWLiveMixLayoutMode}
     * @return {@link IRongCoreEnum.CoreErrorCode}
     */
    public abstract int setLiveMixLayoutMode(RCRTCIWLiveMixLayoutMode layoutMode);

    /**
     * 混流渲染模式
     *
     * @param renderMode {@link RCRTCIWLiveMixRenderMode}
     * @return {@link IRongCoreEnum.CoreErrorCode}
     */
    public abstract int setLiveMixRenderMode(RCRTCIWLiveMixRenderMode renderMode);

    /**
     * 混流音频码率。背景音、共享音、采集音混频输出到单个音轨的音频编码码率。
     *
     * @param bitrate 码率，单位 kbps
     * @return {@link IRongCoreEnum.CoreErrorCode}
     * {@link IRongCoreEnum.CoreErrorCode#RC_RTC_IW_OK} 操作成功
     */
    public abstract int setLiveMixAudioBitrate(int bitrate);

    /**
     * 设置背景颜色
     *
     * @param red I420RGB 数据的红色分量，范围  0 ~ 255
     * @param green I420RGB 数据的绿色分量，范围 0 ~ 255
     * @param blue I420RGB 数据的蓝色分量，范围 0 ~ 255
     * @return {@link IRongCoreEnum.CoreErrorCode}
     * {@link IRongCoreEnum.CoreErrorCode#RC_RTC_IW_OK} 操作成功
     */
    public abstract int setLiveMixBackgroundColor(int red, int green, int blue);

    /**
     * 设置背景颜色
     *
     * @param backgroundColor 16进制的背景颜色
     * @return {@link IRongCoreEnum.CoreErrorCode}
     * {@link IRongCoreEnum.CoreErrorCode#RC_RTC_IW_OK} 操作成功
     */
    public abstract int setLiveMixBackgroundColor(int backgroundColor);

    /**
     * 合流布局混流分辨率(应与i420数据分辨率一致)
     *
     * @param width  宽度 Range [0,1920]
     * @param height 高度 Range [0,1080]
     * @return {@link IRongCoreEnum.CoreErrorCode}
     * {@link IRongCoreEnum.CoreErrorCode#RC_RTC_IW_OK} 操作成功
     */
    public abstract int setLiveMixVideoResolution(int width, int height);

    /**
     * 配置直播推流的合流布局混流分辨率(应与i420数据分辨率一致)
     *
     * @param width  宽度 Range [0,1920]
     * @param height 高度 Range [0,1080]
     * @return {@link IRongCoreEnum.CoreErrorCode}
     * {@link IRongCoreEnum.CoreErrorCode#RC_RTC_IW_OK} 操作成功
     */
    public abstract int setLiveMixVideoResolution(int width, int height,
                                                  boolean liveStreaming);

    /**
     * 合流布局混流帧率
     *
     * @param fps 帧率
     * @return {@link IRongCoreEnum.CoreErrorCode}
     * {@link IRongCoreEnum.CoreErrorCode#RC_RTC_IW_OK} 操作成功
     */
    public abstract int setLiveMixVideoFps(RCRTCIWVideoFps fps);

    /**
     * 配置直播推流的合流布局混流帧率
     *
     * @param fps 帧率
     * @return {@link IRongCoreEnum.CoreErrorCode}
     * {@link IRongCoreEnum.CoreErrorCode#RC_RTC_IW_OK} 操作成功
     */
    public abstract int setLiveMixVideoFps(RCRTCIWVideoFps fps,
                                           boolean liveStreaming);

    /**
     * 合流布局混流码率
     *
     * @param bitrate 码率，单位 kbps
     * @return {@link IRongCoreEnum.CoreErrorCode}
     * {@link IRongCoreEnum.CoreErrorCode#RC_RTC_IW_OK} 操作成功
     */
    public abstract int setLiveMixVideoBitrate(int bitrate);

    /**
     * 配置直播推流的合流布局混流码率
     *
     * @param bitrate 码率，单位 kbps
     * @return {@link IRongCoreEnum.CoreErrorCode}
     * {@link IRongCoreEnum.CoreErrorCode#RC_RTC_IW_OK} 操作成功
     */
    public abstract int setLiveMixVideoBitrate(int bitrate, boolean liveStreaming);

    /**
     * 设置直播 CDN 推流地址
     *
     * @param url 推流地址，如 rtmp://...
     * @return {@link IRongCoreEnum.CoreErrorCode}
     * {@link IRongCoreEnum.CoreErrorCode#RC_RTC_IW_OK} 操作成功
     */
    public abstract int addLiveCdn(String url);

    /**
     * 移除直播 CDN 推流地址
     *
     * @param url 推流地址，如 rtmp://...
     * @return {@link IRongCoreEnum.CoreErrorCode}
     * {@link IRongCoreEnum.CoreErrorCode#RC_RTC_IW_OK} 操作成功
     */
    public abstract int removeLiveCdn(String url);

    /**
     * 切换直播 CDN 功能类型
     *
     * @param role {@link RCRTCIWRole}
     * @return {@link IRongCoreEnum.CoreErrorCode}
     * {@link IRongCoreEnum.CoreErrorCode#RC_RTC_IW_OK} 操作成功
     * {@link IRongCoreEnum.CoreErrorCode#RC_RTC_IW_INVALID_OP} 当前角色与即将设置的角色一致
     */
    public abstract int switchLiveRole(RCRTCIWRole role);

    // ---------------- innerCDN_SDK_MediaMix_MCU 合流

    /**
     * 订阅内置合流推流视频流。
     *
     * @return {@link IRongCoreEnum.CoreErrorCode}
     * {@link IRongCoreEnum.CoreErrorCode#RC_RTC_IW_OK} 操作成功
     */
    public abstract int subscribeLiveMixInnerCdnStream();

    /**
     * 设置订阅内置合流推流视频流渲染视图
     *
     * @param liveRenderView 合流渲染视图
     * @return {@link IRongCoreEnum.CoreErrorCode}
     * {@link IRongCoreEnum.CoreErrorCode#RC_RTC_IW_OK} 操作成功
     */
    public abstract int setLiveMixInnerCdnStreamView(RCRTCIWView liveRenderView);

    /**
     * 取消订阅内置合流推流视频流。
     *
     * @return {@link IRongCoreEnum.CoreErrorCode}
     * {@link IRongCoreEnum.CoreErrorCode#RC_RTC_IW_OK} 操作成功
     */
    public abstract int unsubscribeLiveMixInnerCdnStream();

    /**
     * 移除内置合流推流视频流的上的渲染视图。
     *
     * @return {@link IRongCoreEnum.CoreErrorCode}
     * {@link IRongCoreEnum.CoreErrorCode#RC_RTC_IW_OK} 操作成功
     */
    public abstract int removeLiveMixInnerCdnStreamView();

    /**
     * 静音 <b>订阅内置混流推流视频流</b>的音视频流
     *
     * @param muteSubscribedAV 是否静音
     * @return {@link IRongCoreEnum.CoreErrorCode}
     * {@link IRongCoreEnum.CoreErrorCode#RC_RTC_IW_OK} 操作成功
     */
    public abstract int muteLiveMixInnerCdnStream(boolean muteSubscribedAV);

    /**
     * 启用 <b>推送内置合流自定义流</b>。
     * <p>
     * 效果生效需要控制台开启。
     *
     * @param publishLiveMixInnerCdnCustomStream 是否启用自定义流。
     * @return {@link IRongCoreEnum.CoreErrorCode}
     * {@link IRongCoreEnum.CoreErrorCode#RC_RTC_IW_OK} 操作成功
     */
    public abstract int enableLiveMixInnerCdnStream(boolean publishLiveMixInnerCdnCustomStream);

    /**
     * 设置<b>内置混流推流视频流</b>的分辨率。
     * <p>
     * 效果生效需要控制台开启。
     *
     * @param width  合流布局混流水平分辨率(应与 i420 数据分辨率一致)，Range [0, 1920]。
     * @param height 合流布局混流垂直分辨率(应与 i420 数据分辨率一致)，Range [0, 1080]。
     * @return {@link IRongCoreEnum.CoreErrorCode}
     * {@link IRongCoreEnum.CoreErrorCode#RC_RTC_IW_OK} 操作成功
     */
    public abstract int setLocalLiveMixInnerCdnVideoResolution(int width, int height);

    /**
     * 设置<b>内置混流推流视频流</b>的帧率。
     * <p>
     * 效果生效需要控制台开启。
     *
     * @param frameRate 合流布局混流帧率。
     * @return {@link IRongCoreEnum.CoreErrorCode}
     * {@link IRongCoreEnum.CoreErrorCode#RC_RTC_IW_OK} 操作成功
     */
    public abstract int setLocalLiveMixInnerCdnVideoFps(RCRTCIWVideoFps frameRate);

    /**
     * Binds the file at uri to soundId. playAudioEffect only controls ids loaded here, which are
     * 0, 1, 2, ... as documented on playAudioEffect.
     */
    public abstract int createAudioEffect(URI uri, int soundId);

    /**
     * Counterpart of createAudioEffect for the same soundId.
     */
    public abstract int releaseAudioEffect(int soundId);

    /**
     * Mixing calls carry no id, unlike effects, so they cannot address several mixings separately.
     * publishToRemote is a boolean here but an int in playAudioEffect.
     */
    public abstract int startAudioMixing(URI uri, RCRTCIWAudioMixingMode mixingMode,
            boolean publishToRemote, int playbackCycles);

    /**
     * Adds a start offset. startTimestamp is a double, the same type that getAudioMixingPosition
     * returns and setAudioMixingPosition takes.
     */
    public abstract int startAudioMixing(URI uri, RCRTCIWAudioMixingMode mixingMode,
            boolean publishToRemote, int playbackCycles, double startTimestamp);

    /**
     * Pause, resume and stop take no arguments, so they refer to the mixing started by
     * startAudioMixing.
     */
    public abstract int pauseAudioMixing();

    public abstract int resumeAudioMixing();

    public abstract int stopAudioMixing();

    /**
     * Sets the local playback volume. getAudioMixingPlaybackVolume reads it back, and the publish
     * volume is set separately.
     */
    public abstract int adjustAudioMixingPlaybackVolume(int volume);

    public abstract int getAudioMixingPlaybackVolume();

    /**
     * Sets the publish-side volume. getAudioMixingPublishVolume reads it back.
     */
    public abstract int adjustAudioMixingPublishVolume(int volume);

    public abstract int getAudioMixingPublishVolume();

    /**
     * Has no matching getter. The two getters read playback and publish volume separately.
     */
    public abstract int adjustAudioMixingVolume(int volume);

    /**
     * Duration is an int while positions are doubles, so convert before comparing them.
     */
    public abstract int getAudioMixingDuration();

    /**
     * Returns the same type that setAudioMixingPosition accepts, so a read value can be passed
     * back.
     */
    public abstract double getAudioMixingPosition();

    public abstract int setAudioMixingPosition(double timestamp);

    /**
     * 创建新的子房间
     *
     * @param subRoomId: 子房间ID
     * @return {@link IRongCoreEnum.CoreErrorCode}
     * {@link IRongCoreEnum.CoreErrorCode#RC_RTC_IW_OK} 操作成功
     * {@link IRongCoreEnum.CoreErrorCode#RC_RTC_ROOM_NOT_INIT} 房间未初始化
     */
    public abstract int joinSubRoom(String subRoomId);

    /**
     * 离开子房间
     *
     * @param subRoomId:    子房间ID
     * @param isKeepStream: 是否保留旧的流
     * @return {@link IRongCoreEnum.CoreErrorCode}
     * {@link IRongCoreEnum.CoreErrorCode#RC_RTC_IW_OK} 操作成功
     * {@link IRongCoreEnum.CoreErrorCode#RC_RTC_ROOM_NOT_INIT} 房间未初始化
     */
    public abstract int leaveSubRoom(String subRoomId, boolean isKeepStream);

    /**
     * 取消子房间订阅
     *
     * @param roomId:    RTC房间ID
     * @param subRoomId: 被订阅的子房间ID
     * @param reason:    取消原因
     * @return {@link IRongCoreEnum.CoreErrorCode}
     * {@link IRongCoreEnum.CoreErrorCode#RC_RTC_IW_OK} 操作成功
     * {@link IRongCoreEnum.CoreErrorCode#RC_RTC_ROOM_NOT_INIT} 房间未初始化
     */
    public abstract int cancelJoinSubRoomRequest(String roomId, String subRoomId, String reason);

    /**
     * 申请连麦
     *
     * @param mainRoomId:       RTC主房间ID
     * @param subRoomId:        RTC子房间ID
     * @param isAutoToSubRoom:  是否自动混到当前的子房间中
     * @param extra:            申请附加信息
     * @return {@link IRongCoreEnum.CoreErrorCode}
     * {@link IRongCoreEnum.CoreErrorCode#RC_RTC_IW_OK} 操作成功
     * {@link IRongCoreEnum.CoreErrorCode#RC_RTC_ROOM_NOT_INIT} 房间未初始化
     */
    public abstract int requestJoinSubRoom(String mainRoomId, String subRoomId, boolean isAutoToSubRoom, String extra);

    /**
     * 响应连麦申请
     *
     * @param mainRoomId:       RTC主房间ID
     * @param subRoomId:        RTC子房间ID
     * @param agreeRequest:     是否同意邀请
     * @param isAutoToSubRoom:  是否自动混到子房间中
     * @param extra:            附加信息
     * @return {@link IRongCoreEnum.CoreErrorCode}
     * {@link IRongCoreEnum.CoreErrorCode#RC_RTC_IW_OK} 操作成功
     * {@link IRongCoreEnum.CoreErrorCode#RC_RTC_ROOM_NOT_INIT} 房间未初始化
     */
    public abstract int responseJoinSubRoomRequest(String mainRoomId, String subRoomId, boolean agreeRequest, boolean isAutoToSubRoom, String extra);

}
