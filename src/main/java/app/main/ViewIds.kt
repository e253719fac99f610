package app.main

import com.obroto.audiosynthesis.R

typealias ViewIds = R.id
