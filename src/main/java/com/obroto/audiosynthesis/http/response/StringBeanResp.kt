package com.obroto.audiosynthesis.http.response

import com.obroto.audiosynthesis.http.BaseResp

//String 返回
class StringBeanResp: BaseResp<String>()
