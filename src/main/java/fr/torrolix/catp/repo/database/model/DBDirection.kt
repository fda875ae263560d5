/*
 * Plain holder, not a Room entity or data class, pairing a direction id with two string lists.
 */
package fr.torrolix.catp.repo.database.model

class DBDirection(
    var directionId:Int,
    var aller:List<String>,
    var retour:List<String>
)
