/*
 * Owns a single MediaPlayer for the service's lifetime and hands every binder client the same
 * MusicControl. A play call restarts the player with a new source, and the prepared listener set
 * in onCreate starts the sound once asynchronous preparation ends.
 */
package com.obroto.audiosynthesis.service

import android.app.Service
import android.content.Intent
import android.media.MediaPlayer
import android.os.Binder
import android.os.IBinder

/**
 * 音乐播放服务: 一个 MediaPlayer, 通过 MusicControl 播放/暂停
 */
class MusicService : Service() {

    val mediaPlayer = MediaPlayer()

    private val control = MusicControl()

    override fun onCreate() {
        super.onCreate()
        // 准备完成后开始播放
        mediaPlayer.setOnPreparedListener { it.start() }
    }

    override fun onBind(intent: Intent?): IBinder = control

    override fun onDestroy() {
        mediaPlayer.release()
        super.onDestroy()
    }

    inner class MusicControl : Binder() {

        val service: MusicService get() = this@MusicService

        fun play(url: String?) {
            // reset returns the player to the idle state, which setDataSource requires, whatever
            // the player was doing before.
            mediaPlayer.reset()
            mediaPlayer.setDataSource(url)
            mediaPlayer.prepareAsync()
        }

        fun pause() {
            // The isPlaying check limits pause to the playing state.
            if (mediaPlayer.isPlaying) mediaPlayer.pause()
        }
    }
}
