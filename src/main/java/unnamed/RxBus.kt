/*
 * Singleton wrapper over one PublishSubject shared by every poster and every subscriber.
 */
package unnamed

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * The app's event bus. post hands an event to every current subscriber of its type; a subscriber
 * gets only the events posted after it subscribed. Posting is safe from any thread.
 */
class RxBus private constructor() {

    /**
     * toSerialized makes concurrent onNext calls deliver one at a time.
     */
    private val subject: Subject<Any> = PublishSubject.create<Any>().toSerialized()

    fun post(event: Any) {
        subject.onNext(event)
    }

    /**
     * ofType also passes subclasses of eventType, so a subscription to Object sees every event.
     */
    fun <T> toObservable(eventType: Class<T>): Observable<T> = subject.ofType(eventType)

    companion object {
        private val INSTANCE = RxBus()

        @JvmStatic
        fun getInstance(): RxBus = INSTANCE
    }
}
