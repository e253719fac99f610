/*
 * Empty class with no members; NullObjectResp uses it as its payload type.
 */
package com.obroto.audiosynthesis.http.response

class NullObjectBean {

}
