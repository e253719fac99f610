/*
 * Serializable login result: user id, access and refresh tokens, expiry time and openid.
 */
package com.obroto.audiosynthesis.http.response

import java.io.Serializable

class LoginBean : Serializable {
    var userId = 0
    var accessToken = ""
    var refreshToken = ""
    var expiresTime = ""
    var openid = ""
}
