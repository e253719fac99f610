/*
 * Serializable order result that pairs an id with a payOrderId; both are empty strings by default.
 */
package com.obroto.audiosynthesis.http.response

import java.io.Serializable

class CreateOrderInfoBean : Serializable {
    var id: String = ""

    var payOrderId: String = ""
}
