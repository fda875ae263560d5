package fr.torrolix.catp.utils

/**
 * Orders strings as a reader would: runs of digits compare by their number, so "2" < "10" and
 * "L2" < "L10"; other characters compare by their code.
 */
class NaturalOrderComparator : Comparator<String> {

    override fun compare(a: String, b: String): Int {
        val chunksA = CHUNK.findAll(a).map { it.value }.toList()
        val chunksB = CHUNK.findAll(b).map { it.value }.toList()
        for (i in 0 until minOf(chunksA.size, chunksB.size)) {
            val x = chunksA[i]
            val y = chunksB[i]
            val result = if (x[0].isDigit() && y[0].isDigit()) {
                x.toBigInteger().compareTo(y.toBigInteger()).takeIf { it != 0 } ?: x.length.compareTo(y.length)
            } else {
                x.compareTo(y)
            }
            if (result != 0) return result
        }
        return chunksA.size.compareTo(chunksB.size)
    }

    companion object {
        private val CHUNK = Regex("\\d+|\\D+")
    }
}
