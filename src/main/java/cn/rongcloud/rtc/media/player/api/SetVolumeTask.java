/*
 * Runnable that ImplNetPlayer queues on its worker to set its player's left and right volume, and
 * that does nothing when no player exists.
 */
package cn.rongcloud.rtc.media.player.api;

import cn.rongcloud.rtc.utils.ReportUtil;

class SetVolumeTask implements Runnable{

    ImplNetPlayer owner;
    int volume;

    public SetVolumeTask(ImplNetPlayer owner, int volume) {
        this.owner = owner;
        this.volume = volume;
    }

    @Override
    public void run() {
        if (owner.mUrlMediaPlayer != null) {
            // Converted to float first, so 50 gives 0.5 for each channel rather than integer 0.
            float volume = this.volume;
            ReportUtil.libTask(ReportUtil.TAG.NETPLAYERSETVOLUME, "task", "setVolume inthread");
            owner.mUrlMediaPlayer.setVolume(volume / 100, volume / 100);
        }
    }
}
