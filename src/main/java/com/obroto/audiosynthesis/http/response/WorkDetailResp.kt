/*
 * BaseResp typed to WorkDetail, whose data getWorkDetail reads.
 */
package com.obroto.audiosynthesis.http.response

import com.obroto.audiosynthesis.http.BaseResp

class WorkDetailResp: BaseResp<WorkDetail>()
