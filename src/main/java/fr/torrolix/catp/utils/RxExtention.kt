package fr.torrolix.catp.utils

import io.reactivex.Observable

/**
 * The item is emitted only after the source completes, and never if the source errors or never
 * completes.
 */
fun <T> Observable<T>.endWith(item : T) : Observable<T> = Observable.concatArray(this,Observable.just(item))
