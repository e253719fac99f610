/*
 * Response envelope whose payload is a single nullable Boolean.
 */
package com.obroto.audiosynthesis.http.response

import com.obroto.audiosynthesis.http.BaseResp

class BooleanBeanResp : BaseResp<Boolean>()
