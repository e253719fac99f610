/*
 * Serializable work entry with header image, work name, author and creation time. Each field
 * starts with a preset non-empty string, which stays in place until it is assigned.
 */
package com.obroto.audiosynthesis.http.response

import java.io.Serializable

//作品列表
class MyWorkResp: Serializable {

    var headerImg = "https://img1.baidu.com/it/u=1333417867,4012964063&fm=253&app=120&size=w931&n=0&f=JPEG&fmt=auto?sec=1712077200&t=616d93a5bcf898f518f30e1281c87222"

    var workName: String = "未闻其声"

    var author: String = "张三"

    var createTime: String = "07-20 14：00"
}
