/*
 * Response envelope whose payload is one STSToken.
 */
package com.obroto.audiosynthesis.http.response

import com.obroto.audiosynthesis.http.BaseResp

class STSTokenResp : BaseResp<STSToken>()
