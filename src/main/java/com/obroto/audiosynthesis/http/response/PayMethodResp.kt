/*
 * Response envelope whose payload is a list of strings.
 */
package com.obroto.audiosynthesis.http.response

import com.obroto.audiosynthesis.http.BaseResp

class PayMethodResp : BaseResp<List<String>>()
