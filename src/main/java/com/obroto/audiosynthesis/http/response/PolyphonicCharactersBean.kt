package com.obroto.audiosynthesis.http.response

//用来判断多音字是否设置过
class PolyphonicCharactersBean {
    //是否设置过
    var hasSetPoly = false

    //汉字
    var chiness: String = ""

    //本地返回的拼音
    var localPinyin: String = ""

    //在text文字中的下标  初始是-1
    var index: Int = -1
}
