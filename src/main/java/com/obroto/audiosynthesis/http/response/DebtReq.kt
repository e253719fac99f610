/*
 * Filter fields for a paged query, each nullable and null by default.
 */
package com.obroto.audiosynthesis.http.response

class DebtReq {
    //排序规则
    var sortBy: String? = null

    //列表类型
    var type: String? = null

    //状态
    var debtStatus: Int? = null
}
