/*
 * Holds temporary storage credentials and upload settings: endpoint, key pair, security token,
 * expiration, region, bucket and paths. Every string field is nullable and null by default, and
 * searchCount defaults to 0.
 */
package com.obroto.audiosynthesis.http.response

class STSToken {
    var endpoint: String? = null

    var accessKeyId: String? = null

    var accessKeySecret: String? = null

    var securityToken: String? = null

    var expiration: String? = null

    var region: String? = null

    var bucket: String? = null

    var environment: String? = null

    var urlPublic: String? = null

    var ossType: String? = null

    var uploadPath: String? = null

    var searchCount: Int = 0
}
