/*
 * What the CGV screen can render: the loaded CGU text or a failure.
 */
package fr.torrolix.catp.ui.cgv

import fr.torrolix.catp.repo.model.CGU

sealed class CGVUiModel {
    class GGVTextModel(val cgu: CGU): CGVUiModel()
    class Error(val throwable: Throwable?): CGVUiModel()
}
