package app.common.text

/**
 * 取字符串的第一个字符 (单个汉字转 Char, 供 pinyin4j 使用)
 */
fun String.toSingleChar(): Char = this[0]
