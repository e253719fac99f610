/*
 * Page request whose param is a DebtReq; it inherits page 1 and size 10 as defaults.
 */
package com.obroto.audiosynthesis.http.response

class DebtPageReq : BasePageReq<DebtReq>()
