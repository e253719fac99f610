package com.obroto.audiosynthesis.http.response

import java.io.Serializable

//套餐列表
class WalletPackageListBean : Serializable {
    //id
    var id = 0
    /**
     * Local selection state for the chosen package, false by default.
     */
    var isSelect = false

    //零售价
    var retailPrice: Int =0

    //售价
    var salePrice: Int = 0

    //套餐ID
    var packageId: String = ""

    //套餐名称
    var name: String =""

    //有效期
    var validityDays: String = ""

    //排序
    var sort: String = ""
}
