package fr.torrolix.grandlac.push.model

/**
 * The "notifsubscr" object of a push subscribe answer; nothing reads its fields.
 */
class NotifSubscr
