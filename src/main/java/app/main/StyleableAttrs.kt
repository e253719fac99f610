package app.main

import com.obroto.audiosynthesis.R

typealias StyleableAttrs = R.styleable
