package androidx.core.app;

/**
 * A JobIntentService that survives the system dropping its job while work is still being taken
 * from the queue: JobParameters.dequeueWork then throws a SecurityException, which here ends the
 * queue instead of crashing the app. It sits in androidx.core.app because dequeueWork is
 * package-private.
 */
public abstract class SafeJobIntentService extends JobIntentService {

    @Override
    GenericWorkItem dequeueWork() {
        try {
            return super.dequeueWork();
        } catch (SecurityException e) {
            return null;
        }
    }
}
