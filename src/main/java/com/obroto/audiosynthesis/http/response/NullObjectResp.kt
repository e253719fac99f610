/*
 * Response envelope whose payload type is the empty NullObjectBean.
 */
package com.obroto.audiosynthesis.http.response

import com.obroto.audiosynthesis.http.BaseResp

class NullObjectResp : BaseResp<NullObjectBean>()
