/*
 * Response envelope whose payload is a single nullable String.
 */
package com.obroto.audiosynthesis.http.response

import com.obroto.audiosynthesis.http.BaseResp

class StringResp : BaseResp<String>()
