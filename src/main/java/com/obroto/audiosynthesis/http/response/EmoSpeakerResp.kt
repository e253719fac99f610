/*
 * Response envelope whose payload is a list of EmoSpeakerBean entries.
 */
package com.obroto.audiosynthesis.http.response

import com.obroto.audiosynthesis.http.BaseResp

class EmoSpeakerResp : BaseResp<List<EmoSpeakerBean>>()
