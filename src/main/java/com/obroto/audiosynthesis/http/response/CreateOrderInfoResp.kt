/*
 * Response envelope whose payload is one CreateOrderInfoBean.
 */
package com.obroto.audiosynthesis.http.response

import com.obroto.audiosynthesis.http.BaseResp

class CreateOrderInfoResp : BaseResp<CreateOrderInfoBean>()
