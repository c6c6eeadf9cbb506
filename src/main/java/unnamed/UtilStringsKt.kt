package unnamed

/**
 * 自定義 replace，多支援 [ignoreCase]
 *
 * @param oldValue 被替換目標
 * @param newValue 替換
 * @param ignoreCase 忽略英文大小寫
 * @receiver String
 * @return String
 */
fun String.replace(oldValue: String, newValue: String, ignoreCase: Boolean = false): String {
    val parts = split(oldValue, ignoreCase = ignoreCase)
    return parts.joinToString(newValue)
}

/**
 * Casts to java.lang.String to reach the JDK overloads; the ignoreCase overload is used only when
 * ignoreCase is true.
 */
fun String.regionMatches(
    thisOffset: Int,
    other: String,
    otherOffset: Int,
    length: Int,
    ignoreCase: Boolean
) = if (!ignoreCase) (this as java.lang.String).regionMatches(thisOffset, other, otherOffset, length) else {
    (this as java.lang.String).regionMatches(
        ignoreCase,
        thisOffset,
        other,
        otherOffset,
        length,
    )
}
