/*
 * Response envelope whose payload is a list of WalletPackageListBean items.
 */
package com.obroto.audiosynthesis.http.response

import com.obroto.audiosynthesis.http.BaseResp

class WalletPackageListResp : BaseResp<List<WalletPackageListBean>>()
