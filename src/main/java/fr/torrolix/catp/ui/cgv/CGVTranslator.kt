/*
 * Turns CGV actions into UI models: each Init triggers a CGU request through API.service and wraps
 * the response in GGVTextModel.
 */
package fr.torrolix.catp.ui.cgv

import fr.torrolix.catp.di.RepositoryComponent
import fr.torrolix.catp.repo.rest.API
import fr.torrolix.catp.ui.base.BaseTranslator
import io.reactivex.Observable

class CGVTranslator: BaseTranslator<CGVAction, CGVUiModel>() {
    override fun Observable<CGVAction>.reduce(): Observable<CGVUiModel> {
        return Observable.mergeArray(
            ofType(CGVAction.Init::class.java).getCgv()
        )
        .onErrorReturn {
            CGVUiModel.Error(it)
        }
    }

    override fun inject(component: RepositoryComponent) {
        component.inject(this)
    }

    private fun Observable<CGVAction.Init>.getCgv(): Observable<CGVUiModel> {
        return flatMap {
            API.service.getCGU()
                .map { CGVUiModel.GGVTextModel(it.response) }
        }
    }
}
