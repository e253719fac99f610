/*
 * Keeps the bound MusicControl in a companion field shared by every connection instance, so any
 * page can reach the player through getMusicControl once some connection is bound.
 */
package app.main.connection

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import com.obroto.audiosynthesis.service.MusicService

/**
 * MusicService 的连接, 连接后保存其 MusicControl 供各页面播放
 */
class MusicServiceConnection : ServiceConnection {

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        // The safe cast leaves control null when the binder is not a MusicControl.
        control = service as? MusicService.MusicControl
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        control = null
    }

    companion object {
        private var control: MusicService.MusicControl? = null

        /**
         * 未绑定时抛出异常
         */
        @JvmStatic
        fun getMusicControl(): MusicService.MusicControl = control!!
    }
}
