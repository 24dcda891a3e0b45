/*
 * Names a function that maps a subscriber of R to a subscriber of T.
 */
package com.lanrario.g.pdrp2.map.cache;

import rx.Subscriber;
import rx.functions.Func1;

public interface Operator<R, T> extends Func1<Subscriber<? super R>, Subscriber<? super T>> {
}
