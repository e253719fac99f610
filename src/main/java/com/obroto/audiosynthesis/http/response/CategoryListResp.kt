/*
 * Response envelope whose payload is a list of CategoryBean items.
 */
package com.obroto.audiosynthesis.http.response

import com.obroto.audiosynthesis.http.BaseResp

class CategoryListResp : BaseResp<List<CategoryBean>>()
