package com.obroto.audiosynthesis.http.response

//"page": 1,	当前页码
//"size": 10	数量
open class BasePageReq<T> {
    /**
     * Page numbering starts at 1, with ten items per page by default.
     */
    var page: Int = 1
    var size: Int = 10
    var param: T? = null
}
