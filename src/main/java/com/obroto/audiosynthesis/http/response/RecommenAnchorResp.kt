/*
 * Response envelope whose payload is a single AnchorBean, not a list.
 */
package com.obroto.audiosynthesis.http.response

import com.obroto.audiosynthesis.http.BaseResp

class RecommenAnchorResp : BaseResp<AnchorBean>()
