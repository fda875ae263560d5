/*
 * Stand-in for com.prilara.github.kotlinutils (the app maker's utilities, not served by any registry): adds a
 * subscription to a CompositeDisposable, handing on to RxKotlin's addTo.
 */
package com.prilara.github.kotlinutils

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo as rxAddTo

fun Disposable.addTo(compositeDisposable: CompositeDisposable): Disposable = rxAddTo(compositeDisposable)
