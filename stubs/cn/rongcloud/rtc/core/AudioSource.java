// Stand-in for WebRTC's AudioSource: the source an audio track plays; it holds nothing here.
package cn.rongcloud.rtc.core;

public class AudioSource {
}
