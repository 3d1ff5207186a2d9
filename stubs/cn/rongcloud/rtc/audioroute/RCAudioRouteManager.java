// Stand-in for the RTC SDK's audio router: it follows where Android sends call audio (the speaker
// when it is switched on, else a Bluetooth headset, a wired headset or the earpiece), learning of
// headsets from the system's broadcasts, and tells its listener, on the main thread, of each change.
package cn.rongcloud.rtc.audioroute;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import cn.rongcloud.rtc.center.RTCServer;

public class RCAudioRouteManager {

    public interface Listener {
        void onRouteChanged(RCAudioRouteType type);
    }

    private static final RCAudioRouteManager instance = new RCAudioRouteManager();

    private Context context;
    private Listener listener;
    private BroadcastReceiver receiver;
    private boolean wiredHeadset;
    private boolean bluetoothHeadset;
    private RCAudioRouteType route;

    public static RCAudioRouteManager getInstance() {
        return instance;
    }

    /** Starts routing: the route in use now is reported, then each change. */
    public synchronized void init(Context context, Listener listener) {
        unInit();
        this.context = context.getApplicationContext();
        this.listener = listener;
        AudioManager am = audioManager();
        wiredHeadset = am.isWiredHeadsetOn();
        bluetoothHeadset = am.isBluetoothScoOn();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                synchronized (RCAudioRouteManager.this) {
                    if (AudioManager.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                        wiredHeadset = intent.getIntExtra("state", 0) == 1;
                    } else {
                        bluetoothHeadset = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1)
                                == AudioManager.SCO_AUDIO_STATE_CONNECTED;
                    }
                }
                update();
            }
        };
        IntentFilter filter = new IntentFilter(AudioManager.ACTION_HEADSET_PLUG);
        filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        this.context.registerReceiver(receiver, filter);
        update();
    }

    public synchronized void unInit() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
        receiver = null;
        context = null;
        listener = null;
        route = null;
    }

    /** Forgets the route reported last and reports the one in use now. */
    public synchronized void resetAudioRouteState() {
        route = null;
        update();
    }

    /** Works out the route again and reports it if it changed; nothing while not routing. */
    public synchronized void update() {
        if (context == null) {
            return;
        }
        RCAudioRouteType now = audioManager().isSpeakerphoneOn() ? RCAudioRouteType.SPEAKER_PHONE
                : bluetoothHeadset ? RCAudioRouteType.HEADSET_BLUETOOTH
                : wiredHeadset ? RCAudioRouteType.HEADSET : RCAudioRouteType.EARPIECE;
        if (now != route) {
            route = now;
            Listener l = listener;
            RTCServer.post(() -> {
                if (l != null) {
                    l.onRouteChanged(now);
                }
            });
        }
    }

    private AudioManager audioManager() {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
}
