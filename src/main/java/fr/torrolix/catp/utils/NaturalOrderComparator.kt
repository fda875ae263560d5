package fr.torrolix.catp.utils

/**
 * Orders strings the way people read them: runs of digits compare by their value, so "2" comes
 * before "10" and "L2" before "L10"; other characters compare one by one.
 */
class NaturalOrderComparator : Comparator<String> {
    override fun compare(a: String, b: String): Int {
        var i = 0
        var j = 0
        while (i < a.length && j < b.length) {
            if (a[i].isDigit() && b[j].isDigit()) {
                val endA = a.indexOfFirstFrom(i) { !it.isDigit() }
                val endB = b.indexOfFirstFrom(j) { !it.isDigit() }
                val numA = a.substring(i, endA).trimStart('0')
                val numB = b.substring(j, endB).trimStart('0')
                val byValue = if (numA.length != numB.length) numA.length - numB.length else numA.compareTo(numB)
                if (byValue != 0) return byValue
                i = endA
                j = endB
            } else {
                if (a[i] != b[j]) return a[i] - b[j]
                i++
                j++
            }
        }
        val rest = (a.length - i) - (b.length - j)
        // "2" and "02" read the same, yet stay two keys of a sorted map
        return if (rest != 0) rest else a.compareTo(b)
    }

    private fun String.indexOfFirstFrom(start: Int, predicate: (Char) -> Boolean): Int =
        (start until length).firstOrNull { predicate(this[it]) } ?: length
}
