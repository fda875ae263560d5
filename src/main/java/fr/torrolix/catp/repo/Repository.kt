/*
 * Holds the PushApiInterface given at construction as a mutable, reassignable property.
 */
package fr.torrolix.catp.repo

import fr.torrolix.catp.repo.rest.PushApiInterface

class Repository(protected var pushApiInterface: PushApiInterface)
