/*
 * BaseResp typed to a BasePageResp page of WorkBean entries.
 */
package com.obroto.audiosynthesis.http.response

import com.obroto.audiosynthesis.http.BaseResp

class WorkListResp : BaseResp<BasePageResp<WorkBean>>()
