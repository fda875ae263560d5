/*
 * Actions the prices screen sends; InitAllPrices requests the full price list.
 */
package fr.torrolix.catp.ui.prices

sealed class PricesAction {
    class InitAllPrices : PricesAction()
}
