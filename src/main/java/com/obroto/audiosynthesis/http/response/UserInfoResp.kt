/*
 * Response envelope whose payload is one UserInfoBean.
 */
package com.obroto.audiosynthesis.http.response

import com.obroto.audiosynthesis.http.BaseResp

class UserInfoResp : BaseResp<UserInfoBean>()
