/*
 * Copies each parsed line with sectionsList set to its map's values, or empty when sections is
 * null.
 */
package fr.torrolix.catp.repo.model

fun LineSectionResponse.toLineSection(): List<LineSection> {
    val list = mutableListOf<LineSection>()
    linesList.forEach {
        list.add(
            it.copy(sectionsList = it.sections?.values?.toList() ?: emptyList())
        )
    }
    return list
}
