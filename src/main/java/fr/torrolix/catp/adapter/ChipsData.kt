/*
 * Holds one filter text value; as a data class it compares by value.
 */
package fr.torrolix.catp.adapter

data class ChipsData(val filter_text:String)
