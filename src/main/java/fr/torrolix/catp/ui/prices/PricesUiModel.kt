/*
 * States the prices translator can emit. AllPrices carries the repository's Price list, and the
 * others report loading or failure.
 */
package fr.torrolix.catp.ui.prices

import fr.torrolix.catp.repo.model.Price

sealed class PricesUiModel {
    class Loading(val isLoading: Boolean): PricesUiModel()
    class Error(val message: String?): PricesUiModel()
    class ConnectivityError() : PricesUiModel()
    class ConnectivityTimeout() : PricesUiModel()
    class AllPrices(val prices: List<Price>) : PricesUiModel()
}
