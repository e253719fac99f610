/*
 * Serializable user profile with id, nickname, mobile, avatar, a sex field that defaults to 1, a
 * VIP flag, the membership expiry and a work count.
 */
package com.obroto.audiosynthesis.http.response

import java.io.Serializable

class UserInfoBean : Serializable {

    //用户Id
    var id = 0

    //用户昵称
    var nickname: String = ""

    //用户手机号
    var mobile: String = ""

    //头像
    var avatar: String = ""

    //性别
    var sex = 1

    //是否是VIP
    var vip = false

    //会员到期时间
    var expirationTime: String = ""

    var workCnt = 0
}
