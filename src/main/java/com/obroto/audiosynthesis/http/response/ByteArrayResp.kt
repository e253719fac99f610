/*
 * Response envelope that carries its payload as a list of boxed Byte values.
 */
package com.obroto.audiosynthesis.http.response

import com.obroto.audiosynthesis.http.BaseResp

class ByteArrayResp : BaseResp<List<Byte>>()
