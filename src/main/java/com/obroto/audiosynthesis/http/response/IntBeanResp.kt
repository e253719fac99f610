package com.obroto.audiosynthesis.http.response

import com.obroto.audiosynthesis.http.BaseResp

//int 返回
class IntBeanResp: BaseResp<Int>()
